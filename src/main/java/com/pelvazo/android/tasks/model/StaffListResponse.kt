/*
 * Gson fills staff from the JSON data array, next to a success flag and a message.
 */
package com.pelvazo.android.tasks.model

import com.google.gson.annotations.SerializedName

data class StaffListResponse(
    @SerializedName("data") val staff: List<Staff>,
    @SerializedName("success") val success: Boolean,
    @SerializedName("message") val message: String
)
