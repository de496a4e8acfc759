/*
 * Request body carrying only a new status string, serialized by Gson under the "status" key.
 */
package com.pelvazo.checklistmodule.model

import com.google.gson.annotations.SerializedName

data class TaskActionStatusUpdateRequest(
    @SerializedName("status") val status: String
)
