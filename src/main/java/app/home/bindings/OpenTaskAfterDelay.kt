/*
 * Waits 500 ms, then reloads the task identified by the action's taskId.
 */
package app.home.bindings

import com.pelvazo.android.tasks.model.TaskAction
import com.pelvazo.android.tasks.ui.fragments.TaskDetailFragment
import kotlinx.coroutines.delay

suspend fun TaskDetailFragment.reloadTaskAfterDelay(action: TaskAction) {
    delay(500L)
    reloadTask(action.taskId)
}
