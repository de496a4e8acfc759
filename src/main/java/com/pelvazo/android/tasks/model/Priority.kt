/*
 * Implements DropDownItemModel with only a string id and a name.
 */
package com.pelvazo.android.tasks.model

data class Priority(
    override val id: String,
    override val name: String
) : DropDownItemModel
