/*
 * Adds a description and optional slug, status and order, each defaulting to null, to
 * DropDownItemModel's id and name.
 */
package com.pelvazo.android.tasks.model

data class TaskChecklists(
    override val id: String,
    override val name: String,
    val description: String,
    val checklistSlug:String?=null,
    val status:String?=null,
    val actionOrder:Int?=null
): DropDownItemModel {
}
