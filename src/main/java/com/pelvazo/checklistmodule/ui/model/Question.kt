/*
 * One checklist question with its order, required flag, type id, options, and optional routing and
 * metadata.
 */
package com.pelvazo.checklistmodule.ui.model

data class Question(
    val id: Int,
    val questionId: Int,
    val questionOrder: Int,
    val required: Int,
    val question: String,
    val questionTypeId: Int,
    val options: String,
    val conditionalRouting: String = "",
    val metaData: String = ""
)
