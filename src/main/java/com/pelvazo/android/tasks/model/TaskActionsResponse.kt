/*
 * Gson response envelope in which the JSON data array becomes taskActions, alongside the server's
 * message text and success flag.
 */
package com.pelvazo.android.tasks.model

import com.google.gson.annotations.SerializedName

data class TaskActionsResponse(
    @SerializedName("data")
    val taskActions: List<TaskAction>,
    @SerializedName("message")
    val message: String,
    @SerializedName("success")
    val success: Boolean,
)
