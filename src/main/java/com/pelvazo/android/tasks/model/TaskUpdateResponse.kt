/*
 * Gson envelope for an update result; message and data are nullable, so callers must handle a
 * response without a task.
 */
package com.pelvazo.android.tasks.model

import com.google.gson.annotations.SerializedName

data class TaskUpdateResponse(
    @SerializedName("success")
    val success: Boolean,
    @SerializedName("message")
    val message: String?,
    @SerializedName("data")
    val data: Task?
)
