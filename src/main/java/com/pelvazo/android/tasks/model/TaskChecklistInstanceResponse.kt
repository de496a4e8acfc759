/*
 * Gson response envelope that holds only a message and success flag, with no data payload.
 */
package com.pelvazo.android.tasks.model

import com.google.gson.annotations.SerializedName

data class TaskChecklistInstanceResponse(
    @SerializedName("message")
    val message: String,
    @SerializedName("success")
    val success: Boolean,
)
