package app.home.bindings;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.lifecycle.X_2;

import com.pelvazo.android.tasks.model.TaskAction;
import com.pelvazo.android.tasks.model.TaskActionStatusUpdateRequest;
import com.pelvazo.android.tasks.ui.fragments.TaskDetailFragment;

/**
 * Implementation of {@link DialogInterface.OnClickListener} for the task
 * detail and checklist question dialogs.
 *
 * <p>The {@link #kind} selector chooses which branch is performed:</p>
 * <ul>
 *   <li>0 &mdash; (the task action dialog, moved to
 *       {@link TaskActionDialogListener}).</li>
 *   <li>1 &mdash; records the answer picked from a list and closes the
 *       dialog.</li>
 *   <li>2 &mdash; stores a non-empty text-input answer.</li>
 *   <li>any other value &mdash; appends a non-empty comment to the answer.</li>
 * </ul>
 */
public final class MultiDialogClickListener implements DialogInterface.OnClickListener {

    public final Object first;
    public final int kind;
    public final Object second;

    public MultiDialogClickListener(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 1: {
                Object queryCalrendarListener = second;
                Object textEditor = first;
                // which is the adapter position of the picked item. A null item is recorded as
                // "Not Answered".
                String val = (String) ((ArrayAdapter<?>) queryCalrendarListener).getItem(which);
                if (val == null) {
                    val = "Not Answered";
                }
                app.checklist.ui.ChecklistQuestionView questionView = (app.checklist.ui.ChecklistQuestionView) textEditor;
                questionView.answer = val;
                questionView.answerText.setText(val);
                questionView.hintView.setVisibility(View.GONE);
                questionView.setError("");
                // Only this branch closes the dialog itself.
                dialog.dismiss();
                break;
            }
            case 2: {
                String text = ((android.widget.EditText) first).getText().toString();
                // Empty input leaves the current answer and its text untouched.
                if (text.length() > 0) {
                    app.checklist.ui.TextQuestionView questionView = (app.checklist.ui.TextQuestionView) second;
                    if (text.length() > 0) {
                        questionView.answer = text;
                        questionView.answerText.setText(text);
                    }
                }
                break;
            }
            default: {
                String text = ((android.widget.EditText) first).getText().toString();
                // An empty comment leaves the answer, the comment text and the error unchanged.
                if (text.length() > 0) {
                    app.checklist.ui.RadioCommentPhotoQuestionView questionView = (app.checklist.ui.RadioCommentPhotoQuestionView) second;
                    // The comment is combined with the existing answer using " - ", so repeated
                    // comments add to the answer.
                    questionView.answer = D1.d_2.k(questionView.answer, " - ", text);
                    questionView.commentText.setText(text);
                    questionView.commentHint.setVisibility(View.GONE);
                    questionView.setError("");
                }
                break;
            }
        }
    }
}
