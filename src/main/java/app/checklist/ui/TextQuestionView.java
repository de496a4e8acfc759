/*
 * Checklist question view for free-form answers. The constructor inflates the layout and sets the
 * metadata string. It routes the picker button and the value view to TextQuestionClickListener
 * with actions 0 and 1. showInputDialog opens a time picker, a date picker or a text dialog. The
 * answer field keeps "Not Answered" until something replaces it, which validate checks for
 * required questions. getAnswer packs the answer, the optional photo path and the metadata into a
 * timestamped Answer.
 */
package app.checklist.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.home.bindings.DialogDismissListener;
import app.home.bindings.MultiDialogClickListener;
import app.home.bindings.TaskActionListener;
import model.Answer;
import model.QuestionModel;
import questions.PhotoButtonListener;
import questions.PhotoReviewListener;
import questions.QuestionView;

public final class TextQuestionView extends LinearLayout implements QuestionView {
    /**
     * "Not Answered" is the unanswered sentinel that both validate and the dialog prefill compare
     * against.
     */
    public String answer;
    public final TextView answerView;
    /**
     * Stays null until showInputDialog runs. It is then reset to the current time on every call.
     */
    public Calendar cal;
    public String capturedPhoto;
    public final String metaData;
    public final QuestionModel questionModel;
    public final boolean required;
    public final TextView requiredLabel;
    public final TextView questionText;

    public TextQuestionView(Context context, QuestionModel questionModel) {
        super(context);
        g4.i.e(questionModel, "questionModel");
        this.questionModel = questionModel;
        this.answer = "Not Answered";
        LayoutInflater.from(context).inflate(R.layout.checklist_question_text, this, true);
        this.questionText = (TextView) findViewById(R.id.questionText);
        this.requiredLabel = (TextView) findViewById(R.id.requiredLabel);
        TextView questionNumberHint = (TextView) findViewById(R.id.questionNumberHint);
        this.answerView = (TextView) findViewById(R.id.valueView);
        ImageButton imageButton = (ImageButton) findViewById(R.id.buttonPicker);
        this.questionText.setText(questionModel.questionText);
        // Only a model value of exactly 1 makes the question required.
        this.required = questionModel.required == 1;
        Log.e("Config", "TEXT parseOptions: " + questionModel.options);
        String questionMetaData = questionModel.metaData;
        // When n4.g_2.k reports false for the model metadata and "question_order", the metadata is
        // built from ids instead. Example: checklistQuestionId 12 and questionOrder 3 give
        // "checklist_question_id:12,question_order:3".
        this.metaData = !n4.g_2.k(questionMetaData, "question_order") ? "checklist_question_id:" + questionModel.checklistQuestionId + ",question_order:" + questionModel.questionOrder : questionMetaData;
        imageButton.setOnClickListener(new TextQuestionClickListener(this, 0));
        this.answerView.setOnClickListener(new TextQuestionClickListener(this, 1));
    }

