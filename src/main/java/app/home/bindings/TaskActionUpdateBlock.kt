package app.home.bindings

import app.login.taskChecklist
import app.login.updateTaskStatus
import com.pelvazo.android.tasks.model.TaskActionStatusUpdateRequest
import com.pelvazo.android.tasks.ui.fragments.TaskDetailFragment
import network.TaskSuccess

/**
 * After a checklist comes back filled: links its instance to the task action, then, once the link has
 * succeeded, marks the action with the given status. A checklist left without submitting brings back no
 * instance ("null") and changes nothing. Each step publishes its result, on which the detail screen reloads
 * its actions.
 */
suspend fun taskActionUpdate(
    instanceSlug: String,
    fragment: TaskDetailFragment,
    actionId: String,
    request: TaskActionStatusUpdateRequest
) {
    if (instanceSlug.isEmpty() || instanceSlug == "null") return
    taskChecklist(fragment.viewModel, instanceSlug, actionId)
    if (fragment.viewModel.mutableChecklistLinkResult.value is TaskSuccess) updateTaskStatus(fragment.viewModel, actionId, request)
}
