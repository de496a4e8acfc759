/*
 * Groups seven lists of selectable items into one immutable value, one list per kind of choice.
 */
package com.pelvazo.android.tasks.model

data class TaskCreationData (
    val checklists:List<TaskChecklists>,
    val location:List<TaskLocation>,
    val assignee:List<Assignee>,
    val taskTemplates:List<TaskTemplate>,
    val priority:List<Priority>,
    val staff:List<Staff>,
    val department:List<Department>
)
