/*
 * Gson fills locations from the JSON data array, next to a success flag and a message.
 */
package com.pelvazo.android.tasks.model

import com.google.gson.annotations.SerializedName

data class LocationListResponse(
    @SerializedName("data") val locations: List<Location>,
    @SerializedName("message") val message: String,
    @SerializedName("success") val success: Boolean
)