    // Shows a time picker, a date picker or a text dialog, depending on the input type.
    public final void showInputDialog(String inputType) {
        TextView textView = this.answerView;
        String currentValue = textView.getText().toString();
        // The sentinel shown in the value view must not be prefilled as editable text, so it
        // becomes an empty string.
        if (g4.i.a(currentValue, "Not Answered")) {
            currentValue = "";
        }
        String upperType;
        if (inputType != null) {
            // Locale.ROOT keeps the uppercase match independent of the device language. A null
            // type or an unlisted type resolves to "text".
            upperType = inputType.toUpperCase(Locale.ROOT);
            g4.i.d(upperType, "toUpperCase(...)");
        } else {
            upperType = null;
        }
        String resolvedType;
        if (upperType != null) {
            switch (upperType) {
                case "NUMERIC":
                    resolvedType = "numeric";
                    break;
                case "DATE":
                    resolvedType = "date";
                    break;
                case "TIME":
                    resolvedType = "time";
                    break;
                case "PHONE":
                    resolvedType = "phone";
                    break;
                default:
                    resolvedType = "text";
                    break;
            }
        } else {
            resolvedType = "text";
        }
        // A fresh Calendar makes each picker open at the current date and time, not at an earlier
        // value.
        this.cal = Calendar.getInstance();
        if (resolvedType.equals("time")) {
            TextQuestionTimeListener timeListener = new TextQuestionTimeListener(this);
            Context context = getContext();
            Calendar calendar = this.cal;
            if (calendar == null) {
                g4.i.j("cal");
                throw null;
            }
            int hour = calendar.get(11);
            Calendar calendar2 = this.cal;
            if (calendar2 == null) {
                g4.i.j("cal");
                throw null;
            }
            int minute = calendar2.get(12);
            new TimePickerDialog(context, timeListener, hour, minute, true).show();
            // After showing the picker, the value view's constructor listener is replaced with a
            // TaskActionListener holding the same time listener.
            textView.setOnClickListener(new TaskActionListener(4, this, timeListener));
        } else if (resolvedType.equals("date")) {
            TextQuestionDateListener dateListener = new TextQuestionDateListener(this);
            Context context = getContext();
            Calendar calendar = this.cal;
            if (calendar == null) {
                g4.i.j("cal");
                throw null;
            }
            int year = calendar.get(1);
            Calendar calendar2 = this.cal;
            if (calendar2 == null) {
                g4.i.j("cal");
                throw null;
            }
            int month = calendar2.get(2);
            Calendar calendar3 = this.cal;
            if (calendar3 == null) {
                g4.i.j("cal");
                throw null;
            }
            int day = calendar3.get(5);
            new DatePickerDialog(context, dateListener, year, month, day).show();
            // The date picker replaces the value view's listener in the same way, holding the date
            // listener.
            textView.setOnClickListener(new TaskActionListener(5, this, dateListener));
        } else {
            Context context = getContext();
            EditText editText = new EditText(context);
            // The text dialog starts from the current answer, with the sentinel already cleared.
            editText.setText(currentValue);
            switch (resolvedType) {
                case "numeric":
                    editText.setInputType(12290);
                    break;
                case "number":
                    editText.setInputType(12290);
                    break;
                case "text":
                    // Plain text gets a four-line box, and the cursor is placed after the
                    // prefilled value.
                    editText.setLines(4);
                    editText.setGravity(48);
                    editText.setSelection(currentValue.length());
                    break;
                case "email":
                    editText.setInputType(33);
                    break;
                case "phone":
                    editText.setInputType(3);
                    break;
                default:
                    editText.setInputType(16385);
                    break;
            }
            // Html.fromHtml turns the question's markup into plain text for the dialog message.
            // The entered value is handled by MultiDialogClickListener, and Cancel only dismisses.
            new AlertDialog.Builder(getContext()).setTitle("Question")
                    .setMessage(Html.fromHtml(this.questionText.getText().toString(), 0).toString()).setView(editText)
                    .setPositiveButton("OK", new MultiDialogClickListener(2, editText, this))
                    .setNegativeButton("Cancel", new DialogDismissListener(3))
                    .create().show();
        }
    }

    @Override
    public final boolean validate() {
        // Only a required question that still holds the sentinel fails. It then shows the required
        // label and the warning icon.
        if (this.required && g4.i.a(this.answer, "Not Answered")) {
            this.requiredLabel.setVisibility(0);
            setError("This question is required");
            return false;
        }
        return true;
    }

    public void setError(String error) {
        // Drawables are cleared first, so a null or empty error removes any earlier warning icon.
        this.questionText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        if (error == null || error.length() == 0) {
            return;
        }
        // The warning icon is placed in the end (right) slot of the question text.
        this.questionText.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getDrawable(R.drawable.ic_warning_circle), null);
    }

    public int getQuestionId() {
        return this.questionModel.questionId;
    }

    @Override
    public Answer getAnswer() {
        long currentTimeMillis = System.currentTimeMillis();
        // The answer timestamp is the moment getAnswer is called, formatted as yyyy-MM-dd HH:mm:ss
        // in the default locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date(currentTimeMillis);
        int checklistQuestionId = this.questionModel.checklistQuestionId;
        String currentAnswer = this.answer;
        String metaData = this.metaData;
        if (metaData != null) {
            // capturedPhoto stays null unless setCapturedPhoto was called, and it is passed
            // through as is.
            return new Answer(simpleDateFormat.format(date), checklistQuestionId, currentAnswer, this.capturedPhoto, metaData, null, null, null, 7872);
        }
        g4.i.j("metaData");
        throw null;
    }

    public final void setCapturedPhoto(String photoPath) {
        g4.i.e(photoPath, "photoPath");
        this.capturedPhoto = photoPath;
    }

    public final void setOnPhotoButtonClickListener(PhotoButtonListener listener) {
        g4.i.e(listener, "listener");
    }

    public final void setOnPhotoReviewTextviewClickListener(PhotoReviewListener listener) {
        g4.i.e(listener, "listener");
    }
}
