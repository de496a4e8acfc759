/*
 * Fetches and updates task data over the network and reports each outcome as a Kotlin Result, so
 * network and parsing errors come back as failures rather than as thrown exceptions. Each public
 * method switches to the IO dispatcher and calls one ApiService endpoint, either directly or
 * through the private getTasks. It then checks the HTTP status, then the body's own success flag,
 * and returns either the payload or a failure carrying a message. The stored user id and name come
 * from SharedPrefsHelper; most methods read them only for log lines, while getTasks sends the id
 * to the server as a filter.
 */
package com.pelvazo.android.tasks.repository

import android.content.Context
import android.util.Log

import com.pelvazo.android.tasks.model.Task
import com.pelvazo.android.tasks.model.TaskAction
import com.pelvazo.android.tasks.model.TaskActionChecklistRequest
import com.pelvazo.android.tasks.model.TaskActionStatusUpdateRequest
import com.pelvazo.android.tasks.model.TaskActionsResponse
import com.pelvazo.android.tasks.model.TaskChecklistInstanceResponse
import com.pelvazo.android.tasks.model.TaskListResponse
import com.pelvazo.android.tasks.model.TaskUpdates
import com.pelvazo.android.tasks.model.TaskUpdatesResponse
import com.pelvazo.android.tasks.network.ApiService
import com.pelvazo.android.tasks.utils.SharedPrefsHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Repository class to handle task data operations
 */
class TaskRepository(context: Context) {
    /**
     * Log tag shared by logDebug and logError, so all messages from this class can be filtered
     * under one name.
     */
    private val tag = "TaskRepository"
    
    /**
     * One ApiService per repository, built from the constructor's context; every network call
     * below goes through it.
     */
    private val apiService = ApiService.create(context)
    /**
     * Supplies the stored user id and name, which are queried on each call rather than copied into
     * a field here.
     */
    private val sharedPrefsHelper = SharedPrefsHelper(context)
    
    /**
     * Get active tasks for the current user
     * @return List of tasks
     */
    suspend fun getActiveTasks(): Result<List<Task>> = withContext(Dispatchers.IO) {
        // withContext(Dispatchers.IO) keeps the blocking request off the caller's thread, and the
        // catch below turns any exception from the call or body parsing into Result.failure.
        try {
            // The user id and name appear only in this log line; the request itself passes no user
            // id.
            logDebug("Fetching tasks for user: ${sharedPrefsHelper.getUserId()} (${sharedPrefsHelper.getUserName()})")
            
            val response = apiService.getActiveTasks()
            
            // Failure has two layers: a status outside the 2xx range goes to the else branch,
            // while a 2xx reply can still fail on its body below.
            if (response.isSuccessful) {
                val taskListResponse = response.body()
                
                // Both a non-null body and a true success flag are required; otherwise the failure
                // carries the server's message, or the fixed fallback text when the body or its
                // message is null.
                if (taskListResponse != null && taskListResponse.success) {
                    logDebug("Successfully fetched ${taskListResponse.tasks.size} tasks")
                    Result.success(taskListResponse.tasks)
                } else {
                    val errorMsg = taskListResponse?.message ?: "Failed to fetch tasks"
                    logError("API error: $errorMsg")
                    Result.failure(Exception(errorMsg))
                }
            } else {
                // The error body is read only for the log; the returned exception carries just the
                // status code, so a 404 reply gives the message "HTTP error: 404".
                val errorBody = response.errorBody()?.string()
                logError("HTTP error ${response.code()}: $errorBody")
                Result.failure(Exception("HTTP error: ${response.code()}"))
            }
        } catch (e: Exception) {
            logError("Exception fetching tasks: ${e.message}")
            Result.failure(e)
        }
    }
    
    /**
     * Get scheduled tasks for the current user
     * @return List of tasks
     */
    suspend fun getScheduledTasks(): Result<List<Task>> = withContext(Dispatchers.IO) {
        // Same flow and the same log and failure texts as getActiveTasks; only the endpoint
        // differs, so the message alone does not show which of the two fetches failed.
        try {
            logDebug("Fetching tasks for user: ${sharedPrefsHelper.getUserId()} (${sharedPrefsHelper.getUserName()})")

            val response = apiService.getScheduledTasks()

            if (response.isSuccessful) {
                val taskListResponse = response.body()

                if (taskListResponse != null && taskListResponse.success) {
                    logDebug("Successfully fetched ${taskListResponse.tasks.size} tasks")
                    Result.success(taskListResponse.tasks)
                } else {
                    val errorMsg = taskListResponse?.message ?: "Failed to fetch tasks"
                    logError("API error: $errorMsg")
                    Result.failure(Exception(errorMsg))
                }
            } else {
                val errorBody = response.errorBody()?.string()
                logError("HTTP error ${response.code()}: $errorBody")
                Result.failure(Exception("HTTP error: ${response.code()}"))
            }
        } catch (e: Exception) {
            logError("Exception fetching tasks: ${e.message}")
            Result.failure(e)
        }
    }


