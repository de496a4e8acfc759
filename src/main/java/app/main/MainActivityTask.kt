/*
 * Collects push message events, passing each to a PushMessageCollector for this activity.
 */
package app.main

import com.pelvazo.android.tasks.MainActivity

import data.PushEvents

internal suspend fun MainActivityTask(activity: MainActivity) {
    PushEvents.messageEvents.collect(PushMessageCollector(activity))
}
