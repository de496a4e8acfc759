package com.pelvazo.android.tasks.model

import com.google.gson.annotations.SerializedName

/** A client's location, as the locations endpoints and the locations.json cache hold it. */
data class Location(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("address") val address: String?
)
