package app.login

import com.pelvazo.android.tasks.model.TaskActionChecklistRequest
import network.NfcReaderState
import network.TaskError
import network.TaskSuccess

suspend fun taskChecklist(
    viewModel: NfcStateViewModel,
    taskId: String,
    podId: String
) {
    // Set before the podId check, and replaced by TaskError or TaskSuccess on every path.
    viewModel.mutableAdapterState.value = NfcReaderState
    
    // Create checklist request
    val request = TaskActionChecklistRequest(checklistInstanceSlug = taskId)
    
    // Validate podId is not empty
    if (podId.isNotEmpty()) {
        // Only reached with a non-empty podId. An empty one fails without a repository call.
        val result = viewModel.repository.createTaskActionChecklist(podId, request)
        if (result.isFailure) {
            val error = result.exceptionOrNull()?.message ?: "Unknown error"
            viewModel.mutableAdapterState.value = TaskError(error)
        } else {
            // A null success value becomes an empty string.
            viewModel.mutableAdapterState.value = TaskSuccess(result.getOrNull() ?: "")
        }
    } else {
        viewModel.mutableAdapterState.value = TaskError("Device ID not available")
    }
}
