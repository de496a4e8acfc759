/*
 * Holds one task mapped by Gson from snake_case JSON keys, covering assignment, ownership, timing
 * and status. The start and end strings are reformatted on every read by one private formatter,
 * and whether the task is active comes from its status id and deleted flag.
 */
package com.pelvazo.android.tasks.model

import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

data class Task(
    @SerializedName("id") val id: String,
    @SerializedName("title") val title: String,
    @SerializedName("description") val description: String?,
    @SerializedName("assigned_to_id") val assignedToId: Int?,
    @SerializedName("assigned_group_id") val assignedGroupId: Int?,
    @SerializedName("assigned_device_id") val assignedDeviceId: Int?,
    @SerializedName("client_id") val clientId: Int,
    @SerializedName("created_by") val createdBy: Int,
    @SerializedName("created_time") val createdTime: String,
    @SerializedName("deleted") val deleted: Boolean,
    @SerializedName("end_time") val endTime: String?,
    @SerializedName("last_note") val lastNote: String?,
    @SerializedName("location_id") val locationId: String?,
    @SerializedName("organization_id") val organizationId: Int,
    @SerializedName("priority_id") val priorityId: Int,
    @SerializedName("repetition_id") val repetitionId: Int?,
    @SerializedName("site_id") val siteId: Int,
    @SerializedName("start_time") val startTime: String?,
    @SerializedName("status_id") val statusId: Int,
    @SerializedName("updated_by") val updatedBy: Int?,
    @SerializedName("updated_time") val updatedTime: String?
) {
    // Helper properties with the formatted start and end times
    val formattedStartTime: String
        get() = formatDateTimeString(startTime)

    val formattedEndTime: String
        get() = formatDateTimeString(endTime)

    // Helper function to determine if this is an active task
    fun isActive(): Boolean {
        // Only status ids 1 and 2 count, and a deleted task is inactive whatever its status.
        return (statusId == 1 || statusId == 2) && !deleted
    }

    // Converts a UTC timestamp to local "yyyy-MM-dd HH:mm"; unparsable input is returned unchanged
    private fun formatDateTimeString(dateString: String?): String {
        // Null or empty times give this placeholder before any parsing is tried.
        if (dateString.isNullOrEmpty()) return "Not set"

        return try {
            // New formatters are built on each call, so no SimpleDateFormat instance is shared
            // between reads or threads.
            val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
            // Input is read as UTC while the output formatter keeps the device zone, so 08:15:00
            // UTC shows as 10:15 on a UTC+2 device.
            inputFormat.timeZone = TimeZone.getTimeZone("UTC")
            val date = inputFormat.parse(dateString)

            val outputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
            outputFormat.format(date ?: Date())
        } catch (e: Exception) {
            // Any parse failure returns the raw string instead of throwing.
            dateString
        }
    }
}
