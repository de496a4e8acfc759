/*
 * Gson fills location from a single JSON data object, next to a success flag and a message.
 */
package com.pelvazo.android.tasks.model

import com.google.gson.annotations.SerializedName

data class LocationResponse(
    @SerializedName("data") val location: Location,
    @SerializedName("message") val message: String,
    @SerializedName("success") val success: Boolean
)
