/*
 * Creates a checklist instance on the server for the given group slug, using the device IMEI and
 * the checklist slug stored in shared preferences. It passes LoadingState to slugState.j, builds
 * the request, and calls the API only when a stored slug exists; otherwise it ends with an
 * ErrorResult.
 */
package app.checklist.data

import android.util.Log
import app.api.model.ChecklistInstanceRequest
import app.checklist.model.ErrorResult
import app.checklist.model.LoadingState
import app.checklist.model.SuccessResult

// Load Checklist Slug
class LoadChecklistSlugJob(
    private val viewModel: ChecklistViewModel,
    private val slug: String
) {
    suspend operator fun invoke() {
        viewModel.slugState.j(LoadingState)

        val deviceId = viewModel.prefs.getImei()
        val checklistSlug = viewModel.prefs.preferences.getString("checklist_slug", null)

        Log.d("SharedPrefsHelper", "Retrieved checklist slug: $checklistSlug")

        // Site, coordinates, backed and answerBy are fixed values; a null stored slug becomes an
        // empty deviceSlug, though the request is only sent when the slug is non-empty.
        val request = ChecklistInstanceRequest(
            deviceId = deviceId,
            deviceSlug = checklistSlug ?: "",
            siteId = 1,
            latitude = 0.0,
            longitude =  0.0,
            backed = 0,
            groupSlug = slug,
            answerBy = 0
        )

        if (!checklistSlug.isNullOrEmpty()) {
            val result = viewModel.api.createChecklistInstance(request)

            if (result.isSuccess) {
                viewModel.slugState.j(SuccessResult(result.getOrNull()))
            } else {
                val exception = result.exceptionOrNull()
                val errorMessage = exception?.message ?: "Unknown error"
                viewModel.slugState.j(ErrorResult(errorMessage))
            }
        } else {
            viewModel.slugState.j(ErrorResult("Slug is not available"))
        }
    }
}
