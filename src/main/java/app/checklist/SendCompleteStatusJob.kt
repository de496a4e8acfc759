/*
 * Reports a checklist session as complete through the repository's statusApiService and maps the
 * response into a Result. It forwards the checklist id, session id and slug together with fixed
 * trailing arguments. Nullable inputs are passed on as they are, so the service receives any nulls
 * unchanged.
 */
package app.checklist

import android.util.Log
import app.api.model.AnswerResponse
import app.connect.ChecklistRepository

class SendCompleteStatusJob(
    private val repository: ChecklistRepository,
    private val checklistId: Int?,
    private val sessionId: String?,
    private val checklistSlug: String?
) {
    suspend operator fun invoke(): Result<AnswerResponse> {
        return try {
            Log.d("ChecklistRepository", "Sending complete status for checklist: $checklistId")

            // The value 4 and the empty string are constants, so every call sends the same pair
            // whatever the inputs are.
            val response = repository.statusApiService.updateStatus(
                checklistId,
                sessionId,
                checklistSlug,
                4,
                "",
            )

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
            repository.logError("Exception sending complete status: ${e.message}")
            Result.failure(e)
        }
    }
}
