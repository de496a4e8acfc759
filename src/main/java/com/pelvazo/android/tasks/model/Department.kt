/*
 * Maps one department JSON object, taking its name from the "department" key.
 */
package com.pelvazo.android.tasks.model

import com.google.gson.annotations.SerializedName

data class Department(
    @SerializedName("id") val id: Int,
    @SerializedName("department") val name: String,
    @SerializedName("pushy_id") val pushyId: String?
)
