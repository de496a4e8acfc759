/*
 * Shows a Yes/No question built from a QuestionModel and reports the choice as an Answer. The
 * constructor inflates the layout, sets the label, shows the model's options text in the
 * error_message view, works out the metadata and hands radio changes to RadioChangeListener with
 * kind 0. That listener writes selectedAnswer and hides the required message. validate looks at
 * the radio group itself while getAnswer sends selectedAnswer, so the two read different state.
 */
package app.checklist.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.checklist.interfaces.PhotoButtonListener;
import app.checklist.interfaces.PhotoReviewListener;
import app.checklist.interfaces.QuestionView;
import app.checklist.model.Answer;
import app.checklist.model.QuestionModel;

public final class RadioQuestionView extends LinearLayout implements QuestionView {
    public final RadioGroup radioGroup;
    public final TextView label;
    public final TextView requiredErrorView;
    public final QuestionModel questionModel;
    public final boolean isRequired;
    public final String metaData;
    /**
     * Stays "Not Answered" until the first change event, after which RadioChangeListener sets it
     * to "Yes", "No" or "null".
     */
    public String selectedAnswer = "Not Answered";

    /**
     * Null unless setCapturedPhoto has run; getAnswer passes it either way.
     */
    public String photoPath;

    public RadioQuestionView(Context context, QuestionModel questionModel) {
        super(context);
        this.questionModel = questionModel;
        LayoutInflater.from(context).inflate(R.layout.option_question_view, this, true);
        View viewFindViewById = findViewById(R.id.radioGroup);
        this.radioGroup = (RadioGroup) viewFindViewById;
        RadioButton yesRadio = (RadioButton) findViewById(R.id.yesRadio);
        RadioButton noRadio = (RadioButton) findViewById(R.id.noRadio);
        View viewFindViewById3 = findViewById(R.id.errorLabel);
        this.label = (TextView) viewFindViewById3;
        View viewFindViewById4 = findViewById(R.id.requiredErrorView);
        this.requiredErrorView = (TextView) viewFindViewById4;
        TextView thumbnailView = (TextView) findViewById(R.id.thumbnailView);
        TextView errorLabel = (TextView) findViewById(R.id.error_message);
        this.label.setText(questionModel.label);
        this.isRequired = questionModel.required == 1;
        // The options text is shown as plain text in the error_message view rather than parsed
        // into choices.
        errorLabel.setText(questionModel.options);
        String key = questionModel.key;
        // When n4.g_2.k rejects the key, checklistQuestionId 7 and questionOrder 4 give
        // "checklist_question_id:7,question_order:4".
        this.metaData = n4.g_2.k(key, "question_order") ? key : "checklist_question_id:" + questionModel.checklistQuestionId + ",question_order:" + questionModel.questionOrder;
        this.radioGroup.setOnCheckedChangeListener(new RadioChangeListener(this, 0));
    }

    public int getQuestionId() {
        return this.questionModel.id;
    }

    @Override
    public boolean validate() {
        // RadioGroup returns -1 when no button is checked. A pass leaves the view untouched,
        // because RadioChangeListener hides the required message when a choice is made.
        boolean z = this.radioGroup.getCheckedRadioButtonId() != -1;
        if (!this.isRequired || z) {
            return true;
        }
        this.requiredErrorView.setVisibility(0);
        setError("This question is required");
        return false;
    }

    @Override
    public Answer getAnswer() {
        long jCurrentTimeMillis = System.currentTimeMillis();
        // The timestamp is taken on every call from the device clock, in the default locale.
        String app_date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(jCurrentTimeMillis));
        int checklistQuestionId = this.questionModel.checklistQuestionId;
        String str = this.selectedAnswer;
        String str2 = this.metaData;
        return new Answer(app_date, checklistQuestionId, str, this.photoPath, str2, null, null, null, 7872);
    }

    /**
     * Only an end-side icon marks the error; it is cleared first, and a null or empty message
     * leaves it off.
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
     * Photo listeners are not kept; a photo path reaches this view only through setCapturedPhoto.
     */
    public void setOnPhotoButtonClickListener(PhotoButtonListener listener) {
    }

    public void setOnPhotoReviewTextviewClickListener(PhotoReviewListener listener) {
    }

    /**
     * Each call replaces the earlier path, which getAnswer then sends with the radio answer.
     */
    public void setCapturedPhoto(String path) {
        this.photoPath = path;
    }
}
