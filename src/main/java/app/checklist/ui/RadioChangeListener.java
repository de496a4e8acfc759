/*
 * Copies a radio choice into the answer field of the question view it was built for and clears
 * that view's required warning. kind 0 serves RadioQuestionView with Yes and No. kind 1 serves
 * RadioCommentPhotoQuestionView and any other kind serves RadioPhotoQuestionView, both also
 * accepting Na. The layout is cast according to kind, so a kind that does not match the view
 * throws ClassCastException on the first change.
 */
package app.checklist.ui;

import android.widget.LinearLayout;
import android.widget.RadioGroup;

public final class RadioChangeListener implements RadioGroup.OnCheckedChangeListener {
    public final int kind;
    public final LinearLayout layout;

    public RadioChangeListener(LinearLayout layout, int kind) {
        this.kind = kind;
        this.layout = layout;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // kind selects which question view type this listener updates
        switch (kind) {
            case 0:
                // String.valueOf turns an id that matches no button, such as -1 after the group is
                // cleared, into the text "null". The answer is therefore never empty, and the
                // warning is always cleared.
                String answer = String.valueOf(checkedId == R.id.yesRadio ? "Yes" : checkedId == R.id.noRadio ? "No" : null);
                RadioQuestionView radioQuestionView = (RadioQuestionView) layout;
                radioQuestionView.selectedAnswer = answer;
                if (answer.length() > 0) {
                    radioQuestionView.requiredErrorView.setVisibility(8);
                    radioQuestionView.setError("");
                    return;
                }
                return;
            case 1:
                // Same mapping as kind 0 plus naRadio, which is stored as "Na"; unmatched ids
                // again become "null".
                String str = checkedId == R.id.yesRadio ? "Yes" : checkedId == R.id.noRadio ? "No" : checkedId == R.id.naRadio ? "Na" : null;
                RadioCommentPhotoQuestionView radioCommentPhotoQuestionView = (RadioCommentPhotoQuestionView) layout;
                radioCommentPhotoQuestionView.selectedAnswer = String.valueOf(str);
                if (radioCommentPhotoQuestionView.selectedAnswer.length() > 0) {
                    radioCommentPhotoQuestionView.warningView.setVisibility(8);
                    radioCommentPhotoQuestionView.setError("");
                    return;
                }
                return;
            default:
                String str2 = checkedId == R.id.yesRadio ? "Yes" : checkedId == R.id.noRadio ? "No" : checkedId == R.id.naRadio ? "Na" : null;
                RadioPhotoQuestionView radioPhotoQuestionView = (RadioPhotoQuestionView) layout;
                radioPhotoQuestionView.selectedAnswer = String.valueOf(str2);
                if (radioPhotoQuestionView.selectedAnswer.length() > 0) {
                    radioPhotoQuestionView.warningView.setVisibility(8);
                    radioPhotoQuestionView.setError("");
                    return;
                }
                return;
        }
    }
}
