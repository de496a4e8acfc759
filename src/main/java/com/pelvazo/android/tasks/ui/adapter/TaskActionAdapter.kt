/*
 * Shows task actions in a RecyclerView, one row per action with its description and a radio
 * button. The button is checked when the action's status equals "Completed". Rows are inflated
 * once per holder and rebound as they scroll into view. Checking a button passes that action to
 * the listener given at construction; unchecking reports nothing.
 */
package com.pelvazo.android.tasks.ui.adapter

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelvazo.android.tasks.R
import com.pelvazo.android.tasks.model.TaskAction

class TaskActionAdapter(
    private var taskActions: List<TaskAction>,
    private val onItemCheckListener: OnItemCheckListener
) : RecyclerView.Adapter<TaskActionAdapter.TaskActionViewHolder>() {

    interface OnItemCheckListener {
        fun onItemCheck(taskAction: TaskAction)
    }

    class TaskActionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textViewDescription: TextView = itemView.findViewById(R.id.tvTaskDescription)
        val radioIsChecked: RadioButton = itemView.findViewById(R.id.rbTaskCompleted)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaskActionViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_task_detail_action, parent, false)
        return TaskActionViewHolder(view)
    }

    override fun onBindViewHolder(holder: TaskActionViewHolder, position: Int) {
        val currentItem = taskActions[position]
        Log.e("Config", " task $currentItem")

        holder.textViewDescription.text = currentItem.description

        // The old listener is cleared before isChecked is set, so a recycled holder does not fire
        // its previous item's callback when the new state is applied.
        holder.radioIsChecked.setOnCheckedChangeListener(null)
        holder.radioIsChecked.isChecked = currentItem.status == "Completed"
        holder.radioIsChecked.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) onItemCheckListener.onItemCheck(currentItem)
        }
    }

    override fun getItemCount() = taskActions.size

}
