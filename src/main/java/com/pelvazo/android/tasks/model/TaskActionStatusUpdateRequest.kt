/*
 * Gson request body that carries a single status string under the status key.
 */
package com.pelvazo.android.tasks.model

import com.google.gson.annotations.SerializedName

data class TaskActionStatusUpdateRequest(
    @SerializedName("status")
    val status: String
)
