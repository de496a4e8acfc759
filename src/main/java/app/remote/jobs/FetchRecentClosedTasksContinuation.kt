package app.remote.jobs

import app.camera2.CameraWrapper
import com.pelvazo.android.tasks.model.Task

/**
 * Gets the tasks of a site closed during the last three days.
 *
 * @return Result containing the list of tasks or error
 */
suspend fun CameraWrapper.fetchRecentClosedTasks(siteId: Int): Result<List<Task>> {
    // Get date 3 days ago (3 * 24 hours * 60 minutes * 60 seconds * 1000 milliseconds)
    val threeDaysAgo = System.currentTimeMillis() - (3L * 24L * 60L * 60L * 1000L)
    val dateFormat = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", java.util.Locale.US)
    // Required because the pattern writes a literal 'Z'. Formatting in the device zone would label
    // local time as UTC.
    dateFormat.timeZone = java.util.TimeZone.getTimeZone("UTC")
    val threeDaysAgoISO = dateFormat.format(java.util.Date(threeDaysAgo))

    val result = fetchSuspend(siteId, "closed", threeDaysAgoISO)

    // Failures pass through unchanged; a missing list becomes an empty one
    return result.map { it ?: emptyList() }
}
