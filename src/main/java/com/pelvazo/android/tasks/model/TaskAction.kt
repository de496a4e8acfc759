/*
 * Holds one checklist action of a task, mapped by Gson from snake_case JSON keys and linked to its
 * task by taskId and taskCreatedTime, with actionOrder giving its position. Only status is a var,
 * so changing it in place also changes equals and hashCode.
 */
package com.pelvazo.android.tasks.model

import com.google.gson.annotations.SerializedName

data class TaskAction(
    @SerializedName("id") val id: String,
    @SerializedName("task_id") val taskId: String,
    @SerializedName("task_created_time") val taskCreatedTime: String,
    @SerializedName("checklist_slug") val checklistSlug: String,
    @SerializedName("deleted") val deleted: Boolean,
    @SerializedName("created_time") val createdTime: String,
    @SerializedName("updated_time") val updatedTime: String,
    @SerializedName("created_by") val createdBy: Int?,
    @SerializedName("updated_by") val updatedBy: Int?,
    @SerializedName("description") val description: String,
    @SerializedName("status") var status: String,
    @SerializedName("checklist_name") val checklistName: String,
    @SerializedName("action_order") val actionOrder: Int,
    @SerializedName("completed_at") val completedAt: String?
)
