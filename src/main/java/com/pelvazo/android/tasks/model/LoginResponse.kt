/*
 * Decoded login reply holding a token, a success flag and a message that may be null.
 */
package com.pelvazo.android.tasks.model

import com.google.gson.annotations.SerializedName

data class LoginResponse(
    @SerializedName("token") val token: String,
    @SerializedName("success") val success: Boolean,
    @SerializedName("message") val message: String? = null
)
