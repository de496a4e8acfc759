/*
 * Gson maps the response's "data" array to taskActions, alongside its message and success flag.
 */
package com.pelvazo.checklistmodule.model

import com.google.gson.annotations.SerializedName

data class TaskActionsResponse(
    @SerializedName("data") val taskActions: List<TaskAction>,
    @SerializedName("message") val message: String,
    @SerializedName("success") val success: Boolean,
)
