/*
 * Requests the task actions for one task ID through taskRepository.cache and returns them as a
 * Result. The outcome is decided by the HTTP status, then the body's success flag, with any thrown
 * exception caught around both. Each failure logs and returns Result.failure, while success
 * returns body.data unchanged.
 */
package app.remote.jobs

import app.camera2.CameraWrapper
import com.pelvazo.android.tasks.model.TaskAction

/**
 * Job to fetch updates for the task ID
 */
class FetchTaskUpdatesJob(
    private val taskRepository: CameraWrapper,
    private val taskId: String
) {
    suspend operator fun invoke(): Result<List<TaskAction>> {
        return try {
            taskRepository.logDebug("Fetching updates for task ID: $taskId")

            val response = taskRepository.cache.getTaskUpdates(taskId)

            if (response.isSuccessful) {
                val body = response.body()

                if (body?.success == true) {
                    taskRepository.logDebug("Successfully fetched updates for task ID: $taskId")
                    Result.success(body.data)
                } else {
                    val errorMessage = body?.message ?: "Failed to fetch task updates"
                    taskRepository.logError("API error: $errorMessage")
                    Result.failure(Exception(errorMessage))
                }
            } else {
                // Reading the error body happens inside the try, so an exception from string()
                // also becomes Result.failure in the catch below.
                val errorBody = response.errorBody()?.string()
                taskRepository.logError("HTTP error ${response.code()}: $errorBody")
                Result.failure(Exception("HTTP error: ${response.code()}"))
            }
        } catch (e: Exception) {
            taskRepository.logError("Exception fetching task updates: ${e.message}")
            Result.failure(e)
        }
    }
}
