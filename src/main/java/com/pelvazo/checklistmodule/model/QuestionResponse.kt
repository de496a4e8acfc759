/*
 * Gson fills this reply with an id, a list of Questions, the "msg" text and a success flag.
 */
package com.pelvazo.checklistmodule.model

import com.google.gson.annotations.SerializedName

data class QuestionResponse(
    @SerializedName("id") val id: Int,
    @SerializedName("questions") val questions: List<Questions>,
    @SerializedName("msg") val message: String,
    @SerializedName("success") val success: Boolean
)
