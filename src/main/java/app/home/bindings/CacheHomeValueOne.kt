package app.home.bindings

import com.pelvazo.android.tasks.ui.fragments.HomeFragment

suspend fun HomeFragment.cacheClientLocations(clientId: String) {
    val repo   = locationRepository.value
    repo.fetchAllLocations(clientId)
    // Stored only after fetchAllLocations returns. If it throws, the previous value stays.
    HomeFragment.cachedLocationsClientId = clientId
}
