package app.home.bindings

import com.pelvazo.android.tasks.ui.fragments.HomeFragment

suspend fun HomeFragment.cacheHomeValueTwo(value: String) {
    val repo = staffRepository.value
    repo.fetchStaff(value)
    // Stored only after fetchStaff returns. If it throws, the previous value stays.
    HomeFragment.cachedValueTwo = value
}
