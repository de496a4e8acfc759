package com.pelvazo.checklistmodule.interfaces

/** What ChecklistLauncher reports back to the activity that launched the checklist. */
interface ChecklistCallback {
    fun onChecklistCompleted(taskId: String, actionId: String, checklistInstanceSlug: String)
    fun onChecklistCancelled()
    fun onError(message: String)
}
