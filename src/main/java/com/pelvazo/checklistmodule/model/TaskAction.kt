/*
 * Holds one checklist task action read by Gson and turns its created and completed timestamps into
 * display text. Both formatted getters pass their raw value through formatDateTimeString on every
 * read, so nothing is cached. Status is the only mutable field.
 */
package com.pelvazo.checklistmodule.model

import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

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
) {
    val formattedStartTime: String
        get() = formatDateTimeString(createdTime)

    /**
     * completedAt may be null, which makes this return "Not set".
     */
    val formattedEndTime: String
        get() = formatDateTimeString(completedAt)

    private fun formatDateTimeString(dateTimeString: String?): String {
        if (dateTimeString.isNullOrEmpty()) return "Not set"
        
        return try {
            val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).apply {
                // Input is read as UTC, but the output formatter keeps the device's default zone,
                // so shown times shift to local time.
                timeZone = TimeZone.getTimeZone("UTC")
            }
            // parse reads only the leading text that matches the pattern, so trailing fractional
            // seconds or a zone suffix are ignored.
            val date = inputFormat.parse(dateTimeString)
            val outputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
            outputFormat.format(date ?: Date())
        } catch (e: Exception) {
            // Any parse failure returns the raw string unchanged.
            dateTimeString
        }
    }
}
