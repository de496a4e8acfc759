/*
 * Fetches the answers stored for one device and reports progress through the view model's state:
 * Loading first, then a SuccessState carrying the fetched data or an ErrorState message.
 */
package app.checklist.data

// Fetch Answers
class FetchDeviceAnswersJob(
    private val viewModel: DeviceViewModel,
    private val deviceId: String
) {
    suspend operator fun invoke() {
        viewModel.state.j(Loading)
        if (deviceId.isNotEmpty()) {
            val result = viewModel.api.fetchAnswers(deviceId)

            if (result.isSuccess) {
                viewModel.state.j(SuccessState(result.getOrNull()))
            } else {
                val exception = result.exceptionOrNull()
                // A failure whose exception has no message falls back to Unknown error.
                val errorMessage = exception?.message ?: "Unknown error"

                viewModel.state.j(ErrorState(errorMessage))
            }
        } else {
            viewModel.state.j(ErrorState("Device ID not available"))
        }
    }
}
