/*
 * Fetches a task's update history and inflates one row per update into layoutUpdates, making
 * cardUpdates visible when there is at least one. Each row shows the formatted time, the note, the
 * author matched against staffList, and the changed fields rendered through TaskChangeHandler. Any
 * exception other than cancellation ends the load without logging, and rows already added stay in
 * place.
 */
package app.home.bindings

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import com.pelvazo.android.tasks.R
import com.pelvazo.android.tasks.ui.fragments.TaskDetailFragment
import kotlin.coroutines.cancellation.CancellationException

suspend fun TaskDetailFragment.loadTaskUpdates(taskId: String) {
    try {
        val result = taskRepository.getTaskUpdates(taskId)

        if (result.isSuccess) {
            val updates = result.getOrNull()
            if (!updates.isNullOrEmpty()) {
                cardUpdates.visibility = View.VISIBLE

                val inflater = LayoutInflater.from(requireContext())

                updates.forEach { update ->
                    val itemView = inflater.inflate(R.layout.item_task_update, layoutUpdates, false)

                    val tvUpdateTime = itemView.findViewById<TextView>(R.id.tvUpdateTime)
                    val tvUpdatedBy = itemView.findViewById<TextView>(R.id.tvUpdatedBy)
                    val tvUpdateNote = itemView.findViewById<TextView>(R.id.tvUpdateNote)
                    val tvUpdatedField = itemView.findViewById<TextView>(R.id.tvUpdatedFields)

                    Log.d("TaskDetailFragment", "Update: $update")

                    tvUpdateTime.text = TaskDetailFragment.formatDateTime(update.updatedTime)

                    tvUpdateNote.text = update.note
                    // Hides the note line when the note is empty or only whitespace.
                    tvUpdateNote.isVisible = tvUpdateNote.text.isNotBlank()

                    // The author is looked up by id in the staffList already held by the fragment;
                    // if no staff id matches, the unknown-person string is shown.
                    val staff = staffList.find { it.id == update.updatedBy }
                    if (staff != null) {
                        tvUpdatedBy.text = getString(R.string.updated_by, staff.firstName, staff.lastName)
                    } else {
                        tvUpdatedBy.text = getString(R.string.unknown_person)
                    }

                    // Puts one changed field on each line as "old ➔ new", e.g. "Priority: Low ➔ High".
                    // A null map leaves the text empty.
                    tvUpdatedField.text = update.updatedFields?.entries?.joinToString("\n") { entry ->
                        TaskChangeHandler(this, 2).invoke(entry) as String
                    }

                    layoutUpdates.addView(itemView)
                }
            }
        }
    } catch (e: Exception) {
        // Rethrowing keeps coroutine cancellation working, since catching Exception would
        // otherwise absorb CancellationException.
        if (e is CancellationException) throw e
    }
}
