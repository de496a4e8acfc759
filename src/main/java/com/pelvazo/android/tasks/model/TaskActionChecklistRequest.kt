/*
 * Gson request body that sends one checklist instance slug under checklist_instance_slug.
 */
package com.pelvazo.android.tasks.model

import com.google.gson.annotations.SerializedName

data class TaskActionChecklistRequest(
    @SerializedName("checklist_instance_slug")
    val checklistInstanceSlug: String
)
