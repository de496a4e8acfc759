/*
 * Gson request body for changing a task, with each Kotlin property mapped to a snake_case JSON
 * key.
 */
package com.pelvazo.android.tasks.model

import com.google.gson.annotations.SerializedName

data class TaskUpdateRequest(
    @SerializedName("deleted")
    val deleted: Boolean = false,
    @SerializedName("title")
    val title: String,
    @SerializedName("description")
    val description: String,
    @SerializedName("status_id")
    val statusId: Int,
    @SerializedName("priority_id")
    val priorityId: Int,
    @SerializedName("assigned_to_id")
    val assignedToId: Int?,
    @SerializedName("assigned_to_pushy_id")
    val assignedToPushyId: String?,
    @SerializedName("location_id")
    val locationId: String?,
    @SerializedName("start_time")
    val startTime: String?,
    @SerializedName("end_time")
    val endTime: String?,
    @SerializedName("note")
    val note: String?,
    @SerializedName("gps_latitude")
    val gpsLatitude: Double?,
    @SerializedName("gps_longitude")
    val gpsLongitude: Double?
)
