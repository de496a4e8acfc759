/*
 * Loads the scheduled tasks and publishes them on the NfcStateViewModel as Loading, then
 * LoginSuccess or LoginError, with the task count beside them.
 */
package app.login

suspend fun fetchScheduledTasks(viewModel: NfcStateViewModel) {
    viewModel.mutableScheduledTasks.value = Loading.INSTANCE
    // Reset to 0 here and set to the number of tasks on success. On any failure it stays 0.
    viewModel.mutableScheduledCount.value = 0
    val siteId = viewModel.storage.getSiteId()
    // The parsed site ID only gates the call, since getScheduledTasks takes no argument: "12"
    // passes, while null or "abc" gives the site error.
    val numericSiteId = siteId?.toIntOrNull()
    if (numericSiteId != null) {
        val result = viewModel.repository.getScheduledTasks()
        if (result.isFailure) {
            val error = result.exceptionOrNull()?.message ?: "Unknown error"
            viewModel.mutableScheduledTasks.value = LoginError(error)
        } else {
            // A success holding null is published as an empty list with count 0.
            val tasks = result.getOrNull() ?: emptyList()
            viewModel.mutableScheduledTasks.value = LoginSuccess(tasks)
            viewModel.mutableScheduledCount.value = tasks.size
        }
    } else {
        viewModel.mutableScheduledTasks.value = LoginError("Site ID not available")
    }
}
