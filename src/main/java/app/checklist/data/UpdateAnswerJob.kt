/*
 * Sends edited answer text for a question along with the device IMEI, and reports LoadingState,
 * then SuccessResult or ErrorResult, through answerState.
 */
package app.checklist.data

import app.checklist.model.ErrorResult
import app.checklist.model.LoadingState
import app.checklist.model.SuccessResult

// Update Answer
class UpdateAnswerJob(
    private val viewModel: ChecklistViewModel,
    private val questionId: Int?,
    private val answerText: String
) {
    suspend operator fun invoke() {
        viewModel.answerState.j(LoadingState)

        val deviceId = viewModel.prefs.getImei()
        // Every call reaches the API; the only failure path is a failed Result, and a missing
        // message becomes Unknown error.
        val result = viewModel.api.updateAnswer(questionId, answerText, deviceId)

        if (result.isSuccess) {
            viewModel.answerState.j(SuccessResult(result.getOrNull()))
        } else {
            viewModel.answerState.j(ErrorResult(result.exceptionOrNull()?.message ?: "Unknown error"))
        }
    }
}
