/*
 * One selectable option with its label, selection flag and id, unselected by default.
 */
package com.pelvazo.checklistmodule.ui.model

data class CheckBoxItem (
    val text: String,
    val isSelected: Boolean = false,
    val id: Int = 0
    )
