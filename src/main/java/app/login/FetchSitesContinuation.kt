package app.login

suspend fun fetchActiveTasks(viewModel: NfcStateViewModel) {
    viewModel.mutableActiveTasks.value = Loading.INSTANCE
    viewModel.mutableActiveCount.value = 0 // The count starts at 0
    val siteId = viewModel.storage.getSiteId()
    // The parsed number only gates the call, since getActiveTasks takes no argument. "12" passes,
    // while "abc" or null fails.
    val numericSiteId = siteId?.toIntOrNull()
    if (numericSiteId != null) {
        val result = viewModel.repository.getActiveTasks()
        if (result.isFailure) {
            val error = result.exceptionOrNull()?.message ?: "Unknown error"
            viewModel.mutableActiveTasks.value = LoginError(error)
        } else {
            val tasks = result.getOrNull() ?: emptyList()
            viewModel.mutableActiveTasks.value = LoginSuccess(tasks)
            // The count goes from 0 to the number of tasks, e.g. 5 tasks gives 5.
            viewModel.mutableActiveCount.value = tasks.size // Update the count with the actual number of tasks
        }
    } else {
        viewModel.mutableActiveTasks.value = LoginError("Site ID not available")
    }
}
