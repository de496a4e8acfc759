/*
 * Gson-mapped reply carrying an instance_id, the checklist slug, a msg text and a success flag.
 */
package com.pelvazo.checklistmodule.model

import com.google.gson.annotations.SerializedName

/**
 * The message is read from the key "msg" here.
 */
data class ChecklistInstanceResponse(
    @SerializedName("instance_id")
    val id: Int,

    @SerializedName("slug")
    val slug: String,

    @SerializedName("msg")
    val message: String,

    @SerializedName("success")
    val success: Boolean
)
