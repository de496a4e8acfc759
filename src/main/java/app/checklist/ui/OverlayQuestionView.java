/*
 * Shows an overlay-capture question whose answer comes from setCapturedOverlayImage and,
 * optionally, a separate photo path. The constructor inflates the layout, sets the label, keeps
 * the raw options text, works out the metadata and passes the overlay button's clicks to
 * ClickHandler with kind 12. When the host delivers an overlay file, setCapturedOverlayImage marks
 * the answer as an attachment and clears the error state, so validate then passes. getAnswer joins
 * the overlay value with any photo path.
 */
package app.checklist.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.checklist.interfaces.OverlayButtonListener;
import app.checklist.interfaces.PhotoButtonListener;
import app.checklist.interfaces.PhotoReviewListener;
import app.checklist.interfaces.QuestionView;
import app.checklist.model.Answer;
import app.checklist.model.QuestionModel;
import app.home.bindings.ClickHandler;

public final class OverlayQuestionView extends LinearLayout implements QuestionView {
    public final TextView label;
    public final TextView requiredErrorView;
    public final TextView overlayButtonView;
    public final QuestionModel questionModel;
    /**
     * In this class only setCapturedOverlayImage changes it, to "ATTACHMENT"; until then a
     * required question fails validate.
     */
    public String answerValue = "Not Answered";
    public final boolean isRequired;
    public final String metaData;
    public OverlayButtonListener overlayListener;
    /**
     * It starts empty rather than null, so getAnswer's length check holds before any photo is set.
     */
    public String photoPath = "";
    /**
     * Null until an overlay arrives; if no photo path is set either, getAnswer sends null in its
     * place.
     */
    public String overlayValue;
    /**
     * The raw options text, kept as it is without parsing.
     */
    public final String overlayOptions;

    public OverlayQuestionView(Context context, QuestionModel questionModel) {
        super(context);
        this.questionModel = questionModel;
        LayoutInflater.from(context).inflate(R.layout.overlay_view, this, true);
        View viewFindViewById = findViewById(R.id.errorLabel);
        this.label = (TextView) viewFindViewById;
        View viewFindViewById2 = findViewById(R.id.requiredErrorView);
        this.requiredErrorView = (TextView) viewFindViewById2;
        TextView thumbnailView = (TextView) findViewById(R.id.thumbnailView);
        View viewFindViewById3 = findViewById(R.id.overlayButton);
        // The status text is the view with the ocrButtonView id in this layout, and
        // setCapturedOverlayImage writes its success text there.
        View viewFindViewById4 = findViewById(R.id.ocrButtonView);
        this.overlayButtonView = (TextView) viewFindViewById4;
        this.label.setText(questionModel.label);
        this.isRequired = questionModel.required == 1;
        String options = questionModel.options;
        Log.e("Config", "OVERLAY parseOptions: " + options);
        this.overlayOptions = options;
        String key = questionModel.key;
        // When n4.g_2.k rejects the key, checklistQuestionId 4 and questionOrder 3 give
        // "checklist_question_id:4,question_order:3".
        this.metaData = n4.g_2.k(key, "question_order") ? key : "checklist_question_id:" + questionModel.checklistQuestionId + ",question_order:" + questionModel.questionOrder;
        ((ImageButton) viewFindViewById3).setOnClickListener(new ClickHandler(this, 12));
    }

    public int getQuestionId() {
        return this.questionModel.id;
    }
    @Override
    public boolean validate() {
        // Fails only for a required question whose answerValue matches the sentinel under g4.i.a.
        // A pass leaves any shown message as it is, since setCapturedOverlayImage already clears
        // it.
        if (this.isRequired && g4.i.a(this.answerValue, "Not Answered")) {
            this.requiredErrorView.setVisibility(0);
            setError("This question is required");
            return false;
        }
        return true;
    }
    @Override
    public Answer getAnswer() {
        long jCurrentTimeMillis = System.currentTimeMillis();
        String app_date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(jCurrentTimeMillis));
        // The File is built even for an empty path but is read only when a path is set, and
        // relative paths resolve against the working directory.
        File file = new File(this.photoPath);
        String overlayValue = this.overlayValue;
        // Attach the captured photo path to the overlay result
        if (this.photoPath.length() > 0) {
            StringBuilder sb = new StringBuilder();
            // overlayValue is null until an overlay is captured; the photo entry then stands alone.
            // Example: "overlay_image:/d/o.png" with "/d/p.jpg" gives
            // "overlay_image:/d/o.png,photo:/d/p.jpg". The result is used for this answer only.
            sb.append(this.overlayValue != null ? this.overlayValue + "," : "");
            sb.append("photo:" + file.getAbsolutePath());
            overlayValue = sb.toString();
        }
        int checklistQuestionId = this.questionModel.checklistQuestionId;
        String str = this.answerValue;
        String str2 = this.metaData;
        return new Answer(app_date, checklistQuestionId, str, overlayValue, str2, null, null, null, 7872);
    }
    /**
     * The error shows only as an end-side icon. It is cleared first, so an empty or null message
     * just removes it.
     */
    public void setError(String error) {
        this.label.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        if (!(error == null || error.length() == 0)) {
            TextView textView = this.label;
            Drawable drawable = getContext().getDrawable(R.drawable.baseline_error_24);
            textView.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, (Drawable) null, drawable, (Drawable) null);
        }
    }
    /**
     * Makes a later validate pass and clears the required message and icon at once. For example,
     * "/d/o.png" gives overlayValue "overlay_image:/d/o.png", and each call replaces the previous
     * overlay.
     */
    public final void setCapturedOverlayImage(String filepath) {
        this.answerValue = "ATTACHMENT";
        this.overlayValue = "overlay_image:" + filepath;
        this.overlayButtonView.setText("Capture Success!");
        this.requiredErrorView.setVisibility(8);
        setError("");
    }
    public void setOnOverlayButtonClickListener(OverlayButtonListener listener) {
        this.overlayListener = listener;
    }
    /**
     * Photo and review listeners are not kept; photos reach this view only through
     * setCapturedPhoto.
     */
    public void setOnPhotoButtonClickListener(PhotoButtonListener listener) {
    }
    public void setOnPhotoReviewTextviewClickListener(PhotoReviewListener listener) {
    }
    /**
     * Replaces any earlier photo path without changing the screen; the path only shows up in
     * getAnswer.
     */
    public void setCapturedPhoto(String path) {
        this.photoPath = path;
    }

}
