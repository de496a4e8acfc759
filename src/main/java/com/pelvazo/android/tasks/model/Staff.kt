package com.pelvazo.android.tasks.model

import com.google.gson.annotations.SerializedName

/** A staff member of the site, as the staff list and the staff.json cache hold it. */
data class Staff(
    @SerializedName("id") val id: Int,
    @SerializedName("first_name") val firstName: String,
    @SerializedName("last_name") val lastName: String,
    @SerializedName("pushy_id") val pushyId: String?
)
