package com.pelvazo.checklistmodule.model

/** What ChecklistLauncher puts into the checklist's start intent. */
data class ChecklistConfig(
    val taskId: String,
    val checklistSlug: String,
    val actionId: String,
    val deviceToken: String,
    val userToken: String,
    val deviceUsername: String
)
