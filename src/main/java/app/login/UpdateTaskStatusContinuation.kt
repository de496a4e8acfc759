/*
 * Sends a status update for one task action through the repository and publishes the outcome on
 * mutableStatusUpdateResult, first as NfcReaderState and then as TaskError or TaskSuccess.
 */
package app.login

import com.pelvazo.android.tasks.model.TaskActionStatusUpdateRequest
import network.NfcReaderState
import network.TaskError
import network.TaskSuccess

suspend fun updateTaskStatus(
    viewModel: NfcStateViewModel,
    actionId: String,
    request: TaskActionStatusUpdateRequest
) {
    viewModel.mutableStatusUpdateResult.value = NfcReaderState
    val siteId = viewModel.storage.getSiteId()
    // The site ID is only checked, not sent: a missing or non-integer value ends in an error
    // without the update call.
    val numericSiteId = siteId?.toIntOrNull()
    if (numericSiteId != null) {
        val result = viewModel.repository.updateActionStatus(actionId, request)
        if (result.isFailure) {
            val error = result.exceptionOrNull()?.message ?: "Unknown error"
            viewModel.mutableStatusUpdateResult.value = TaskError(error)
        } else {
            // A successful null result becomes an empty list.
            viewModel.mutableStatusUpdateResult.value = TaskSuccess(result.getOrNull() ?: emptyList<Any>())
        }
    } else {
        viewModel.mutableStatusUpdateResult.value = TaskError("Site ID not available")
    }
}