    /**
     * Get tasks for a specific site
     * @param siteId The site ID to get tasks for
     * @return List of tasks
     */
    private suspend fun getTasks(siteId: Int, state: String, lastUpdate: String?): Result<List<Task>> = withContext(Dispatchers.IO) {
        // Within this class it is called only by getCompletedTasks; state and lastUpdate are
        // passed straight to the server as query filters, and lastUpdate may be null.
        try {
            logDebug("Fetching tasks for site ID: $siteId")

            // Get user ID for filtering
            val userId = sharedPrefsHelper.getUserId()

            // userId.orEmpty() means a missing stored id is still sent, as an empty string,
            // instead of stopping the request.
            val response = apiService.getTasks(
                siteId = siteId,
                state = state,
                assignedToId = userId.orEmpty(),
                lastUpdated = lastUpdate
            )

            if (response.isSuccessful) {
                val taskListResponse = response.body()

                if (taskListResponse != null && taskListResponse.success) {
                    logDebug("Successfully fetched ${taskListResponse.tasks.size} tasks")
                    Result.success(taskListResponse.tasks)
                } else {
                    val errorMsg = taskListResponse?.message ?: "Failed to fetch tasks"
                    logError("API error: $errorMsg")
                    Result.failure(Exception(errorMsg))
                }
            } else {
                val errorBody = response.errorBody()?.string()
                logError("HTTP error ${response.code()}: $errorBody")
                Result.failure(Exception("HTTP error: ${response.code()}"))
            }
        } catch (e: Exception) {
            logError("Exception fetching tasks: ${e.message}")
            Result.failure(e)
        }
    }

    /**
     * Get updates for a specific task
     * @param taskId The task ID to get updates for
     * @return List of task updates
     */
    suspend fun getTaskUpdates(taskId: String): Result<List<TaskUpdates>> = withContext(Dispatchers.IO) {
        // Same three-way outcome as the list fetches, but on success it returns the body's data
        // field.
        try {
            logDebug("Fetching updates for task ID: $taskId")

            val response = apiService.getTaskUpdates(
                taskId = taskId
            )

            if (response.isSuccessful) {
                val taskUpdatesResponse = response.body()

                if (taskUpdatesResponse != null && taskUpdatesResponse.success) {
                    logDebug("Successfully fetched updates for task ID: $taskId")

                    Result.success(taskUpdatesResponse.data)
                } else {
                    val errorMsg = taskUpdatesResponse?.message ?: "Failed to fetch task updates"
                    logError("API error: $errorMsg")
                    Result.failure(Exception(errorMsg))
                }
            } else {
                val errorBody = response.errorBody()?.string()
                logError("HTTP error ${response.code()}: $errorBody")
                Result.failure(Exception("HTTP error: ${response.code()}"))
            }
        } catch (e: Exception) {
            logError("Exception fetching task updates: ${e.message}")
            Result.failure(e)
        }
    }


    /**
     * Asks getTasks for the site's tasks in state "closed", with a cutoff three days before now
     * passed as lastUpdated.
     */
    suspend fun getCompletedTasks(siteId: Int): Result<List<Task>> = withContext(Dispatchers.IO) {
        // Calculate time 3 days ago
        val threeDaysAgo = System.currentTimeMillis() - (3 * 24 * 60 * 60 * 1000)
        // The offset is 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms, which fits in an Int, so the
        // product does not overflow before it is subtracted from the Long clock value.
        val dateFormat = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", java.util.Locale.US)
        // The pattern writes a literal Z, so the formatter must run in UTC; with the device's
        // default zone, the cutoff would shift by the local offset while still claiming to be UTC.
        dateFormat.timeZone = java.util.TimeZone.getTimeZone("UTC")
        // For example, a clock value of 1,700,000,000,000 ms gives a cutoff of 1,699,740,800,000
        // ms, which is formatted to millisecond precision.
        val formattedDate = dateFormat.format(java.util.Date(threeDaysAgo))

        // Use regular getTasks with state=closed parameter
        val result = getTasks(siteId, "closed", formattedDate)

        // On success the same list is wrapped in a new Result; on failure the Result from getTasks
        // is returned as is, so its exception and message reach the caller unchanged.
        if (result.isSuccess) {
            val tasks = result.getOrNull() ?: emptyList()
            Result.success(tasks)
        } else {
            result
        }
    }

