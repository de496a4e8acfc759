/*
 * On the dialog's positive button, acts on the TaskAction in first for the TaskDetailFragment in
 * second. An action with a checklist opens ChecklistActivity through the fragment's
 * checklistLauncher, unless its status is already "Completed". An action without a checklist has
 * its status flipped through the view model, and the task is then reloaded.
 */
package app.home.bindings;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelKt;

import com.pelvazo.android.tasks.model.TaskAction;
import com.pelvazo.android.tasks.model.TaskActionStatusUpdateRequest;
import com.pelvazo.android.tasks.ui.fragments.TaskDetailFragment;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * OK on a task action's dialog (the task action role of MultiDialogClickListener, kind 0): opens the
 * checklist of an action that has one, or toggles the status of an action without a checklist.
 */
public final class TaskActionDialogListener implements DialogInterface.OnClickListener {

    /**
     * Must be a TaskAction, and second must be a TaskDetailFragment; the casts in onClick throw
     * otherwise.
     */
    public final Object first;
    public final int kind;
    public final Object second;

    public TaskActionDialogListener(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TaskAction action = (TaskAction) first;

        if (action.getChecklistSlug().length() > 0) {
            if (!kotlin.jvm.internal.Intrinsics.areEqual(action.getStatus(), "Completed")) {
                try {
                    TaskDetailFragment fragment = (TaskDetailFragment) second;
                    // Saves the task and action ids to device storage before launching.
                    // ChecklistResultCallback reads its task and action ids from device storage
                    // when the checklist returns.
                    fragment.getDeviceStorage().saveTaskInfo(action.getTaskId(), action.getId());
                    android.content.Intent intent = new android.content.Intent(fragment.requireContext(), com.pelvazo.checklistmodule.ui.ChecklistActivity.class);
                    intent.putExtra("EXTRA_DEVICE_USERNAME", fragment.getDeviceStorage().getDeviceUsername());
                    intent.putExtra("EXTRA_CHECKLIST_SLUG", action.getChecklistSlug());
                    intent.putExtra("EXTRA_DEVICE_TOKEN", fragment.getDeviceStorage().getDeviceToken());
                    intent.putExtra("EXTRA_PORTAL_URL", "https://portal.example/");
                    // The intent carries the device username and token, the checklist slug and the
                    // portal address to the checklist activity.
                    fragment.checklistLauncher.launch(intent);
                } catch (Exception ex) {
                    // Any exception while building or launching the intent shows this toast
                    // instead of crashing.
                    Toast.makeText(((TaskDetailFragment) second).getContext(), "Unable to open task details", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(((TaskDetailFragment) second).getContext(), "Task action already completed.", Toast.LENGTH_SHORT).show();
            }
        } else {
            TaskDetailFragment fragment = (TaskDetailFragment) second;

            String newStatus;
            // Any status other than "Completed", such as "New", becomes "Completed", and
            // "Completed" goes back to "New".
            if (!kotlin.jvm.internal.Intrinsics.areEqual(action.getStatus(), "Completed")) {
                newStatus = "Completed";
            } else {
                newStatus = "New";
            }

            TaskActionStatusUpdateRequest request = new TaskActionStatusUpdateRequest(newStatus);

            app.login.NfcStateViewModel viewModel = fragment.getViewModel();
            String actionId = action.getId();
            // The update runs in the view model's scope and the reload in the fragment's lifecycle
            // scope. Neither launch waits for the other, and the reload is cancelled if the
            // fragment is destroyed.
            BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    (scope, c) -> app.login.UpdateTaskStatusContinuationKt.updateTaskStatus(viewModel, actionId, request, c));

            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    (scope, c) -> OpenTaskAfterDelayKt.reloadTaskAfterDelay(fragment, action, c));
        }
    }
}
