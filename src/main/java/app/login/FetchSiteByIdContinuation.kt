/*
 * Loads the completed tasks for the stored site and publishes them, with their count, on the
 * DeviceStatusViewModel. A stored site ID that is missing or not an integer, such as "abc", ends
 * in ApiError without a repository call.
 */
package app.login

suspend fun fetchCompletedTasks(viewModel: DeviceStatusViewModel) {
    viewModel.mutableState.value = ApiIdle.INSTANCE
    val siteId = viewModel.storage.getSiteId()
    val numericSiteId = siteId?.toIntOrNull()
    if (numericSiteId != null) {
        val result = viewModel.repository.getCompletedTasks(numericSiteId)
        if (result.isFailure) {
            val error = result.exceptionOrNull()?.message ?: "Unknown error"
            viewModel.mutableState.value = ApiError(error)
            // On failure the count drops to 0, so it shows no size from an earlier success.
            viewModel.mutableCount.value = 0
        } else {
            val tasks = result.getOrNull() ?: emptyList()
            viewModel.mutableState.value = ApiSuccess(tasks)
            viewModel.mutableCount.value = tasks.size
        }
    } else {
        viewModel.mutableState.value = ApiError("Site ID not available")
    }
}