    /**
     * Fetches the actions of one task by its id; the user id and name are again used only in the
     * log line.
     */
    suspend fun getTaskActions(taskId : String): Result<List<TaskAction>> = withContext(Dispatchers.IO) {
        try {
            logDebug("Fetching tasks actions for user: ${sharedPrefsHelper.getUserId()} (${sharedPrefsHelper.getUserName()})")

            val response = apiService.getTaskActions(taskId)

            if (response.isSuccessful) {
                val taskListResponse = response.body()

                if (taskListResponse != null && taskListResponse.success) {
                    logDebug("Successfully fetched ${taskListResponse.taskActions.size} tasks")
                    Result.success(taskListResponse.taskActions)
                } else {
                    val errorMsg = taskListResponse?.message ?: "Failed to fetch tasks"
                    logError("API error: $errorMsg")
                    Result.failure(Exception(errorMsg))
                }
            } else {
                val errorBody = response.errorBody()?.string()
                logError("HTTP error ${response.code()}: $errorBody")
                Result.failure(Exception("HTTP error: ${response.code()}"))
            }
        } catch (e: Exception) {
            logError("Exception fetching tasks: ${e.message}")
            Result.failure(e)
        }
    }


    /**
     * Sends the status update body for one action and, on success, returns the taskActions list
     * from the response body.
     */
    suspend fun updateActionStatus(actionId: String, taskActionStatus: TaskActionStatusUpdateRequest): Result<List<TaskAction>> = withContext(Dispatchers.IO) {
        try {
            logDebug("Updating task action status ID: $actionId")

            val response = apiService.updateTaskActionStatus(
                actionId = actionId,
                statusUpdate = taskActionStatus
            )

            if (response.isSuccessful) {
                val taskUpdatesResponse = response.body()

                if (taskUpdatesResponse != null && taskUpdatesResponse.success) {
                    logDebug("Successfully fetched updates for task ID: $actionId")

                    Result.success(taskUpdatesResponse.taskActions)
                } else {
                    val errorMsg = taskUpdatesResponse?.message ?: "Failed to fetch task updates"
                    logError("API error: $errorMsg")
                    Result.failure(Exception(errorMsg))
                }
            } else {
                val errorBody = response.errorBody()?.string()
                logError("HTTP error ${response.code()}: $errorBody")
                Result.failure(Exception("HTTP error: ${response.code()}"))
            }
        } catch (e: Exception) {
            logError("Exception updating task action status: ${e.message}")
            Result.failure(e)
        }
    }

    /**
     * Unlike the other methods, this returns the whole response object on success, so callers read
     * its fields themselves, knowing its success flag is true.
     */
    suspend fun createTaskActionChecklist(actionId: String, taskChecklistInstance: TaskActionChecklistRequest): Result<TaskChecklistInstanceResponse> = withContext(Dispatchers.IO) {
        try {
            logDebug("Creating task checklist instance for task action id: $actionId")

            val response = apiService.createChecklistInstance(
                actionId = actionId,
                request = taskChecklistInstance
            )

            if (response.isSuccessful) {
                val checklistResponse = response.body()

                if (checklistResponse != null && checklistResponse.success) {
                    Result.success(checklistResponse)
                } else {
                    val errorMsg = checklistResponse?.message ?: "Failed to fetch questions"
                    logError("API error: $errorMsg")
                    Result.failure(Exception(errorMsg))
                }
            } else {
                val errorBody = response.errorBody()?.string()
                logError("HTTP error ${response.code()}: $errorBody")
                Result.failure(Exception("HTTP error: ${response.code()}"))
            }
        } catch (e: Exception) {
            logError("Exception creating task checklist instance: ${e.message}")
            Result.failure(e)
        }
    }



    /**
     * Debug message logging
     */
    private fun logDebug(message: String) {
        // Debug output includes the stored user id and name that callers build into their fetch
        // messages.
        Log.d(tag, message)
    }

    /**
     * Error message logging
     */
    private fun logError(message: String) {
        // Error level is used for HTTP failures, false success flags and caught exceptions alike,
        // each with its own text prefix.
        Log.e(tag, message)
    }
    
}
