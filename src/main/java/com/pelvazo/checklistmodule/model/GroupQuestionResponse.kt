/*
 * Gson-mapped named group of Questions with a success flag, where only msg is optional.
 */
package com.pelvazo.checklistmodule.model

import com.google.gson.annotations.SerializedName

/**
 * Questions has no default value, so it must be passed whenever this is built in code.
 */
data class GroupQuestionResponse(
    @SerializedName("name")
    val name: String,

    @SerializedName("msg")
    val message: String? = null,

    @SerializedName("questions")
    val questions: List<Questions>,

    @SerializedName("success")
    val success: Boolean
)
