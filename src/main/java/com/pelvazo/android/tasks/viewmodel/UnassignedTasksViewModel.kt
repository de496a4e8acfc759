package com.pelvazo.android.tasks.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.pelvazo.android.tasks.model.Task

/**
 * The list behind UnassignedTasksFragment. The app declares no endpoint for unassigned tasks, so
 * loadTasks has nothing to fetch and posts an empty list.
 */
class UnassignedTasksViewModel : ViewModel() {

    private val _uiState = MutableLiveData<List<Task>>()
    @JvmField
    val uiState: LiveData<List<Task>> = _uiState

    fun loadTasks() {
        _uiState.value = emptyList()
    }
}
