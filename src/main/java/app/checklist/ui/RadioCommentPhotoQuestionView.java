/*
 * Shows a radio-button question (yes, no and an optional N/A button) together with a comment and a
 * photo, and produces its Answer. The constructor reads flags from the comma-separated options,
 * builds metaData and attaches listeners. Answer changes go to AnswerCheckedChangeListener; the
 * comment button, comment text, photo button and review link go to CommentPhotoClickListener, each
 * with its own code. validate checks the radio group and, when the options ask for it, that a "No"
 * answer has a comment. getAnswer packages selectedAnswer, photoPath and metaData with a
 * timestamp.
 */
package app.checklist.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.home.bindings.DialogDismissListener;
import app.home.bindings.MultiDialogClickListener;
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

public final class RadioCommentPhotoQuestionView extends LinearLayout implements QuestionView {
    public final QuestionModel questionModel;
    public final RadioGroup answerGroup;
    public final RadioButton naButton;
    public final TextView questionText;
    public final TextView warningView;
    public final TextView commentView;
    public final ImageButton photoButton;
    public final ImageButton commentButton;
    public final TextView photoReviewText;
    public PhotoButtonListener photoButtonListener;
    public PhotoReviewListener photoReviewListener;
    public final boolean required;
    public final boolean allowNa;
    public final boolean requiresComment;
    /**
     * Answer value. It starts as the "Not Answered" placeholder, and getAnswer sends that
     * placeholder unchanged if nothing replaces it.
     */
    public String selectedAnswer;
    /**
     * Replaced in the constructor when the question's own metaData lacks question_order.
     */
    public String metaData;
    /**
     * Null until a photo path is set; it is sent as-is in the Answer.
     */
    public String photoPath;

    public RadioCommentPhotoQuestionView(Context context, QuestionModel question) {
        super(context);
        this.selectedAnswer = "Not Answered";
        this.questionModel = question;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.radio_comment_photo_question_item, this, true);
        // Initialize views
        this.answerGroup = findViewById(R.id.answer_options);
        this.naButton = findViewById(R.id.naButton);
        RadioButton yesButton = findViewById(R.id.button_yes);
        RadioButton noButton = findViewById(R.id.button_no);
        this.questionText = findViewById(R.id.questionText);
        this.warningView = findViewById(R.id.warningText);
        TextView infoText = findViewById(2131296436);
        this.commentView = findViewById(R.id.commentView);
        this.commentButton = findViewById(R.id.commentButton);
        this.photoButton = findViewById(R.id.photoButton);
        Button actionButton = findViewById(2131296426);
        this.photoReviewText = findViewById(R.id.photo_review_text);

