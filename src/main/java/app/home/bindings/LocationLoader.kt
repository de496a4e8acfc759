package app.home.bindings

import com.pelvazo.android.tasks.ui.fragments.TaskDetailFragment

/**
 * Shows the name of the task's location, from the cached locations or else the server. A location
 * that can't be had shows "Unknown".
 */
suspend fun TaskDetailFragment.loadLocation(locationId: String) {
    val result = locationRepository.loadLocation(locationId)
    tvTaskLocation.text = result.getOrNull()?.name ?: "Unknown"
}
