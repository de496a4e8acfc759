/*
 * On a tap on an action row, builds a confirmation dialog whose title and message depend on the
 * action, and shows it. Confirming hands the action and fragment to TaskActionDialogListener.
 */
package app.home.bindings;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.pelvazo.android.tasks.model.TaskAction;
import com.pelvazo.android.tasks.ui.fragments.TaskDetailFragment;
import com.pelvazo.android.tasks.R;

/** A task action row's click on the detail screen (the action role of TaskActionListener, mode 0). */
public final class TaskActionClickListener implements View.OnClickListener {
    /**
     * Held as Object and cast back in onClick: target is the TaskDetailFragment and argument is
     * the TaskAction.
     */
    public final Object target;
    public final Object argument;

    public TaskActionClickListener(TaskDetailFragment taskDetailFragment, TaskAction taskAction, View view) {
        this.target = taskDetailFragment;
        this.argument = taskAction;
    }

    @Override
    public final void onClick(View view) {
        String dialogTitle;
        String dialogMessage;
        TaskDetailFragment taskDetailFragment = (TaskDetailFragment) this.target;
        TaskAction taskAction = (TaskAction) this.argument;
        // A checklist slug takes precedence over the status, so an action with a slug and status
        // "Completed" still gets the checklist title. Without a slug, "Completed" offers undo and
        // any other status offers completion.
        if (taskAction.getChecklistSlug().length() > 0) {
            dialogTitle = taskDetailFragment.getString(R.string.action_checklist_title);
        } else if (kotlin.jvm.internal.Intrinsics.areEqual(taskAction.getStatus(), "Completed")) {
            dialogTitle = taskDetailFragment.getString(R.string.action_undo_title);
        } else {
            dialogTitle = taskDetailFragment.getString(R.string.action_complete_title);
        }
        // The message uses the same three-way test as the title, so the two always describe the
        // same case.
        if (taskAction.getChecklistSlug().length() > 0) {
            dialogMessage = taskDetailFragment.getString(R.string.action_checklist_message);
        } else if (kotlin.jvm.internal.Intrinsics.areEqual(taskAction.getStatus(), "Completed")) {
            dialogMessage = taskDetailFragment.getString(R.string.action_undo_message);
        } else {
            dialogMessage = taskDetailFragment.getString(R.string.action_complete_message);
        }
        // requireContext throws IllegalStateException if the fragment is no longer attached when
        // the row is tapped.
        Context dialogContext = taskDetailFragment.requireContext();
        // The positive button passes the action and the fragment to
        // TaskActionDialogListener in mode 0. The negative button only closes the dialog.
        new AlertDialog.Builder(dialogContext).setTitle(dialogTitle).setMessage(dialogMessage)
                .setPositiveButton(R.string.action_yes, new TaskActionDialogListener(0, taskAction, taskDetailFragment))
                .setNegativeButton(R.string.action_no, new DialogDismissListener(0)).show();
    }
}
