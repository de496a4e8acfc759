/*
 * Submits one answer for a question under the device IMEI and reports the outcome twice: through
 * the state of the passed AnswerViewModel and by storing the same kind of result in resultHolder.
 * A caller holding the Ref can read the result after invoke returns.
 */
package app.checklist.data

import app.checklist.model.Answer
import app.checklist.model.ErrorResult
import app.checklist.model.LoadingState
import app.checklist.model.SuccessResult
import kotlin.jvm.internal.Ref

// Submit Answer
class SubmitAnswerJob(
    private val repository: AnswerViewModel,
    private val questionId: Int?,
    private val answer: Answer,
    private val resultHolder: Ref.ObjectRef<Any?>
) {
    suspend operator fun invoke() {
        repository.state.j(LoadingState)
        val imei = repository.prefs.getImei()
        // Without an IMEI no request is made, and both channels receive the same ErrorResult
        // message.
        if (imei != null) {
            val result = repository.api.submitAnswer(
                questionId,
                imei,
                answer
            )

            if (result.isSuccess) {
                resultHolder.element = SuccessResult(result.getOrNull())
                repository.state.j(SuccessResult(result.getOrNull()))
            } else {
                val exception = result.exceptionOrNull()
                val errorMessage = exception?.message ?: "Unknown error"
                resultHolder.element = ErrorResult(errorMessage)
                repository.state.j(ErrorResult(errorMessage))
            }
        } else {
            repository.state.j(ErrorResult("Device IMEI not available"))
            resultHolder.element = ErrorResult("Device IMEI not available")
        }

        return
    }
}
