/*
 * Holds a department list read from "data", plus the response's success flag and message.
 */
package com.pelvazo.android.tasks.model

import com.google.gson.annotations.SerializedName

data class DepartmentListResponse(
    @SerializedName("data") val departments: List<Department>,
    @SerializedName("success") val success: Boolean,
    @SerializedName("message") val message: String
)
