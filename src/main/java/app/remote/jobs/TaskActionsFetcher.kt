package app.remote.jobs

import android.util.Log
import repository.TaskRepository

/**
 * Fetches the task actions of the user with the given e-mail from the repository's task
 * service and wraps them, or the error that occurred, in a [Result].
 */
suspend fun TaskRepository.TaskActionsFetcher(userEmail: String): Result<List<*>> {
    return try {
        // The stored id and name are only logged. getString returns null for a key that was never
        // saved, and the log shows that null.
        val storedUserId = secondary.prefs.getString("user_id", null)
        val storedUserName = secondary.prefs.getString("user_name", null)
        Log.d("TaskRepository", "Fetching tasks actions for user: $storedUserId ($storedUserName)")

        val response = primary.getTaskActions(userEmail)
        val code = response.code()

        // Failure has two levels: a non-2xx status, or a 2xx reply whose body is missing or whose
        // success flag is false.
        if (response.isSuccessful) {
            val body = response.body()
            if (body != null && body.success) {
                val tasks = body.taskActions
                logDebug("Successfully fetched ${tasks.size} tasks")
                Result.success(tasks)
            } else {
                val errorMsg = body?.message ?: "Failed to fetch tasks"
                logError("API error: $errorMsg")
                Result.failure(Exception(errorMsg))
            }
        } else {
            logError("HTTP error $code: ${response.errorBody()?.string()}")
            Result.failure(Exception("HTTP error: $code"))
        }
    } catch (e: Exception) {
        logError("Exception fetching tasks: ${e.message}")
        Result.failure(e)
    }
}
