/*
 * Decoded staff login reply that exposes the JSON key jwt as token, with a success flag and a
 * message that may be null.
 */
package com.pelvazo.android.tasks.model

import com.google.gson.annotations.SerializedName

data class StaffLoginResponse(
    @SerializedName("jwt") val token: String,
    @SerializedName("success") val success: Boolean,
    @SerializedName("message") val message: String? = null
)
