/*
 * Models one checklist action as a JSON object whose snake_case keys Gson maps onto the properties
 * through @SerializedName.
 */
package com.pelvazo.android.tasks.model

import com.google.gson.annotations.SerializedName

/**
 * actionOrder is the only numeric field; the other four are non-null Strings.
 */
data class ActionRequest(
    @SerializedName("description")
    val description: String,
    @SerializedName("checklist_name")
    val checklistName: String,
    @SerializedName("checklist_slug")
    val checklistSlug: String,
    @SerializedName("status")
    val status: String,
    @SerializedName("action_order")
    val actionOrder: Int
)
