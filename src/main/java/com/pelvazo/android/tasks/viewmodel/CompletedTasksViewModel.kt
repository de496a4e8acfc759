/*
 * Loads the completed tasks for the site ID kept in shared preferences and exposes them as a
 * loading, success or error state plus a task count. A load starts when the view model is created
 * and again on each refreshTasks call. Each load first sets Loading, then either Error or Success.
 * The count follows the result: the list size on success, 0 on failure, and unchanged when the
 * site ID is missing.
 */
package com.pelvazo.android.tasks.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.pelvazo.android.tasks.model.Task
import com.pelvazo.android.tasks.repository.TaskRepository
import com.pelvazo.android.tasks.utils.SharedPrefsHelper
import kotlinx.coroutines.launch

class CompletedTasksViewModel(application: Application) : AndroidViewModel(application) {
    
    private val taskRepository = TaskRepository(application)
    private val sharedPrefsHelper = SharedPrefsHelper(application)
    
    private val _tasksState = MutableLiveData<TasksState>(TasksState.Loading)
    val tasksState: LiveData<TasksState> = _tasksState
    
    private val _completedTasksCount = MutableLiveData<Int>(0)
    val completedTasksCount: LiveData<Int> = _completedTasksCount
    
    sealed class TasksState {
        object Loading : TasksState()
        data class Success(val tasks: List<Task>) : TasksState()
        data class Error(val message: String) : TasksState()
    }
    
    init {
        loadCompletedTasks()
    }
    
    /**
     * Each call starts a new coroutine without cancelling an earlier one, and viewModelScope
     * cancels any load still running when the view model is cleared.
     */
    private fun loadCompletedTasks() {
        viewModelScope.launch {
            _tasksState.value = TasksState.Loading
            
            // Get site ID from SharedPrefs
            val siteId = sharedPrefsHelper.getSiteId()?.toIntOrNull()
            
            // A stored ID that is absent or not a whole number, such as "12a", gives null here and
            // ends the load with an error.
            if (siteId == null) {
                _tasksState.value = TasksState.Error("Site ID not available")
                return@launch
            }
            
            // Fetch completed tasks from repository
            val result = taskRepository.getCompletedTasks(siteId)
            
            if (result.isSuccess) {
                // If the success value is null, an empty list is shown and the count becomes 0.
                val tasks = result.getOrNull() ?: emptyList()
                _tasksState.value = TasksState.Success(tasks)
                _completedTasksCount.value = tasks.size
            } else {
                val errorMessage = result.exceptionOrNull()?.message ?: "Unknown error"
                _tasksState.value = TasksState.Error(errorMessage)
                _completedTasksCount.value = 0
            }
        }
    }
    
    fun refreshTasks() {
        loadCompletedTasks()
    }
}
