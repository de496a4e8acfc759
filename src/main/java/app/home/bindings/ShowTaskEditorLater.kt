/*
 * Suspends collecting AppEvents.taskEvents, passing each event in order to handleTaskEvent.
 */
package app.home.bindings

import com.pelvazo.android.tasks.ui.fragments.TaskEditFragment
import events.AppEvents

suspend fun TaskEditFragment.showTaskEditorLater() {
    AppEvents.taskEvents.collect { event ->
        handleTaskEvent(event)
    }
}
