package app.home.bindings

import com.pelvazo.android.tasks.ui.fragments.HomeFragment

suspend fun HomeFragment.cacheHomeValueOne(value: String) {
    val repo   = locationRepository.value
    repo.fetchAllLocations(value)
    // Stored only after fetchLocation returns. If it throws, the previous value stays.
    HomeFragment.cachedValueOne = value
}
