/*
 * Loads a task's actions from the repository and adds one inflated row per action to
 * layoutTaskAction, showing the card and a completed-count header. Each row opens through
 * TaskActionClickListener on click, and a long-press sets it back to Pending locally.
 * actionsLoading is set false on every exit, including success, logged failure and cancellation.
 */
package app.home.bindings

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast
import com.pelvazo.android.tasks.R
import com.pelvazo.android.tasks.ui.fragments.TaskDetailFragment
import kotlin.coroutines.cancellation.CancellationException

suspend fun TaskDetailFragment.loadTaskActions(taskId: String) {

    try {
        val result = taskRepository.getTaskActions(taskId)

        if (result.isSuccess) {
            val taskActions = result.getOrNull()
            // A failed result, a null list or an empty list leaves the card's visibility untouched
            // and adds no rows.
            if (!taskActions.isNullOrEmpty()) {
                cardTaskAction.visibility = View.VISIBLE
                val inflater = LayoutInflater.from(requireContext())

                // Counts only actions whose status is exactly "Completed"; for example, 2
                // completed out of 5 gives the header "(2/5)".
                var counter = 0
                taskActions.forEach { tasks ->

                    val actionView = inflater.inflate(R.layout.item_task_actions, layoutTaskAction, false)

                    val radioButton = actionView.findViewById<RadioButton>(R.id.radioAction)
                    val descriptionText = actionView.findViewById<TextView>(R.id.tvActionDescription)


                    descriptionText.text = tasks.description
                    if (tasks.status == "Completed"){
                        radioButton.isChecked = true
                        counter++
                    }

                    actionView.setOnClickListener(TaskActionClickListener(this, tasks, actionView))

                    // Only the radio button, the description text and the in-memory status change;
                    // no repository call is made here, and returning true consumes the event so no
                    // click follows.
                    actionView.setOnLongClickListener {
                        // Reset status in UI
                        radioButton.isChecked = false
                        descriptionText.text = tasks.description

                        // Reset status in data model
                        tasks.status = "Pending"

                        Toast.makeText(requireContext(), "Status reset to Pending", Toast.LENGTH_SHORT).show()
                        true
                    }

                    layoutTaskAction.addView(actionView)
                }

                tvActionCount.text = "($counter/${taskActions.size})"
            }
        }
    }catch (e: Exception){
        if (e is CancellationException) throw e
        // Failures other than cancellation are only logged, and any rows added before the exception stay.
        Log.e("TASK ACTION" ," Tash Actions Erros: ${e.message}")
    }finally {
        actionsLoading = false
    }
}
