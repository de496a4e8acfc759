/*
 * Gson maps one question entry from snake_case JSON keys into camelCase properties, and every
 * field is read-only.
 */
package com.pelvazo.checklistmodule.model

import com.google.gson.annotations.SerializedName

data class Questions(
    @SerializedName("id") val id: Int,
    @SerializedName("question_id") val questionId: Int,
    @SerializedName("question_order") val questionOrder: Int,
    @SerializedName("required") val required: Int,
    @SerializedName("question") val question: String,
    @SerializedName("question_type_id") val questionTypeId: Int,
    @SerializedName("options") val options: String,
    @SerializedName("conditional_routing") val conditionalRouting: String,
    @SerializedName("meta_data") val metaData: String
)
