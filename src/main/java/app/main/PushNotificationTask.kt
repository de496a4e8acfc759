/*
 * Logs a received push message, then emits it onto PushEvents.messages for collectors.
 */
package app.main

import android.util.Log

import data.PushEvents

internal suspend fun PushNotificationTask(message: String) {
    Log.d("Pushy", "Pushy notification received: $message")
    PushEvents.messages.emit(message)
}
