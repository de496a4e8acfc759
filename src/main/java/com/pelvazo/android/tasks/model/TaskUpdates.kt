/*
 * Gson model of one recorded change to a task, holding its note, the updater's id, the time and
 * the fields that changed.
 */
package com.pelvazo.android.tasks.model

import com.google.gson.annotations.SerializedName

data class TaskUpdates(
    @SerializedName("id")
    val id: Int,
    @SerializedName("note")
    val note: String,
    @SerializedName("updated_fields")
    val updatedFields: Map<String, Map<String, Any>>?,
    @SerializedName("updated_by")
    val updatedBy: Int,
    @SerializedName("updated_time")
    val updatedTime: String
)
