/*
 * Asks the API, through ChecklistRepository's apiService, to create a checklist instance from a
 * ChecklistInstanceRequest and returns the outcome as a Result instead of throwing. The device id,
 * app version and GPS coordinates come from the request, and the app type is fixed.
 */
package app.checklist

import android.util.Log
import app.api.model.ChecklistInstanceRequest
import app.api.model.ChecklistInstanceResponse
import app.connect.ChecklistRepository

class CreateChecklistJob(
    private val repository: ChecklistRepository,
    private val checklistInfo: ChecklistInstanceRequest
) {
    suspend operator fun invoke(): Result<ChecklistInstanceResponse> {
        return try {
            Log.d(
                "ChecklistRepository",
                "Creating checklist instance for checklist slug: ${checklistInfo.slug}"
            )

            // imei, gpsLat and gpsLong are forced non-null. If any of them is null, the
            // NullPointerException lands in the catch below and comes back as a failure.
            val response = repository.apiService.createChecklistInstance(
                imei = checklistInfo.imei!!,
                checklistSlug = checklistInfo.slug,
                appVersion = checklistInfo.version,
                lat = checklistInfo.gpsLat!!,
                long = checklistInfo.gpsLong!!,
                appType = "Task App"
            )

            // A 2xx response whose body is missing, or whose success is anything but true, falls
            // to the next branch. A 404 ends as a failure with the message "HTTP error: 404".
            if (response.isSuccessful && response.body()?.success == true) {
                Result.success(response.body()!!)
            } else if (response.isSuccessful) {
                val errorMessage = response.body()?.message ?: "Failed to fetch questions"
                repository.logError("API error: $errorMessage")
                Result.failure(Exception(errorMessage))
            } else {
                repository.logError("HTTP error ${response.code()}: ${response.errorBody()?.string()}")
                Result.failure(Exception("HTTP error: ${response.code()}"))
            }
        } catch (e: Exception) {
            repository.logError("Exception creating checklist instance: ${e.message}")
            Result.failure(e)
        }
    }
}
