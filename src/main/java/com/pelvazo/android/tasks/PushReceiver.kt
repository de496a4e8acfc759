/*
 * Handles incoming push broadcasts in one of two ways. The message "Refresh Licenses"
 * (case-insensitive) goes to LicenseRefreshTask under goAsync so the receiver stays alive. Any
 * other message is shown only while a stored user token exists and is not expired: a
 * PushNotificationTask gets the text before the first colon, and a high-priority notification
 * opens MainActivity on the active screen. refreshLicense repeats the device login with stored
 * credentials, saves the new token and reports success as a Boolean.
 */
package com.pelvazo.android.tasks

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.app.NotificationCompat
import app.main.LicenseRefreshTask
import app.main.PushNotificationTask
import app.storage.DeviceStorage
import com.pelvazo.android.tasks.model.DeviceLoginRequest
import com.pelvazo.android.tasks.network.PortalApiService
import com.pelvazo.android.tasks.utils.JwtUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PushReceiver : BroadcastReceiver()
{
    /**
     * The missing "message" extra falls back to a fixed text. The notification shows the untrimmed
     * text, while the comparison and the task use the trimmed copy.
     */
    @SuppressLint("InlinedApi")
    override fun onReceive(context: Context, intent: Intent)
    {
        // Get the notification message.
        val technicianId = intent.getStringExtra("message") ?: "Test notification"

        val notificationMessage = technicianId.trim()

        // Print message to logcat.
        Log.d("Pushy", "INFO - PUSHY RECEIVED - $notificationMessage")

        // Check if the message is a command to refresh the license config.
        // goAsync keeps the receiver alive until the refresh has finished.
        if (notificationMessage.equals("Refresh Licenses", ignoreCase = true)) {
            Log.d("Pushy", "Refresh Licenses message received. Starting license refresh.")

            // The PendingResult is passed with the receiver and context to LicenseRefreshTask, so
            // the broadcast is only finished on that side.
            val pendingResult = goAsync()

            CoroutineScope(Dispatchers.IO).launch { LicenseRefreshTask(this@PushReceiver, context, pendingResult) }

            // Don't proceed to the rest of the logic.
            return
        }

        // Otherwise, proceed with the regular notification logic.
        val sharedPrefs = context.getSharedPreferences("pelvazo_prefs", Context.MODE_PRIVATE)
        val token = sharedPrefs.getString("user_token", null)
        // Logs at most the first 10 characters, plus "..." when the token is longer.
        android.util.Log.d("SharedPrefsHelper", "Retrieved user token: ${token?.take(10)}${if (token != null && token.length > 10) "..." else ""}")

        // A missing, blank or expired token (as judged by JwtUtil) sends the message to the else
        // branch, and nothing is shown.
        if (!token.isNullOrBlank() && !JwtUtil.isTokenExpired(token)) {
            // Keeps the text before the first colon, so "Job 12: details" gives "Job 12". A
            // message starting with a colon gives an empty prefix, and the line below then falls
            // back to the whole message.
            val actualMessage = if (notificationMessage.indexOf(":") == -1) notificationMessage else notificationMessage.substring(0, notificationMessage.indexOf(":"))
            val toastMessage = if (!actualMessage.isBlank()) actualMessage else notificationMessage

            CoroutineScope(Dispatchers.IO).launch { PushNotificationTask(toastMessage) }

            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Create a channel
            val notificationChannel = NotificationChannel("com.pelvazo.android.tasks", "Pushy Notifications", NotificationManager.IMPORTANCE_HIGH)

            // Add the channel to the notification manager.
            notificationManager.createNotificationChannel(notificationChannel)

            val intent = Intent(context, MainActivity::class.java).apply {
                // NEW_TASK is needed to start an activity from a receiver context. CLEAR_TOP with
                // SINGLE_TOP reuses a running MainActivity, whose onNewIntent then reads the
                // extra.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                putExtra("navigate_to_fragment", "active_fragment")
            }
            // Request code 0 and FLAG_UPDATE_CURRENT make every notification share one
            // PendingIntent whose extras are replaced. FLAG_IMMUTABLE is mandatory from API 31.
            val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

            // The channel id here must match the channel created above. The id below is a random
            // number from 0 to 99999, so two pushes that draw the same number replace each other.
            val builder = NotificationCompat.Builder(context, "com.pelvazo.android.tasks")
                .setSmallIcon(R.drawable.pelvazo_logo_small)
                .setContentTitle("Tasks")
                .setContentText(technicianId)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)

            // Unique ID of the notification.
            val notificationId = (Math.random() * 100000).toInt()

            // Display the notification using the builder.
            notificationManager.notify(notificationId, builder.build())
        } else {
            Log.d("Pushy", "Ignoring Pushy message because no staff user is logged in.")
        }
    }

    // Logs the device in again with its stored credentials and saves the returned token.
    suspend fun refreshLicense(context: Context): Boolean {
        // Every failure returns false instead of throwing: missing credentials, a non-2xx
        // response, a body without success or token, and any exception from the call.
        val storage = DeviceStorage(context)
        val deviceUsername = storage.getDeviceUsername()
        val storedPassword = storage.prefs.getString("device_password", null)

        Log.d("SharedPrefsHelper", "Retrieved device password: ${if (storedPassword != null && !storedPassword.isBlank()) "present" else "missing"}")

        if (deviceUsername.isNullOrBlank() || storedPassword.isNullOrBlank()) {
            Log.e("Pushy", "Cannot refresh license: missing stored device credentials.")
            return false
        }

        return try {
            val request = DeviceLoginRequest(deviceUsername, storedPassword, "tasks-android-app")
            val response = PortalApiService.create(context, false).loginDevice(request)

            if (!response.isSuccessful) {
                Log.e("Pushy", "License check failed with HTTP ${response.code()}")
                return false
            }

            val body = response.body()
            // A token is saved only when the body exists, success is true and the token is not
            // blank, so a rejected login leaves the stored token unchanged.
            if (body == null || !body.success || body.token.isBlank()) {
                Log.e("Pushy", "License check failed: device login did not return a valid token.")
                return false
            }

            storage.saveDeviceToken(body.token)
            true
        } catch (e: Exception) {
            Log.e("Pushy", "License check request failed: ${e.message}", e)
            false
        }
    }
}
