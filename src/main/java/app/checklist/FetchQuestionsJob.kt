/*
 * Loads the questions of a whole checklist by slug and splits the response three ways. A body with
 * success true gives success, a 2xx response without it gives the body message or a default text,
 * and any other status gives an HTTP error.
 */
package app.checklist

import android.util.Log
import app.api.model.QuestionResponse
import app.connect.ChecklistRepository

class FetchQuestionsJob(
    private val repository: ChecklistRepository,
    private val checklistSlug: String
) {
    suspend operator fun invoke(): Result<QuestionResponse> {
        return try {
            Log.d("ChecklistRepository", "Fetching a questions for checklist slug: $checklistSlug")

            val response = repository.apiService.getQuestions(checklistSlug)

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
            // Network and parsing exceptions are caught here, logged and returned as a failure
            // rather than thrown to the caller.
            repository.logError("Exception fetching checklist questions: ${e.message}")
            Result.failure(e)
        }
    }
}
