/*
 * Describes a task template read from JSON by Gson, whose SerializedName annotations bind each
 * snake_case key to its camelCase property. The template nests its steps as a list of
 * TaskTemplateAction.
 */
package com.pelvazo.android.tasks.model

import com.google.gson.annotations.SerializedName

/**
 * Only assignedDeviceId, assignedGroupId and locationId are nullable, so the JSON may omit or null
 * just those; id and locationId are strings while the other ids are integers.
 */
data class TaskTemplate(
    @SerializedName("actions")
    val actions: List<TaskTemplateAction>,
    @SerializedName("assigned_device_id")
    val assignedDeviceId: Int?,
    @SerializedName("assigned_group_id")
    val assignedGroupId: Int?,
    @SerializedName("assigned_to_id")
    val assignedToId: Int,
    @SerializedName("client_id")
    val clientId: Int,
    @SerializedName("created_by")
    val createdBy: Int,
    @SerializedName("created_time")
    val createdTime: String,
    @SerializedName("deleted")
    val deleted: Boolean,
    @SerializedName("description")
    val description: String,
    @SerializedName("id")
    val id: String,
    @SerializedName("location_id")
    val locationId: String?,
    @SerializedName("organization_id")
    val organizationId: Int,
    @SerializedName("priority_id")
    val priorityId: Int,
    @SerializedName("site_id")
    val siteId: Int,
    @SerializedName("title")
    val title: String,
    @SerializedName("updated_time")
    val updatedTime: String
)
