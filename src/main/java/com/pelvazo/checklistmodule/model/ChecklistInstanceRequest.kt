/*
 * Holds the fields for a checklist instance as a JSON body, with each property bound by
 * @SerializedName to the snake_case key Gson reads and writes.
 */
package com.pelvazo.checklistmodule.model

import com.google.gson.annotations.SerializedName

/**
 * Only slug and date are non-nullable; every other field may be null.
 */
data class ChecklistInstanceRequest(

    @SerializedName("imei")
    val imei: String?,

    @SerializedName("slug")
    val slug: String,

    @SerializedName("version")
    val version: Int?,

    @SerializedName("gps_lat")
    val gpsLat: Double?,

    @SerializedName("gps_long")
    val gpsLong: Double?,

    @SerializedName("batt_lvl")
    val batteryLevel: Int?,

    @SerializedName("subject")
    val subject: String?,

    @SerializedName("date")
    val date: String,

    @SerializedName("meta_data")
    val metaData: String?,

    @SerializedName("staff_id")
    val staffID: Int?
)
