/*
 * Sends a caller-built TaskActionStatusUpdateRequest for one task through
 * taskRepository.cache.updateTaskAction and returns the task actions from the reply. The request
 * is passed on unchanged, and this job only interprets the response. An HTTP failure, a body
 * without success == true, or an exception each logs and yields Result.failure, so callers check
 * the Result rather than catching.
 */
package app.remote.jobs

import app.camera2.CameraWrapper
import com.pelvazo.android.tasks.model.TaskAction
import com.pelvazo.android.tasks.model.TaskActionStatusUpdateRequest

/**
 * Job to update the status of a task action
 */
class UpdateTaskActionStatusJob(
    private val taskRepository: CameraWrapper,
    private val taskId: String,
    private val statusUpdateRequest: TaskActionStatusUpdateRequest
) {
    suspend operator fun invoke(): Result<List<TaskAction>> {
        return try {
            taskRepository.logDebug("Updating task action status ID: $taskId")

            val response = taskRepository.cache.updateTaskAction(taskId, statusUpdateRequest)

            if (response.isSuccessful) {
                val body = response.body()

                // The returned list is body.taskActions from this response. A null body never
                // reaches it because this comparison is false for null.
                if (body?.success == true) {
                    taskRepository.logDebug("Successfully fetched updates for task ID: $taskId")
                    Result.success(body.taskActions)
                } else {
                    val errorMessage = body?.message ?: "Failed to fetch task updates"
                    taskRepository.logError("API error: $errorMessage")
                    Result.failure(Exception(errorMessage))
                }
            } else {
                val errorBody = response.errorBody()?.string()
                taskRepository.logError("HTTP error ${response.code()}: $errorBody")
                Result.failure(Exception("HTTP error: ${response.code()}"))
            }
        } catch (e: Exception) {
            taskRepository.logError("Exception updating task action status: ${e.message}")
            Result.failure(e)
        }
    }
}
