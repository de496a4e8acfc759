/*
 * Holds a reply that Gson deserializes into a list of task templates, a message and a success
 * flag.
 */
package com.pelvazo.android.tasks.model.response

import com.google.gson.annotations.SerializedName
import com.pelvazo.android.tasks.model.TaskTemplate

data class TaskTemplateResponse(
    @SerializedName("data")
    val data: List<TaskTemplate>,

    @SerializedName("message")
    val message: String,

    @SerializedName("success")
    val success: Boolean
)
