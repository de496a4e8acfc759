/*
 * Dropdown item for a location; address and GPS coordinates may be null.
 */
package com.pelvazo.android.tasks.model

data class TaskLocation(
    override val id: String,
    override val name: String,
    val address: String?,
    val gpsLon: String?,
    val gpsLat: String?
) : DropDownItemModel
