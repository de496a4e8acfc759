/*
 * Dropdown entry for an assignee, holding assigned-to, group and device ids.
 */
package com.pelvazo.android.tasks.model

/**
 * The overridden id and name are the members DropDownItemModel requires.
 */
data class Assignee(
    override val id: String,
    override val name: String,
    val assignedToId: Int,
    val assignedGroupId: Int,
    val assignedDeviceId: Int
) : DropDownItemModel
