package app.remote.jobs

import app.camera2.CameraWrapper
import com.pelvazo.android.tasks.model.Task
import storage.DeviceStorage

/**
 * Job to fetch tasks for a specific site
 *
 * @param siteId The site ID to fetch tasks for
 * @param statusFilter Filter tasks by status
 * @param sortOrder Sort order for the results
 * @return Result containing list of tasks or error
 */
class FetchTasksForSiteJob(
    private val taskRepository: CameraWrapper,
    private val siteId: Int,
    private val statusFilter: String,
    private val sortOrder: String
) {
    /**
     * Every outcome comes back as a Result. The cast, the preference read and the request all sit
     * inside the try, so their exceptions become Result.failure.
     */
    suspend operator fun invoke(): Result<List<Task>> {
        return try {
            taskRepository.logDebug("Fetching tasks for site ID: $siteId")

            // Get user ID from preferences
            val storage = (taskRepository.secondary as DeviceStorage)
            // When no "user_id" preference is stored, userId is null and is passed to the request
            // as null.
            val userId = storage.preferences.getString("user_id", null)

            // Make API request
            val response = taskRepository.cache.getTasks(
                siteId = siteId,
                status = statusFilter,
                userId = userId,
                sortOrder = sortOrder
            )

            if (response.isSuccessful) {
                val body = response.body()

                // Only a non-null body whose success flag is true counts as success. A successful
                // HTTP response with a null body falls to the error branch.
                if (body?.success == true) {
                    taskRepository.logDebug("Successfully fetched ${body.tasks.size} tasks")
                    Result.success(body.tasks)
                } else {
                    val errorMessage = body?.message ?: "Failed to fetch tasks"
                    taskRepository.logError("API error: $errorMessage")
                    Result.failure(Exception(errorMessage))
                }
            } else {
                // The error body text goes only to the log. The returned exception holds just the
                // status code.
                val errorBody = response.errorBody()?.string()
                taskRepository.logError("HTTP error ${response.code()}: $errorBody")
                Result.failure(Exception("HTTP error: ${response.code()}"))
            }
        } catch (e: Exception) {
            taskRepository.logError("Exception fetching tasks: ${e.message}")
            Result.failure(e)
        }
    }
}
