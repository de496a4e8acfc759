/*
 * Builds one checklist question row from a QuestionModel. The constructor inflates the layout,
 * fills the label, turns the model's option text into a list headed by "Not Answered", works out
 * the metadata string, and attaches click listeners to the photo button, review text and review
 * button. The host later sets the photo listeners and passes a captured path to setCapturedPhoto,
 * which shows the review text. validate and getAnswer both read answerValue, which starts as the
 * "Not Answered" sentinel.
 */
package app.checklist.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.checklist.interfaces.PhotoButtonListener;
import app.checklist.interfaces.PhotoReviewListener;
import app.checklist.interfaces.QuestionView;
import app.checklist.model.Answer;
import app.checklist.model.QuestionModel;

public final class ChecklistQuestionView extends LinearLayout implements QuestionView {
    public final TextView errorLabel;
    public final ImageButton photoButton;
    public final ImageButton reviewButton;
    public final TextView photoReviewView;
    public final TextView requiredErrorView;
    public final TextView statusView;
    public final QuestionModel questionModel;
    /**
     * Sentinel that validate tests with g4.i.a. A required question fails while answerValue still
     * holds this text.
     */
    public String answerValue = "Not Answered";
    public Object options;
    public final boolean isRequired;
    public final String metaData;
    public PhotoButtonListener photoButtonListener;
    public PhotoReviewListener photoReviewListener;
    /**
     * Stays null until setCapturedPhoto runs, and getAnswer passes it on as it is, so an answer
     * may carry a null path.
     */
    public String photoPath;

    public ChecklistQuestionView(Context context, QuestionModel questionModel) {
        super(context);
        this.questionModel = questionModel;
        // Overwritten by the parsed option list further down in this constructor.
        this.options = T3.t_2.R;
        LayoutInflater.from(context).inflate(R.layout.error_fab_for_error_and_status, this, true);
        View viewFindViewById = findViewById(R.id.errorLabel);
        this.errorLabel = (TextView) viewFindViewById;
        View viewFindViewById2 = findViewById(R.id.requiredErrorView);
        this.requiredErrorView = (TextView) viewFindViewById2;
        View viewFindViewById3 = findViewById(R.id.statusView);
        this.statusView = (TextView) viewFindViewById3;
        TextView thumbnailView = (TextView) findViewById(R.id.thumbnailView);
        View viewFindViewById5 = findViewById(R.id.photoButton);
        this.photoButton = (ImageButton) viewFindViewById5;
        View viewFindViewById6 = findViewById(R.id.reviewButton);
        this.reviewButton = (ImageButton) viewFindViewById6;
        View viewFindViewById7 = findViewById(R.id.photoReviewTextview);
        this.photoReviewView = (TextView) viewFindViewById7;
        this.errorLabel.setText(questionModel.label);
        // Only a required value of exactly 1 makes the question required; 0, 2 or any other value
        // leave it optional.
        this.isRequired = questionModel.required == 1;
        // Options come as comma-separated HTML text; "Not Answered" is always the first choice
        String optionsString = Html.fromHtml(questionModel.options, 0).toString();
        if (optionsString.length() > 0) {
            // Example: HTML text "Red,Blue" becomes "Not Answered,Red,Blue", and empty text leaves
            // just "Not Answered", so the split always has at least one piece.
            optionsString = "Not Answered," + optionsString;
        } else {
            optionsString = "Not Answered";
        }
        Iterable listSplit = (Iterable) n4.g_2.w(optionsString, new String[]{","});
        Collection arrayList = new ArrayList(T3.m_2.g(listSplit, 10));
        Iterator it = listSplit.iterator();
        while (it.hasNext()) {
            arrayList.add(n4.g_2.C((String) it.next()).toString());
        }
        Iterable iterable = (List) arrayList;
        Collection arrayList2 = new ArrayList();
        // Only pieces whose text is non-empty after n4.g_2.C are kept in options.
        for (Object obj : iterable) {
            if (((String) obj).length() > 0) {
                arrayList2.add(obj);
            }
        }
        this.options = (List) arrayList2;
        // A key that already carries the question order is used as metadata as it is
        String key = questionModel.key;
        // Otherwise the metadata is built from ids. For example, checklistQuestionId 5 and
        // questionOrder 2 give "checklist_question_id:5,question_order:2".
        this.metaData = n4.g_2.k(key, "question_order") ? key : "checklist_question_id:" + questionModel.checklistQuestionId + ",question_order:" + questionModel.questionOrder;
        // The same listener class serves the photo button, the review text and the review button,
        // and only the kind number passed here tells them apart.
        this.photoButton.setOnClickListener(new OptionQuestionClickListener(this, 0));
        this.photoReviewView.setOnClickListener(new OptionQuestionClickListener(this, 1));
        this.reviewButton.setOnClickListener(new OptionQuestionClickListener(this, 2));
    }
    public int getQuestionId() {
        return this.questionModel.id;
    }

    @Override
    public boolean validate() {
        // Passes when the question is optional or g4.i.a of answerValue and "Not Answered" is
        // false. A pass hides the required message and removes the label's error icon, and a fail
        // shows both.
        if (!this.isRequired || !g4.i.a(this.answerValue, "Not Answered")) {
            // 8 is View.GONE and 0 is View.VISIBLE.
            this.requiredErrorView.setVisibility(8);
            setError("");
            return true;
        }
        this.requiredErrorView.setVisibility(0);
        setError("This question is required");
        return false;
    }

    @Override
    public Answer getAnswer() {
        long jCurrentTimeMillis = System.currentTimeMillis();
        // The timestamp uses the device clock and default locale in year-month-day
        // hour:minute:second form, and it is taken fresh on every call.
        String app_date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(jCurrentTimeMillis));
        int checklistQuestionId = this.questionModel.checklistQuestionId;
        String str = this.answerValue;
        String str2 = this.metaData;
        return new Answer(app_date, checklistQuestionId, str, this.photoPath, str2, null, null, null, 7872);
    }

    /**
     * Only an icon marks the error: the message text is never displayed, and a null or empty
     * message just leaves the icon cleared.
     */
    public void setError(String error) {
        // Clearing first means a repeated call leaves at most one icon, and an empty message
        // removes it.
        this.errorLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        if (!(error == null || error.length() == 0)) {
            TextView textView = this.errorLabel;
            Drawable drawable = getContext().getDrawable(R.drawable.baseline_error_24);
            textView.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, (Drawable) null, drawable, (Drawable) null);
        }
    }
    public void setOnPhotoButtonClickListener(PhotoButtonListener listener) {
        this.photoButtonListener = listener;
    }
    public void setOnPhotoReviewTextviewClickListener(PhotoReviewListener listener) {
        this.photoReviewListener = listener;
    }

    /**
     * Each call replaces the earlier path, so only the last captured photo reaches getAnswer. The
     * review text is shown here but never hidden again.
     */
    public void setCapturedPhoto(String path) {
        this.photoPath = path;
        this.photoReviewView.setVisibility(VISIBLE);
    }

}
