/*
 * An item a drop-down offers: its name and its id.
 */
package com.pelvazo.android.tasks.model

interface DropDownItemModel {
    val name: String

    val id: String
}
