/*
 * Staff login body that sends username as employee_number and password as pin; these and tag_id
 * may be null, while imei, app_id and pushy_id are required.
 */
package com.pelvazo.android.tasks.model

import com.google.gson.annotations.SerializedName

data class StaffLoginRequest(
    @SerializedName("employee_number") val username: String?,
    @SerializedName("pin") val password: String?,
    @SerializedName("tag_id") val tagId: String?,
    @SerializedName("imei") val imei: String,
    @SerializedName("app_id") val appId: String,
    @SerializedName("pushy_id") val pushyId: String
)
