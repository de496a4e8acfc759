/*
 * Asks the service held in primary for scheduled tasks and turns every outcome into a Result: the
 * task list on success, or a failure that is logged first.
 */
package app.remote.jobs

import android.util.Log
import app.camera2.CameraWrapper
import com.pelvazo.android.tasks.model.Task

suspend fun CameraWrapper.fetchUserTaskList(): Result<List<Task>> {
    return try {
        // Log current user for debugging
        val userId = secondary.prefs.getString("user_id", null)
        val userName = secondary.prefs.getString("user_name", null)
        Log.d("TaskRepository", "Fetching tasks for user: $userId ($userName)")

        val response = primary.getScheduledTasks()
        val code = response.code()

        if (response.isSuccessful) {
            val body = response.body()
            // A 2xx reply still fails when the body is missing or its success flag is false; the
            // body's message, or a fixed text when it has none, becomes the exception message.
            if (body != null && body.success) {
                logDebug("Successfully fetched ${body.tasks.size} tasks")
                Result.success(body.tasks)
            } else {
                // Service responded but success=false
                val errorMessage = body?.message ?: "Failed to fetch tasks"
                logError("API error: $errorMessage")
                Result.failure(Exception(errorMessage))
            }
        } else {
            // HTTP error (response not successful)
            logError("HTTP error $code: ${response.errorBody()?.string()}")
            Result.failure(Exception("HTTP error: $code"))
        }

    } catch (e: Exception) {
        logError("Exception fetching tasks: ${e.message}")
        Result.failure(e)
    }
}
