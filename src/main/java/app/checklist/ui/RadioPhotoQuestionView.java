/*
 * Shows a radio-button question with an optional N/A button and a photo, and produces its Answer.
 * The constructor parses flags from the comma-separated options and builds metaData. It wires the
 * radio group to AnswerCheckedChangeListener, and the photo button and review link to
 * RadioQuestionClickListener. Those click handlers use the photo listeners stored by the setters.
 * Photo results come back through PhotoResultCallback into photoPath and the review link. validate
 * only checks that a button is checked when the question is required.
 */
package app.checklist.ui;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import form.PhotoButtonListener;
import form.PhotoReviewListener;
import form.QuestionView;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import model.Answer;
import model.QuestionModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class RadioPhotoQuestionView extends LinearLayout implements QuestionView {
    public final QuestionModel questionModel;
    public final RadioGroup answerGroup;
    public final RadioButton naButton;
    public final TextView questionText;
    public final TextView warningView;
    public final ImageButton photoButton;
    public final TextView photoReviewText;
    public PhotoButtonListener photoButtonListener;
    public PhotoReviewListener photoReviewListener;
    public final boolean required;
    public final boolean allowNa;
    /**
     * Answer value, starting as the "Not Answered" placeholder.
     */
    public String selectedAnswer;
    public String metaData;
    /**
     * Written by setCapturedPhoto or PhotoResultCallback; null means no photo.
     */
    public String photoPath;

    public RadioPhotoQuestionView(Context context, QuestionModel question) {
        super(context);
        this.selectedAnswer = "Not Answered";
        this.questionModel = question;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.radio_photo_question_item, this, true);
        // Initialize views
        this.answerGroup = findViewById(R.id.answer_options);
        this.naButton = findViewById(R.id.naButton);
        RadioButton yesButton = findViewById(R.id.button_yes);
        RadioButton noButton = findViewById(R.id.button_no);
        this.questionText = findViewById(R.id.questionText);
        this.warningView = findViewById(R.id.warningText);
        TextView infoText = findViewById(2131296436);
        this.photoButton = findViewById(R.id.photoButton);
        this.photoReviewText = findViewById(R.id.photo_review_text);

        // Set question text
        this.questionText.setText(question.text);
        // Set required flag
        this.required = question.requiredType == 1;
        // Parse options
        List<String> fullArray = StringsKt.split(question.options, new String[]{","}, false, 0);
        // Options are split on commas and trimmed, with blanks kept. Only the whole option
        // "ALLOW_NA" sets allowNa.
        List<String> optionsList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(fullArray, 10));
        Iterator<String> partIterator = fullArray.iterator();

        while (partIterator.hasNext()) {
            String part = partIterator.next();
            optionsList.add(StringsKt.trim((CharSequence) part).toString());
        }

        this.allowNa = optionsList.contains("ALLOW_NA");
        Iterator<String> optionIterator = optionsList.iterator();
        String answer;
        while (true) {
            if (!optionIterator.hasNext()) {
                answer = null;
                break;
            }
            String option = optionIterator.next();
            if (StringsKt.startsWith(option, "RequiredAnswer:", false)) {
                answer = option;
                break;
            }
        }

        if (answer != null) {
            StringsKt.removePrefix(answer, "RequiredAnswer:");
        }

        this.metaData = question.metaData;
        if (this.allowNa) {
            this.naButton.setVisibility(View.VISIBLE);
        }
        // Fallback metaData when the question's own lacks question_order, e.g.
        // "checklist_question_id:12,question_order:3".
        if (!StringsKt.contains(this.metaData, "question_order", false)) {
            this.metaData = "checklist_question_id:" + this.questionModel.checklistQuestionId + ",question_order:" + this.questionModel.questionOrder;
        }
        // Code 0 on the photo button starts a capture; code 1 on the review link opens the stored
        // photo.
        this.answerGroup.setOnCheckedChangeListener(new AnswerCheckedChangeListener(this, 2));
        this.photoButton.setOnClickListener(new RadioQuestionClickListener(this, 0));
        this.photoReviewText.setOnClickListener(new RadioQuestionClickListener(this, 1));
    }

    @Override
    public final boolean validate() {
        // -1 is RadioGroup's value for no checked button. Only a required, unanswered question
        // fails, and it shows the warning and icon.
        boolean isAnswered = this.answerGroup.getCheckedRadioButtonId() != -1;
        if (this.required && !isAnswered) {
            this.warningView.setVisibility(View.VISIBLE);
            this.setError("This question is required");
            return false;
        } else {
            return true;
        }
    }

    @Override
    public Answer getAnswer() {
        long now = System.currentTimeMillis();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String timeStamp = dateFormat.format(new Date(now));

        // metaData is a public, mutable field, so it is checked again here in case it was replaced
        // after construction. The fallback is the same as in the constructor.
        if (this.metaData.contains("question_order") == false) {
            this.metaData = "checklist_question_id:" + this.questionModel.checklistQuestionId + ",question_order:" + this.questionModel.questionOrder;
        }
        // Each call builds a new Answer with the current time; a missing photo goes out as a null
        // photoPath.
        return new Answer(
                timeStamp,
                questionModel.checklistQuestionId,
                this.selectedAnswer,
                photoPath,
                metaData,
                null,
                null,
                null,
                7168
        );
    }

    public int getQuestionId() {
        return this.questionModel.questionId;
    }

    public final void setCapturedPhoto(String photoPath) {
        // photoPath must not be null here, because concat throws NullPointerException on a null
        // argument.
        Log.e("Yes N No Answer", "setCapturedPhoto: ".concat(photoPath));
        this.photoPath = photoPath;
        // Showing the review link lets RadioQuestionClickListener open the new photo.
        this.photoReviewText.setVisibility(VISIBLE);
    }

    public void setError(String error) {
        // Clears drawables before adding the warning icon, so a null or empty error just removes
        // it.
        this.questionText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        if (error != null && error.length() != 0) {
            this.questionText.setCompoundDrawablesWithIntrinsicBounds(null, null, this.getContext().getDrawable(R.drawable.ic_warning), null);
        }

    }

    /**
     * Stored for RadioQuestionClickListener. While it is null, a capture click does nothing and a
     * review click shows the no-photo toast.
     */
    public final void setOnPhotoButtonClickListener(PhotoButtonListener listener) {
        this.photoButtonListener = listener;
    }

    public final void setOnPhotoReviewTextviewClickListener(PhotoReviewListener listener) {
        this.photoReviewListener = listener;
    }
}
