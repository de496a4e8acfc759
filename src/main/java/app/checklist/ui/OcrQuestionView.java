/*
 * Shows an OCR question whose answer is assembled from answerValue, ocrText and a captured photo
 * path. The constructor inflates the layout, sets the label, logs the raw options, works out the
 * metadata and hands the OCR button's clicks to ClickHandler with kind 11. The host stores an
 * OcrButtonListener and passes photo paths to setCapturedPhoto, and getAnswer then joins ocrText
 * with that path. The photo and review listener setters accept their argument but keep nothing.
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

import app.checklist.interfaces.OcrButtonListener;
import app.checklist.interfaces.PhotoButtonListener;
import app.checklist.interfaces.PhotoReviewListener;
import app.checklist.interfaces.QuestionView;
import app.checklist.model.Answer;
import app.checklist.model.QuestionModel;
import app.home.bindings.ClickHandler;

public final class OcrQuestionView extends LinearLayout implements QuestionView {
    public final TextView label;
    public final TextView requiredErrorView;
    public final TextView ocrButtonView;
    public final QuestionModel questionModel;
    /**
     * Sentinel that validate tests; a required question fails while this value is unchanged.
     */
    public String answerValue = "Not Answered";
    /**
     * It starts as an empty string rather than null, so getAnswer's length check works before any
     * photo arrives.
     */
    public String photoPath = "";
    /**
     * Starts empty and is sent by getAnswer, with the photo appended when a path is set.
     */
    public String ocrText = "";
    public final boolean isRequired;
    public final String metaData;
    public OcrButtonListener ocrListener;

    public OcrQuestionView(Context context, QuestionModel questionModel) {
        super(context);
        this.questionModel = questionModel;
        LayoutInflater.from(context).inflate(R.layout.ocr_view, this, true);
        View viewFindViewById = findViewById(R.id.errorLabel);
        this.label = (TextView) viewFindViewById;
        View viewFindViewById2 = findViewById(R.id.requiredErrorView);
        this.requiredErrorView = (TextView) viewFindViewById2;
        TextView thumbnailView = (TextView) findViewById(R.id.thumbnailView);
        View viewFindViewById3 = findViewById(R.id.ocrButton);
        View viewFindViewById4 = findViewById(R.id.ocrButtonView);
        this.ocrButtonView = (TextView) viewFindViewById4;
        this.label.setText(questionModel.label);
        // Only a required value of 1 makes the question required.
        this.isRequired = questionModel.required == 1;
        Log.d("Config", "OCR parseOptions: " + questionModel.options);
        String key = questionModel.key;
        // When n4.g_2.k rejects the key, checklistQuestionId 9 and questionOrder 1 give
        // "checklist_question_id:9,question_order:1".
        this.metaData = n4.g_2.k(key, "question_order") ? key : "checklist_question_id:" + questionModel.checklistQuestionId + ",question_order:" + questionModel.questionOrder;
        ((ImageButton) viewFindViewById3).setOnClickListener(new ClickHandler(this, 11));
    }
    public int getQuestionId() {
        return this.questionModel.id;
    }



    @Override
    public boolean validate() {
        // Fails only for a required question whose answerValue matches the sentinel under g4.i.a.
        // A pass returns without hiding an earlier required message or icon.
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
        // The File is made even for an empty path but is read only when the path is non-empty.
        // getAbsolutePath resolves a relative path against the process working directory.
        File file = new File(this.photoPath);
        String ocrText = this.ocrText;
        // Attach the captured photo path to the OCR result
        if (this.photoPath.length() > 0) {
            // The result is used for this answer only; ocrText itself is left unchanged.
            // Example: "AB12" and "/d/p.jpg" give "AB12,photo:/d/p.jpg"; an empty ocrText
            // gives ",photo:/d/p.jpg".
            StringBuilder sb = new StringBuilder();
            sb.append(this.ocrText);
            sb.append(",photo:" + file.getAbsolutePath());
            ocrText = sb.toString();
        }
        int checklistQuestionId = this.questionModel.checklistQuestionId;
        String str = this.answerValue;
        String str2 = this.metaData;
        // answerValue goes in as the answer and the joined OCR and photo text goes in the next
        // slot, while the remaining arguments are fixed.
        return new Answer(app_date, checklistQuestionId, str, ocrText, str2, null, null, null, 7872);
    }

    /**
     * Only an icon marks the error, so the message matters only for being empty or not. The icon
     * is cleared first so that repeats do not stack.
     */
    public void setError(String error) {
        this.label.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        if (!(error == null || error.length() == 0)) {
            TextView textView = this.label;
            Drawable drawable = getContext().getDrawable(R.drawable.baseline_error_24);
            textView.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, (Drawable) null, drawable, (Drawable) null);
        }
    }
    public void setOnOcrButtonClickListener(OcrButtonListener listener) {
        this.ocrListener = listener;
    }

    /**
     * This view keeps no photo listener, so photos reach it only through setCapturedPhoto.
     */
    public void setOnPhotoButtonClickListener(PhotoButtonListener listener) {
    }

    public void setOnPhotoReviewTextviewClickListener(PhotoReviewListener listener) {
    }

    /**
     * Replaces any earlier path. Unlike the checklist view, it changes nothing on screen and only
     * logs the path.
     */
    public void setCapturedPhoto(String path) {
        Log.d("Text", "IsetCapturedPhoto am here".concat(path));
        this.photoPath = path;
    }

}
