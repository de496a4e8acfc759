package app.remote.jobs

import app.camera2.CameraWrapper
import com.pelvazo.android.tasks.model.TaskActionChecklistRequest
import com.pelvazo.android.tasks.model.TaskChecklistInstanceResponse

/**
 * Creates a checklist instance for a task action on the backend.
 *
 * This is a suspending function that can be called from a coroutine.
 *
 */
suspend fun CameraWrapper.createChecklistInstance(
    taskActionId: String,
    taskChecklistInstanceRequest: TaskActionChecklistRequest
): Result<TaskChecklistInstanceResponse> {
    // There is no dispatcher switch here, so this runs on whatever context the calling coroutine
    // uses. It never throws; every error comes back as a failure.
    return try {
        logDebug("Creating task checklist instance for task action id: $taskActionId")
        val response = primary.createTaskChecklist(taskActionId, taskChecklistInstanceRequest)
        val code = response.code()

        if (response.isSuccessful) {
            val body = response.body()
            // Both a 2xx status and success=true in the body are required. The whole response body
            // is returned, not a single field.
            if (body != null && body.success) {
                Result.success(body)
            } else {
                // Service responded but success=false
                val errorMessage = body?.message ?: "Failed to fetch questions"
                logError("API error: $errorMessage")
                Result.failure(Exception(errorMessage))
            }
        } else {
            // HTTP error (response not successful)
            logError("HTTP error $code: ${response.errorBody()?.string()}")
            Result.failure(Exception("HTTP error: $code"))
        }
    } catch (e: Exception) {
        logError("Exception creating task checklist instance: ${e.message}")
        Result.failure(e)
    }

}
