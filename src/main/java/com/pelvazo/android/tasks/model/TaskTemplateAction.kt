/*
 * Template step usable as a dropdown entry; without SerializedName, Gson matches its JSON keys to
 * the camelCase property names.
 */
package com.pelvazo.android.tasks.model

data class TaskTemplateAction (
    override val id: String,
    override val name: String,
    val description:String,
    val status:String,
    val actionOrder:Int,
    val checklistSlug:String
): DropDownItemModel
