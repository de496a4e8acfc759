/*
 * Login body for a device, whose appId property is sent to the server under the JSON key app_id.
 */
package com.pelvazo.android.tasks.model

import com.google.gson.annotations.SerializedName

data class DeviceLoginRequest(
    @SerializedName("username") val username: String,
    @SerializedName("password") val password: String,
    @SerializedName("app_id") val appId: String
)