        // Set question text
        this.questionText.setText(question.text);
        // Set required flag
        this.required = question.requiredType == 1;
        // Parse options
        List<String> fullArray = StringsKt.split(question.options, new String[]{","}, false, 0);
        // Options are split on commas and trimmed, and blank pieces are kept. Unlike the checkbox
        // view, no HTML decoding happens here, so "Yes, No, ALLOW_NA" yields the ALLOW_NA flag.
        List<String> optionsList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(fullArray, 10));
        Iterator<String> partIterator = fullArray.iterator();

        while (partIterator.hasNext()) {
            String part = partIterator.next();
            optionsList.add(StringsKt.trim((CharSequence) part).toString());
        }

        // Flags must match a whole trimmed option exactly and are case-sensitive: " ALLOW_NA "
        // counts, but "allow_na" does not.
        this.allowNa = optionsList.contains("ALLOW_NA");
        // NO_REQUIRES_COMMENT turns on the comment check for "No" answers in validate.
        this.requiresComment = optionsList.contains("NO_REQUIRES_COMMENT");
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
        // The N/A button is made visible only when ALLOW_NA is present; otherwise it keeps its
        // layout visibility.
        if (this.allowNa) {
            this.naButton.setVisibility(View.VISIBLE);
        }
        // Same fallback as the other question views: id 12 and order 3 give
        // "checklist_question_id:12,question_order:3".
        if (!StringsKt.contains(this.metaData, "question_order", false)) {
            this.metaData = "checklist_question_id:" + this.questionModel.checklistQuestionId + ",question_order:" + this.questionModel.questionOrder;
        }
        // The radio group reports changes to AnswerCheckedChangeListener with code 1. The four
        // click targets share CommentPhotoClickListener and are told apart by codes 0 to 3.
        this.answerGroup.setOnCheckedChangeListener(new AnswerCheckedChangeListener(this, 1));
        this.commentButton.setOnClickListener(new CommentPhotoClickListener(this, 0));
        this.commentView.setOnClickListener(new CommentPhotoClickListener(this, 1));
        this.photoButton.setOnClickListener(new CommentPhotoClickListener(this, 2));
        this.photoReviewText.setOnClickListener(new CommentPhotoClickListener(this, 3));
    }

    @Override
    public final boolean validate() {
        // RadioGroup returns -1 when no button is checked, so any checked button counts as
        // answered. A required question with no checked button fails and shows the warning and
        // icon.
        boolean isAnswered = this.answerGroup.getCheckedRadioButtonId() != -1;
        if (this.required && !isAnswered) {
            this.warningView.setVisibility(View.VISIBLE);
            this.setError("This question is required");
            return false;
        } else {
            // This is a case-sensitive substring match. The placeholder "Not Answered" also
            // contains "No", so an unanswered question is skipped here.
            if (this.requiresComment && isAnswered && StringsKt.contains(this.selectedAnswer, "No", false)) {
                // Only a zero-length comment fails. For example, selectedAnswer "No" with the
                // comment "broken hinge" passes.
                CharSequence comment = this.commentView.getText();
                if (comment.length() == 0) {
                    this.warningView.setVisibility(View.VISIBLE);
                    this.warningView.setText("Answer 'No' requires a comment");
                    this.setError("Answer 'No' requires a comment");
                    return false;
                }
            }

            return true;
        }
    }

    public final void showCommentDialog() {
        String currentComment = this.commentView.getText().toString();
        // The placeholder is treated as no comment, so the editor opens empty rather than showing
        // "Not Answered".
        if ("Not Answered".equals(currentComment)) {
            currentComment = "";
        }

        EditText editText = new EditText(this.getContext());
        editText.setText(currentComment);
        // The dialog message shows the question text as plain text. OK passes the editor and this
        // view to MultiDialogClickListener with code 3; Cancel goes to DialogDismissListener with
        // code 4.
        new AlertDialog.Builder(this.getContext()).setTitle("Question")
                .setMessage(Html.fromHtml(questionText.getText().toString(), Html.FROM_HTML_MODE_LEGACY).toString()).setView(editText)
                .setPositiveButton("OK", new MultiDialogClickListener(3, editText, this)).setNegativeButton("Cancel", new DialogDismissListener(4)).create()
                .show();
    }

    @Override
    public Answer getAnswer() {
        long now = System.currentTimeMillis();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String timeStamp = dateFormat.format(new Date(now));

        // Built fresh on each call with the current time. selectedAnswer and photoPath are sent as
        // they stand, including the "Not Answered" placeholder and a null path.
        return new Answer(
                timeStamp,
                this.questionModel.checklistQuestionId,
                this.selectedAnswer,
                this.photoPath,
                this.metaData,
                null,
                null,
                null,
                7872
        );
    }

    public int getQuestionId() {
        return this.questionModel.questionId;
    }

    /**
     * Also reveals the review link so the stored photo can be opened.
     */
    public final void setCapturedPhoto(String photoPath) {
        this.photoPath = photoPath;
        this.photoReviewText.setVisibility(VISIBLE);
    }

    public void setError(String error) {
        // Clears drawables first, so a null or empty error removes the icon and any other message
        // adds the warning icon on the right.
        this.questionText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        if (error != null && error.length() != 0) {
            this.questionText.setCompoundDrawablesWithIntrinsicBounds(null, null, this.getContext().getDrawable(R.drawable.ic_warning), null);
        }

    }

    /**
     * Both listener fields stay null until their setters run.
     */
    public final void setOnPhotoButtonClickListener(PhotoButtonListener listener) {
        this.photoButtonListener = listener;
    }

    public final void setOnPhotoReviewTextviewClickListener(PhotoReviewListener listener) {
        this.photoReviewListener = listener;
    }
}
