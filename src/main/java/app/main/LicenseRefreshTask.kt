package app.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import com.pelvazo.android.tasks.MainActivity
import com.pelvazo.android.tasks.PushReceiver

import app.storage.DeviceStorage

/**
 * Handles the suspend logic for Pushy-based license refresh.
 * It refreshes the license, and clears stored credentials
 * and navigates to login if unlicensed.
 */
internal suspend fun LicenseRefreshTask(
    pushReceiver: PushReceiver,
    context: Context,
    pendingResult: BroadcastReceiver.PendingResult?
) {
    // Failures are logged and swallowed; the finally block still finishes any pending broadcast.
    try {
        // Refresh license and handle any resulting actions (e.g., clearing credentials)
        val isLicensed = pushReceiver.refreshLicense(context)
        if (!isLicensed) {
            // All four stores are cleared together so no partial login state survives.
            val deviceStorage = DeviceStorage(context)
            deviceStorage.clearDeviceToken()
            deviceStorage.clearCredentials()
            deviceStorage.clearDeviceInfo()
            deviceStorage.clearUserInfo()
            Log.w("Pushy", "Device is unlicensed after Pushy refresh. Cleared local login data.")

            // Navigate to login screen
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra("navigate_to_fragment", "device_login_fragment")
            // NEW_TASK is required when context is not an Activity. CLEAR_TOP with SINGLE_TOP
            // reuses an existing MainActivity on top instead of stacking another.
            intent.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_SINGLE_TOP or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP
            context.startActivity(intent)
        } else {
            Log.d("Pushy", "Device remains licensed after Pushy refresh.")
        }
    } catch (e: Exception) {
        Log.e("Pushy", "License refresh via Pushy failed: ${e.message}", e)
    } finally {
        // Signal that broadcast handling is complete
        pendingResult?.finish()
    }
}
