/*
 * Gson maps a reply's id, "msg" text and success flag into this immutable value.
 */
package com.pelvazo.checklistmodule.model

import com.google.gson.annotations.SerializedName

data class OcrResponse(
    @SerializedName("id") val id: Int,
    @SerializedName("msg") val message: String,
    @SerializedName("success") val success: Boolean
)
