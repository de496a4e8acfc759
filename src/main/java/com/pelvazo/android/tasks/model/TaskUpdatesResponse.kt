package com.pelvazo.android.tasks.model

import com.google.gson.annotations.SerializedName

/** A task's update history, read from "data". */
data class TaskUpdatesResponse(
    @SerializedName("data") val data: List<TaskUpdates>,
    @SerializedName("success") val success: Boolean,
    @SerializedName("message") val message: String?
)
