package app.remote.jobs

import android.util.Log
import app.camera2.CameraWrapper
import com.pelvazo.android.tasks.model.Task

/**
 * Fetches the current user's tasks from the backend.
 *
 * This is a suspending function that can be called from a coroutine.
 *
 * @return Result containing list of tasks or error
 */
suspend fun CameraWrapper.fetchUserTasks(): Result<List<Task>> {
    return try {
        // Log current user for debugging
        val userId = secondary.prefs.getString("user_id", null)
        val userName = secondary.prefs.getString("user_name", null)
        Log.d("TaskRepository", "Fetching tasks for user: $userId ($userName)")

        // Active tasks; fetchUserTaskList applies the same handling to the scheduled list.
        val response = primary.getActiveTasks()
        val code = response.code()

        if (response.isSuccessful) {
            val body = response.body()
            // Both checks must pass: a 2xx status and success=true in the body. A null body or a
            // false flag falls through to the error path.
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
        // Any exception, network errors included, becomes a failure instead of propagating.
        logError("Exception fetching tasks: ${e.message}")
        Result.failure(e)
    }

}
