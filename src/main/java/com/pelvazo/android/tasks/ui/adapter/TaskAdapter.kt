/*
 * Renders tasks as clickable RecyclerView rows showing title, description, time range, and
 * priority and status labels colored by their numeric ids. As a ListAdapter, it receives whole
 * lists and uses TaskDiffCallback to work out which rows were added, removed, moved or changed.
 * Each row's click calls the callback passed at construction with the task it currently shows.
 * Unrecognised priority or status ids fall back to an Unknown label and color instead of failing.
 */
package com.pelvazo.android.tasks.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.pelvazo.android.tasks.R
import com.pelvazo.android.tasks.model.Task

class TaskAdapter(
    private val onTaskClicked: (Task) -> Unit
) : ListAdapter<Task, TaskAdapter.TaskViewHolder>(TaskDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaskViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_task, parent, false)
        return TaskViewHolder(view)
    }

    override fun onBindViewHolder(holder: TaskViewHolder, position: Int) {
        val task = getItem(position)
        holder.bind(task)
    }

    /**
     * The holder is inner so bind can reach the adapter's onTaskClicked callback; the view lookups
     * happen once per holder, not on every bind.
     */
    inner class TaskViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvTaskTitle: TextView = itemView.findViewById(R.id.tvTaskTitle)
        private val tvTaskDescription: TextView = itemView.findViewById(R.id.tvTaskDescription)
        private val tvTaskTime: TextView = itemView.findViewById(R.id.tvTaskTime)
        private val tvTaskPriority: TextView = itemView.findViewById(R.id.tvTaskPriority)
        private val tvTaskStatus: TextView = itemView.findViewById(R.id.tvTaskStatus)

        private val context: Context = itemView.context

        fun bind(task: Task) {
            tvTaskTitle.text = task.title
            // A null description shows placeholder text instead of leaving the row blank.
            tvTaskDescription.text = task.description ?: "No description"
            // Both preformatted times go to the string resource, which decides how the range
            // reads.
            tvTaskTime.text = context.getString(
                R.string.start_to_end_time,
                task.formattedStartTime,
                task.formattedEndTime
            )

            // Set priority
            val priorityText = when (task.priorityId) {
                1 -> "Critical"
                2 -> "High"
                3 -> "Medium"
                4 -> "Low"
                else -> "Unknown"
            }
            // Ids 1 to 4 map to Critical through Low; any other id, such as 0 or 5, shows Unknown
            // and, below, the unknown color.
            tvTaskPriority.text = context.getString(R.string.priority_text, priorityText)

            // Color-code priority based on level
            val priorityColor = when (task.priorityId) {
                1 -> R.color.priority_critical
                2 -> R.color.priority_high
                3 -> R.color.priority_medium
                4 -> R.color.priority_low
                else -> R.color.priority_unknown
            }
            // The color is resolved from its resource on every bind; Context.getColor(int) needs
            // API level 23 or later.
            tvTaskPriority.setTextColor(itemView.context.getColor(priorityColor))

            // Set status
            val statusText = when (task.statusId) {
                1 -> "New"
                2 -> "In Progress"
                3 -> "Cancelled"
                4 -> "Completed"
                else -> "Unknown"
            }
            // For example, a statusId of 2 gives "In Progress" here and the in-progress color
            // below.
            tvTaskStatus.text = context.getString(R.string.status_text, statusText)

            // Color-code status
            val statusColor = when (task.statusId) {
                1 -> R.color.status_new
                2 -> R.color.status_in_progress
                3 -> R.color.status_cancelled
                4 -> R.color.status_completed
                else -> R.color.status_unknown
            }
            tvTaskStatus.setTextColor(itemView.context.getColor(statusColor))

            // Set up click listener
            itemView.setOnClickListener {
                // The listener is set again on each bind, so a recycled row reports the task it
                // now shows, not an earlier one.
                onTaskClicked(task)
            }
        }
    }

    class TaskDiffCallback : DiffUtil.ItemCallback<Task>() {
        /**
         * Rows are matched by id, so a task whose other fields change keeps its row and is updated
         * in place rather than removed and re-added.
         */
        override fun areItemsTheSame(oldItem: Task, newItem: Task): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: Task, newItem: Task): Boolean {
            // Uses Task's equals, so which field changes cause a rebind depends on how Task
            // defines equality.
            return oldItem == newItem
        }
    }
}
