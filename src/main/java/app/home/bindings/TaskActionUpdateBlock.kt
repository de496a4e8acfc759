package app.home.bindings

import app.login.taskChecklist
import app.login.updateTaskStatus
import com.pelvazo.android.tasks.model.TaskActionStatusUpdateRequest
import com.pelvazo.android.tasks.ui.fragments.TaskDetailFragment

/**
 * After a checklist comes back filled: links its instance to the task action, then marks the action
 * with the given status. Each step publishes its result, on which the detail screen reloads its actions.
 */
suspend fun taskActionUpdate(
    instanceSlug: String,
    fragment: TaskDetailFragment,
    actionId: String,
    request: TaskActionStatusUpdateRequest
) {
    taskChecklist(fragment.viewModel, instanceSlug, actionId)
    updateTaskStatus(fragment.viewModel, actionId, request)
}
