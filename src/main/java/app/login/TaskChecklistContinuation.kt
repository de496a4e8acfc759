package app.login

import com.pelvazo.android.tasks.model.TaskActionChecklistRequest
import network.NfcReaderState
import network.TaskError
import network.TaskSuccess

suspend fun taskChecklist(
    viewModel: NfcStateViewModel,
    instanceSlug: String,
    actionId: String
) {
    // Set before the actionId check, and replaced by TaskError or TaskSuccess on every path.
    viewModel.mutableChecklistLinkResult.value = NfcReaderState
    
    // Create checklist request
    val request = TaskActionChecklistRequest(checklistInstanceSlug = instanceSlug)
    
    // Validate actionId is not empty
    if (actionId.isNotEmpty()) {
        // Only reached with a non-empty actionId. An empty one fails without a repository call.
        val result = viewModel.repository.createTaskActionChecklist(actionId, request)
        if (result.isFailure) {
            val error = result.exceptionOrNull()?.message ?: "Unknown error"
            viewModel.mutableChecklistLinkResult.value = TaskError(error)
        } else {
            // A null success value becomes an empty string.
            viewModel.mutableChecklistLinkResult.value = TaskSuccess(result.getOrNull() ?: "")
        }
    } else {
        viewModel.mutableChecklistLinkResult.value = TaskError("Device ID not available")
    }
}
