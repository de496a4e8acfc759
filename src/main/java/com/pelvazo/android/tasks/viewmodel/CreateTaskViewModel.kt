package com.pelvazo.android.tasks.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import com.pelvazo.android.tasks.model.TaskCreationData

/**
 * The view model of CreateTaskFragment: the free-text fields of CreateTaskRequest and the option
 * lists of TaskCreationData. The app declares no endpoint for templates, departments, assignees or
 * task creation, so every list is empty and nothing is sent.
 */
class CreateTaskViewModel : ViewModel() {
    val creationData = TaskCreationData(emptyList(), emptyList(), emptyList(), emptyList(), emptyList(), emptyList(), emptyList())
    var title by mutableStateOf("")
    var description by mutableStateOf("")
}
