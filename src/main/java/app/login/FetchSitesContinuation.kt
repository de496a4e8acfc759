package app.login

suspend fun fetchSites(viewModel: NfcStateViewModel) {
    viewModel.mutableNfcState.value = Loading.INSTANCE
    viewModel.mutableProgress.value = 0 // Progress starts at 0
    val siteId = viewModel.storage.getSiteId()
    // The parsed number only gates the call, since getSites takes no argument. "12" passes, while
    // "abc" or null fails.
    val numericSiteId = siteId?.toIntOrNull()
    if (numericSiteId != null) {
        val result = viewModel.repository.getActiveTasks()
        if (result.isFailure) {
            val error = result.exceptionOrNull()?.message ?: "Unknown error"
            viewModel.mutableNfcState.value = LoginError(error)
        } else {
            val sites = result.getOrNull() ?: emptyList()
            viewModel.mutableNfcState.value = LoginSuccess(sites)
            // Progress goes from 0 to the site count, e.g. 5 sites gives 5.
            viewModel.mutableProgress.value = sites.size // Update progress with actual site count
        }
    } else {
        viewModel.mutableNfcState.value = LoginError("Site ID not available")
    }
}
