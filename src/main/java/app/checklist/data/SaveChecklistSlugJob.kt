/*
 * Stores the given deviceId under the checklist_slug preference key and then sends it to the
 * server, reporting LoadingState, then SuccessResult or ErrorResult, through saveState.
 */
package app.checklist.data

import android.util.Log
import app.checklist.model.ErrorResult
import app.checklist.model.LoadingState
import app.checklist.model.SuccessResult

// Save Checklist Slug
class SaveChecklistSlugJob(
    private val viewModel: ChecklistViewModel,
    private val deviceId: String
) {
    suspend operator fun invoke() {
        viewModel.saveState.j(LoadingState)

        if (deviceId.isNotEmpty()) {
            // commit() writes synchronously and returns whether the write succeeded; that outcome
            // is only logged, so the API call runs even if the write failed.
            val saved = viewModel.prefs.preferences.edit().putString("checklist_slug", deviceId).commit()
            Log.d("SharedPrefsHelper", "Checklist slug saved: $saved")

            val result = viewModel.api.saveChecklistSlug(deviceId)
            if (result.isSuccess) {
                viewModel.saveState.j(SuccessResult(result.getOrNull()))
            } else {
                val exception = result.exceptionOrNull()
                viewModel.saveState.j(ErrorResult(exception?.message ?: "Unknown error"))
            }
        } else {
            viewModel.saveState.j(ErrorResult("Device ID not available"))
        }
    }
}
