/*
 * Builds a multiple-choice checklist question from a comma-separated option string, with one
 * checkbox per non-empty option, and turns the ticked options into an Answer. Each checkbox gets a
 * CheckboxChangeListener that writes into the shared selectedValues set. validate reads that set
 * for the required rule. getAnswer flattens the set into comma-separated text and also stores that
 * text in savedValue. setupCheckboxes reads savedValue to re-tick boxes, so an answer built by
 * getAnswer can be restored by a later rebuild.
 */
package app.checklist.ui;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import form.PhotoButtonListener;
import form.PhotoReviewListener;
import form.QuestionView;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;
import model.Answer;
import model.QuestionModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public final class CheckboxQuestionView extends LinearLayout implements QuestionView {
    public final QuestionModel questionModel;
    public final boolean required;
    public final TextView titleView;
    public final LinearLayout checkboxContainer;
    public final TextView warningView;
    public final String metaData;
    /**
     * Insertion-ordered, so the answer lists options in the order they were ticked rather than
     * screen order: ticking "B" then "A" gives "B, A".
     */
    public final LinkedHashSet<String> selectedValues;
    /**
     * Comma-separated answer text. It starts as "Not Answered", and that placeholder or an empty
     * value means there is nothing to restore.
     */
    public String savedValue;
    public Object tag;
    public String photoPath;

    public CheckboxQuestionView(Context context, QuestionModel question) {
        super(context);
        this.selectedValues = new LinkedHashSet<String>();
        this.savedValue = "Not Answered";
        this.questionModel = question;
        LayoutInflater.from(context).inflate(R.layout.checkbox_question, this, true);
        this.checkboxContainer = findViewById(R.id.checkboxContainer);
        this.titleView = findViewById(R.id.questionText);
        this.warningView = findViewById(R.id.warningText);
        TextView infoText = findViewById(2131296436);
        this.titleView.setText(question.text);
        // Only requiredType 1 makes the question mandatory; any other value leaves it optional.
        this.required = question.requiredType == 1;
        // Keeps the question's metaData when it already mentions question_order; otherwise builds
        // one, e.g. id 12 and order 3 give "checklist_question_id:12,question_order:3".
        this.metaData = StringsKt.contains(question.metaData, "question_order", false) ? question.metaData : "checklist_question_id:" + question.checklistQuestionId + ",question_order:" + question.questionOrder;
        this.setupCheckboxes(context);
    }

    private final void setupCheckboxes(Context context) {
        // Clearing first lets the method run again without duplicating checkboxes.
        this.checkboxContainer.removeAllViews();
        // HTML entities and tags are resolved before splitting, so "A &amp; B, C" yields the
        // options "A & B" and "C".
        String optionsString = Html.fromHtml(this.questionModel.options, 0).toString();
        List<String> parts = StringsKt.split(optionsString, new String[]{","}, false, 0);
        List<String> trimmedOptions = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(parts, 10));
        for (String part : parts) {
            trimmedOptions.add(StringsKt.trim((CharSequence) part).toString());
        }
        List<String> optionsList = new ArrayList<>();
        // Blank pieces from doubled or trailing commas are dropped: " Yes,,No, " gives only "Yes"
        // and "No".
        for (String option : trimmedOptions) {
            if (option.length() > 0) {
                optionsList.add(option);
            }
        }
        int index = 0;
        for (String option : optionsList) {
            int nextIndex = index + 1;
            if (index < 0) CollectionsKt.throwIndexOverflow();
            CheckBox checkbox = new CheckBox(context);
            // Ids are generated, so they stay unique across questions on one screen.
            checkbox.setId(View.generateViewId());
            checkbox.setText(option);
            // Each box gets its own listener bound to its label text, which is the exact string
            // stored in selectedValues.
            checkbox.setOnCheckedChangeListener(new CheckboxChangeListener(this, option));
            this.checkboxContainer.addView(checkbox);
            index = nextIndex;
        }
        // Restore the checked state from a previously saved answer
        if (this.savedValue.length() > 0 && !"Not Answered".equals(this.savedValue)) {
            // Saved text is split and trimmed to undo the join in getAnswer, so "B, A" restores
            // both "B" and "A".
            List<String> savedParts = StringsKt.split(this.savedValue, new String[]{","}, false, 0);
            List<String> savedList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(savedParts, 10));
            for (String part : savedParts) {
                savedList.add(StringsKt.trim((CharSequence) part).toString());
            }
            IntIterator iterator = RangesKt.until(0, this.checkboxContainer.getChildCount()).iterator();
            while (iterator.hasNext()) {
                View view = this.checkboxContainer.getChildAt(iterator.nextInt());
                CheckBox checkBox;
                // Children that are not CheckBoxes are skipped. Matching against the box label is
                // exact and case-sensitive.
                if (view instanceof CheckBox) {
                    checkBox = (CheckBox) view;
                } else {
                    checkBox = null;
                }
                if (checkBox != null) {
                    boolean checked = false;
                    for (String value : savedList) {
                        if (value.equals(checkBox.getText().toString())) {
                            checked = true;
                            break;
                        }
                    }
                    // When the state changes, setChecked(true) also fires the box's
                    // CheckboxChangeListener. The extra add below is harmless because the set
                    // ignores duplicates.
                    checkBox.setChecked(checked);
                    if (checked) {
                        this.selectedValues.add(checkBox.getText().toString());
                    }
                }
            }
        }
    }

    @Override
    public final boolean validate() {
        // Fails only for a required question with nothing ticked. The warning text is shown (0 is
        // VISIBLE) and the title gets the warning icon.
        if (this.required && this.selectedValues.isEmpty()) {
            this.warningView.setVisibility(0);
            this.setError("This question is required");
            return false;
        }
        // On success the warning is hidden (8 is GONE), and setError with an empty string clears
        // the icon.
        this.warningView.setVisibility(8);
        this.setError("");
        return true;
    }

    @Override
    public Answer getAnswer() {
        long now = System.currentTimeMillis();
        // The timestamp uses the device's default locale and is taken at the moment getAnswer is
        // called.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String timeStamp = dateFormat.format(new Date(now));
        // LinkedHashSet.toString gives "[B, A]". Stripping the brackets and trimming gives "B, A",
        // and an empty set gives an empty string.
        String selected = this.selectedValues.toString();
        Pattern pattern = Pattern.compile("[\\[\\]]");
        String cleaned = pattern.matcher(selected).replaceAll("");
        // Storing the flattened text lets a later setupCheckboxes re-tick the same boxes.
        this.savedValue = StringsKt.trim((CharSequence) cleaned).toString();
        return new Answer(timeStamp, this.questionModel.checklistQuestionId, this.savedValue, this.photoPath, this.metaData, null, null, null, 7872);
    }

    public int getQuestionId() {
        return this.questionModel.questionId;
    }

    public final void setCapturedPhoto(String photoPath) {
        this.photoPath = photoPath;
    }

    public void setError(String error) {
        // Always clears the title's compound drawables first, so a null or empty error just
        // removes any icon; any other text puts the warning icon on the right.
        this.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        if (error != null && error.length() != 0) {
            this.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, this.getContext().getDrawable(R.drawable.ic_warning), null);
        }
    }

    /**
     * Both photo listener setters ignore their argument; this view stores no photo callbacks.
     */
    public final void setOnPhotoButtonClickListener(PhotoButtonListener listener) {
    }

    public final void setOnPhotoReviewTextviewClickListener(PhotoReviewListener listener) {
    }
}
