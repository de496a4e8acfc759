/*
 * When the checklist activity returns RESULT_OK, reads the task and action ids from the fragment's
 * device preferences and the checklist instance slug from the result intent. It then launches
 * taskActionUpdate with a "Completed" request, which links the instance to the action and then
 * completes the action. Each OK result also overwrites the fragment's currentTaskId.
 */
package app.camera.ime;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.LifecycleOwnerKt;

import app.home.bindings.TaskActionUpdateBlockKt;

import com.pelvazo.android.tasks.model.TaskActionStatusUpdateRequest;
import com.pelvazo.android.tasks.ui.fragments.TaskDetailFragment;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/** The checklist's result on the task detail screen (the checklist role of MultiplexCallback, kind 4). */
public final class ChecklistResultCallback implements ActivityResultCallback<ActivityResult> {
    public final TaskDetailFragment target;

    public ChecklistResultCallback(TaskDetailFragment target) {
        this.target = target;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        Intrinsics.checkNotNullParameter(result, "result");
        // Any result code other than RESULT_OK is ignored.
        if (result.getResultCode() == Activity.RESULT_OK) {
            TaskDetailFragment fragment = target;
            fragment.currentTaskId = String.valueOf(fragment.getDeviceStorage().prefs.getString("task_id", null));
            String actionId = String.valueOf(fragment.getDeviceStorage().prefs.getString("task_action_id", null));
            // A missing intent or extra becomes the text "null" here, and taskActionUpdate treats
            // that, like an empty slug, as no instance and changes nothing.
            String instanceSlug = String.valueOf(result.getData() != null ? result.getData().getStringExtra("checklistInstanceSlug") : null);

            if (fragment.currentTaskId.length() > 0) {
                // Prepare payload
                TaskActionStatusUpdateRequest requestComplete = new TaskActionStatusUpdateRequest("Completed");
                // Runs in the view lifecycle scope, so the update is cancelled if the fragment's
                // view is destroyed. getViewLifecycleOwner throws if there is no view when the
                // result arrives.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment.getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                        (scope, c) -> TaskActionUpdateBlockKt.taskActionUpdate(instanceSlug, fragment, actionId, requestComplete, c));
            }
        }
    }
}
