/*
 * Holds UI state for the active and scheduled task lists and for two task-action operations,
 * exposing each as read-only LiveData backed by a private mutable copy. The two lists load on
 * construction and again through refreshTasks. Each loader posts Loading and resets its count,
 * then checks that the stored site ID parses as an integer before calling TaskRepository, and
 * finally turns the returned Result into Success or Error. The two lists load in separate
 * coroutines, so they may finish in either order. Action-status updates and checklist creation
 * follow the same Loading, then Success or Error, pattern on their own LiveData.
 */
package com.pelvazo.android.tasks.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.pelvazo.android.tasks.model.Task
import com.pelvazo.android.tasks.model.TaskActionChecklistRequest
import com.pelvazo.android.tasks.model.TaskActionStatusUpdateRequest
import com.pelvazo.android.tasks.model.TaskActionsResponse
import com.pelvazo.android.tasks.model.TaskChecklistInstanceResponse
import com.pelvazo.android.tasks.network.Resource
import com.pelvazo.android.tasks.repository.TaskRepository
import com.pelvazo.android.tasks.utils.SharedPrefsHelper
import kotlinx.coroutines.launch

class ActiveTasksViewModel(application: Application) : AndroidViewModel(application) {
    
    private val taskRepository = TaskRepository(application)
    private val sharedPrefsHelper = SharedPrefsHelper(application)
    
    /**
     * Starts at Loading, so observers see a loading state before the first coroutine posts
     * anything.
     */
    private val _tasksState = MutableLiveData<TasksState>(TasksState.Loading)
    val tasksState: LiveData<TasksState> = _tasksState

    private val _taskActions = MutableLiveData<Resource<TaskActionsResponse>>(Resource.Loading)
    val taskActions: LiveData<Resource<TaskActionsResponse>> = _taskActions

    private val _taskChecklistInstanceState = MutableLiveData<Resource<TaskChecklistInstanceResponse>>(Resource.Loading)
    val taskChecklistInstanceState: LiveData<Resource<TaskChecklistInstanceResponse>> = _taskChecklistInstanceState

    private val _tasksScheduledState = MutableLiveData<TasksState>(TasksState.Loading)
    val tasksScheduledState: LiveData<TasksState> = _tasksScheduledState

    /**
     * Mirrors the size of the last successful active list, and is back at 0 after an error because
     * loadActiveTasks resets it at the start of each load.
     */
    private val _activeTasksCount = MutableLiveData<Int>(0)
    val activeTasksCount: LiveData<Int> = _activeTasksCount

    private val _scheduleTasksCount = MutableLiveData<Int>(0)
    val scheduleTasksCount: LiveData<Int> = _scheduleTasksCount

    /**
     * The states a list LiveData can hold; Error carries the failure's message, or "Unknown error"
     * when the failure has none.
     */
    sealed class TasksState {
        data object Loading : TasksState()
        data class Success(val tasks: List<Task>) : TasksState()
        data class Error(val message: String) : TasksState()
    }
    
    /**
     * Both loads start as soon as the view model is created, so the screen does not have to
     * trigger the first fetch.
     */
    init {
        loadActiveTasks()
        loadScheduledTasks()
    }
    
    /**
     * Assigning .value directly works here because viewModelScope runs on the main dispatcher, so
     * postValue is not needed.
     */
    private fun loadActiveTasks() {
        viewModelScope.launch {
            _tasksState.value = TasksState.Loading
            _activeTasksCount.value = 0

            val siteId = sharedPrefsHelper.getSiteId()
            // A missing ID and one such as "abc", which toIntOrNull turns into null, both end the
            // load with an Error and skip the repository call.
            if (siteId?.toIntOrNull() == null) {
                _tasksState.value = TasksState.Error("Site ID not available")
                return@launch
            }
            
            val result = taskRepository.getActiveTasks()
            if (result.isSuccess) {
                // A successful Result holding null is treated as an empty list, which gives
                // Success with a count of 0.
                val tasks = result.getOrNull() ?: emptyList()
                _tasksState.value = TasksState.Success(tasks)
                _activeTasksCount.value = tasks.size
            } else {
                val errorMessage = result.exceptionOrNull()?.message ?: "Unknown error"
                _tasksState.value = TasksState.Error(errorMessage)
            }
        }
    }

    /**
     * Same flow as loadActiveTasks, but it writes the scheduled state and the scheduled count
     * instead.
     */
    private fun loadScheduledTasks() {
        viewModelScope.launch {
            _tasksScheduledState.value= TasksState.Loading
            _scheduleTasksCount.value = 0

            val siteId = sharedPrefsHelper.getSiteId()
            if (siteId?.toIntOrNull() == null) {
                _tasksScheduledState.value= TasksState.Error("Site ID not available")
                return@launch
            }
            
            val result = taskRepository.getScheduledTasks()
            if (result.isSuccess) {
                val tasks = result.getOrNull() ?: emptyList()
                _tasksScheduledState.value = TasksState.Success(tasks)
                _scheduleTasksCount.value = tasks.size
            } else {
                val errorMessage = result.exceptionOrNull()?.message ?: "Unknown error"
                _tasksScheduledState.value= TasksState.Error(errorMessage)
            }
        }
    }

    /**
     * Launches both loads again without cancelling earlier ones, so if a load is still running,
     * both coroutines write the same LiveData and the one that finishes last wins.
     */
    fun refreshTasks() {
        loadActiveTasks()
        loadScheduledTasks()
    }

    /**
     * Reports through taskActions, so observers see Loading and then either the repository's
     * response or an error message.
     */
    fun updateTaskActionStatus(actionId: String, taskActionStatus: TaskActionStatusUpdateRequest) {
        viewModelScope.launch {
            _taskActions.value = Resource.Loading
            val siteId = sharedPrefsHelper.getSiteId()
            if (siteId?.toIntOrNull() == null) {
                _taskActions.value = Resource.Error("Site ID not available")
                return@launch
            }

            val result = taskRepository.updateActionStatus(actionId, taskActionStatus)

            if (result.isSuccess) {
                val tasks = result.getOrNull() ?: emptyList()
                _taskActions.value = Resource.Success(tasks as TaskActionsResponse)
            } else {
                val errorMessage = result.exceptionOrNull()?.message ?: "Unknown error"
                _taskActions.value = Resource.Error(errorMessage)
            }
        }
    }

    /**
     * Wraps slug in a request and, when actionId is non-empty, asks the repository to create the
     * checklist; an empty actionId posts an Error without any repository call.
     */
    fun createTaskChecklistInstance(actionId: String, slug: String) {
        viewModelScope.launch {
            _taskChecklistInstanceState.value = Resource.Loading
            val checklistInstanceRequest = TaskActionChecklistRequest(slug)
            if (actionId.isNotEmpty()) {
                val result = taskRepository.createTaskActionChecklist(actionId, checklistInstanceRequest)
                if (result.isSuccess) {
                    val checklistInstance = result.getOrNull() ?: ""
                    _taskChecklistInstanceState.value = Resource.Success(checklistInstance as TaskChecklistInstanceResponse)
                } else {
                    val errorMessage = result.exceptionOrNull()?.message ?: "Unknown error"
                    _taskChecklistInstanceState.value = Resource.Error(errorMessage)
                }
            } else {
                _taskChecklistInstanceState.value = Resource.Error("Device ID not available")
            }
        }
    }
}
