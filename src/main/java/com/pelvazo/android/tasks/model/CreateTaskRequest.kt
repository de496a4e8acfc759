/*
 * Describes the body for creating a task, which Gson writes with each property under the
 * snake_case JSON key named by its @SerializedName annotation.
 */
package com.pelvazo.android.tasks.model

import com.google.gson.annotations.SerializedName
import java.util.UUID

/**
 * Client, organization, site and priority ids and both GPS coordinates are non-null and must be
 * given. Assignee, group, device, location and times may be null, and actions defaults to an empty
 * list.
 */
data class CreateTaskRequest(
    @SerializedName("title") val title: String,
    @SerializedName("description") val description: String,
    @SerializedName("assigned_to_id") val assignedToId: Int?,
    @SerializedName("assigned_to_pushy_id") val assignedToPushyId: String?,
    @SerializedName("assigned_group_id") val assignedGroupId: Int?,
    @SerializedName("assigned_device_id") val assignedDeviceId: Int?,
    @SerializedName("client_id") val clientId: Int,
    @SerializedName("organization_id") val organizationId: Int,
    @SerializedName("site_id") val siteId: Int,
    @SerializedName("location_id") val locationId: UUID?,
    @SerializedName("priority_id") val priorityId: Int,
    @SerializedName("gps_latitude") val gpsLatitude: Double,
    @SerializedName("gps_longitude") val gpsLongitude: Double,
    @SerializedName("start_time") val startTime: String?,
    @SerializedName("end_time") val endTime: String?,
    @SerializedName("actions") val actions: List<ActionRequest> = emptyList()
)
