/*
 * Gson response envelope in which the JSON data array becomes tasks, alongside the server's
 * message and success flag.
 */
package com.pelvazo.android.tasks.model

import com.google.gson.annotations.SerializedName

data class TaskListResponse(
    @SerializedName("data")
    val tasks: List<Task>,
    @SerializedName("message")
    val message: String,
    @SerializedName("success")
    val success: Boolean
)
