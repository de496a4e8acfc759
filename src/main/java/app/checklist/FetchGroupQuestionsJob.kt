/*
 * Fetches the questions of one checklist group by slug through ChecklistRepository's apiService.
 * Every outcome, including thrown exceptions, becomes a Result, and failures are logged through
 * repository.logError.
 */
package app.checklist

import android.util.Log
import app.api.model.GroupQuestionResponse
import app.connect.ChecklistRepository

class FetchGroupQuestionsJob(
    private val repository: ChecklistRepository,
    private val groupSlug: String
) {
    suspend operator fun invoke(): Result<GroupQuestionResponse> {
        return try {
            Log.d("ChecklistRepository", "Fetching group questions for checklist group slug: $groupSlug")

            val response = repository.apiService.getGroupQuestions(groupSlug)

            // Success needs both a 2xx status and success == true in the body, so a 200 response
            // carrying success false still ends as a failure.
            if (response.isSuccessful && response.body()?.success == true) {
                Result.success(response.body()!!)
            } else if (response.isSuccessful) {
                val errorMessage = response.body()?.message ?: "Failed to fetch questions"
                repository.logError("API error: $errorMessage")
                Result.failure(Exception(errorMessage))
            } else {
                // errorBody().string() reads the error body for the log only; the returned failure
                // carries just the status code.
                repository.logError("HTTP error ${response.code()}: ${response.errorBody()?.string()}")
                Result.failure(Exception("HTTP error: ${response.code()}"))
            }
        } catch (e: Exception) {
            repository.logError("Exception fetching group questions: ${e.message}")
            Result.failure(e)
        }
    }
}
