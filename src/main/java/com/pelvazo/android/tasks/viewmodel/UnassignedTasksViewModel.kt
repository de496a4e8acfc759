package com.pelvazo.android.tasks.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.pelvazo.android.tasks.model.Task
import com.pelvazo.android.tasks.network.TaskApiService
import com.pelvazo.android.tasks.utils.SharedPrefsHelper
import kotlinx.coroutines.launch

/**
 * The list behind UnassignedTasksFragment: the stored site's tasks (TaskApiService.getTasks) that
 * have no assignee. A missing site, a refused call or a failed one posts an empty list.
 */
class UnassignedTasksViewModel(application: Application) : AndroidViewModel(application) {

    private val apiService = TaskApiService.create(application)
    private val sharedPrefsHelper = SharedPrefsHelper(application)

    private val _uiState = MutableLiveData<List<Task>>()
    @JvmField
    val uiState: LiveData<List<Task>> = _uiState

    fun loadTasks() {
        viewModelScope.launch {
            val siteId = sharedPrefsHelper.getSiteId()?.toIntOrNull()
            val tasks = try {
                siteId?.let { apiService.getTasks(it).body()?.tasks }
            } catch (e: Exception) {
                null
            }
            _uiState.value = tasks.orEmpty().filter { it.assignedToId == null }
        }
    }
}
