/*
 * Gson-mapped reply describing one checklist by id, name and slug, with a message and success
 * flag.
 */
package com.pelvazo.checklistmodule.model

import com.google.gson.annotations.SerializedName

/**
 * Unlike the instance reply, the message here comes from the key "message", not "msg".
 */
data class ChecklistResponse(
    @SerializedName("id")
    val id: Int,

    @SerializedName("name")
    val name: String,

    @SerializedName("slug")
    val slug: String,

    @SerializedName("message")
    val message: String,

    @SerializedName("success")
    val success: Boolean
)
