package app.login

suspend fun fetchSiteSummary(viewModel: NfcStateViewModel) {
    viewModel.mutableNfcData.value = Loading.INSTANCE
    // Reset to 0 here and set to the summary size on success. On any failure it stays 0.
    viewModel.mutableRetryCount.value = 0
    val siteId = viewModel.storage.getSiteId()
    // Only a site ID that parses as Int allows the request. The number itself is not passed on.
    val numericSiteId = siteId?.toIntOrNull()
    if (numericSiteId != null) {
        val result = viewModel.repository.getScheduledTasks()
        if (result.isFailure) {
            val error = result.exceptionOrNull()?.message ?: "Unknown error"
            viewModel.mutableNfcData.value = LoginError(error)
        } else {
            val summary = result.getOrNull() ?: emptyList()
            viewModel.mutableNfcData.value = LoginSuccess(summary)
            viewModel.mutableRetryCount.value = summary.size
        }
    } else {
        viewModel.mutableNfcData.value = LoginError("Site ID not available")
    }
}
