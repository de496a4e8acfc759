/*
 * Holds one recorded response to a question, with attached file list, GPS position and metadata;
 * status and group fields default to "New".
 */
package com.pelvazo.checklistmodule.ui.model

class Answer(
    val createdDate: String,
    val containerId: Int?,
    val containerType: String,
    val questionId: Int,
    var response: String,
    var fileList: String? = "",
    val gpsLat: Double = 0.0,
    val gpsLong: Double = 0.0,
    val metaData: String,
    val status: String = "New",
    val groupSlug: String = "New",
    val groupQuestionIds: String = "New",
    val groupQuestionOrder: String = "New"
)
