/*
 * Checklist question view whose answer is a voice note, with an optional photo. The constructor
 * inflates the layout, sets the metadata string and routes the voice note button to ClickHandler
 * with code 16. The voice note and photo paths arrive through setters. getAnswer joins them into a
 * single attachment string in a timestamped Answer. validate applies the same required check as
 * the other question views, using the "Not Answered" sentinel.
 */
package app.checklist.ui;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.home.bindings.ClickHandler;
import model.Answer;
import model.QuestionModel;
import questions.PhotoButtonListener;
import questions.PhotoReviewListener;
import questions.QuestionView;
import questions.VoiceNoteListener;

public final class VoiceNoteQuestionView extends LinearLayout implements QuestionView {
    public String answer;
    public final TextView captionView;
    public String capturedPhotoPath;
    public String capturedVoiceNote;
    public final String metaData;
    public final QuestionModel questionModel;
    public final boolean required;
    public final TextView requiredLabel;
    public final TextView questionText;
    public VoiceNoteListener voiceNoteListener;

    public VoiceNoteQuestionView(Context context, QuestionModel questionModel) {
        super(context);
        g4.i.e(questionModel, "questionModel");
        this.questionModel = questionModel;
        this.answer = "Not Answered";
        // The photo path starts empty, not null, so the length check and the File built in
        // getAnswer never see null unless a setter stores it.
        this.capturedPhotoPath = "";
        LayoutInflater.from(context).inflate(R.layout.checklist_question_voicenote, this, true);
        ImageButton imageButton = (ImageButton) findViewById(R.id.voiceNoteButton);
        this.captionView = (TextView) findViewById(R.id.voiceNoteTextView);
        this.questionText = (TextView) findViewById(R.id.questionText);
        this.requiredLabel = (TextView) findViewById(R.id.requiredLabel);
        TextView questionNumberHint = (TextView) findViewById(R.id.questionNumberHint);
        this.questionText.setText(questionModel.questionText);
        this.required = questionModel.required == 1;
        Log.e("Config", "VoiceNote parseOptions: " + questionModel.options);
        String questionMetaData = questionModel.metaData;
        // When n4.g_2.k reports false for the model metadata and "question_order", the metadata is
        // built from the checklist question id and the question order.
        this.metaData = !n4.g_2.k(questionMetaData, "question_order") ? "checklist_question_id:" + questionModel.checklistQuestionId + ",question_order:" + questionModel.questionOrder : questionMetaData;
        imageButton.setOnClickListener(new ClickHandler(this, 16));
    }

    @Override
    public final boolean validate() {
        // A required voice note question fails while answer is still the sentinel, whatever paths
        // were captured.
        if (this.required && g4.i.a(this.answer, "Not Answered")) {
            this.requiredLabel.setVisibility(0);
            setError("This question is required");
            return false;
        }
        return true;
    }

    public void setError(String error) {
        // Clearing the drawables first lets an empty or null error remove the warning icon.
        this.questionText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        if (error == null || error.length() == 0) {
            return;
        }
        this.questionText.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getDrawable(R.drawable.ic_warning_circle), null);
    }

    public int getQuestionId() {
        return this.questionModel.questionId;
    }

    @Override
    public Answer getAnswer() {
        long currentTimeMillis = System.currentTimeMillis();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date(currentTimeMillis);
        File file = new File(this.capturedPhotoPath);
        // Example: note "/n/v.m4a" with photo "p.jpg" gives "/n/v.m4a,photo:" followed by p.jpg
        // resolved to an absolute path. The combined string is used as the attachment only.
        String voiceNote = this.capturedVoiceNote != null ? this.capturedVoiceNote : "";
        // Without a photo, the attachment is the voice note path alone, which is null if
        // setCapturedVoiceNote was never called.
        String attachment = this.capturedPhotoPath.length() > 0 ? voiceNote + ",photo:" + file.getAbsolutePath() : this.capturedVoiceNote;
        int checklistQuestionId = this.questionModel.checklistQuestionId;
        String currentAnswer = this.answer;
        String metaData = this.metaData;
        if (metaData != null) {
            // The attachment takes the slot that TextQuestionView uses for its captured photo
            // path.
            return new Answer(simpleDateFormat.format(date), checklistQuestionId, currentAnswer, attachment, metaData, null, null, null, 7872);
        }
        g4.i.j("metaData");
        throw null;
    }

    public final void setCapturedPhoto(String photoPath) {
        g4.i.e(photoPath, "photoPath");
        this.capturedPhotoPath = photoPath;
    }

    public final void setCapturedVoiceNote(String voiceNotePath) {
        g4.i.e(voiceNotePath, "voiceNotePath");
        this.capturedVoiceNote = voiceNotePath;
    }

    public final void setOnPhotoButtonClickListener(PhotoButtonListener listener) {
        g4.i.e(listener, "listener");
    }

    public final void setOnPhotoReviewTextviewClickListener(PhotoReviewListener listener) {
        g4.i.e(listener, "listener");
    }

    public final void setOnVoiceNoteClickListener(VoiceNoteListener listener) {
        g4.i.e(listener, "listener");
        // The stored listener is kept for use by other code; setting it again replaces the earlier
        // one.
        this.voiceNoteListener = listener;
    }
}
