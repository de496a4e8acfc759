package app.main

import android.util.Log

import com.pelvazo.android.tasks.MainActivity
import common.RequestDefaults
import me.pushy.sdk.Pushy

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Registers with Pushy, retrying up to three times with a growing delay between attempts.
 */
internal suspend fun PushyRegistrationTask(activity: MainActivity) {
    val maxAttempts = 3
    var attempt = 0
    var registeredOrStopped = false

    // Ends once registerWithPushy returns true, or after three attempts that threw.
    while (attempt < maxAttempts && !registeredOrStopped) {
        try {
            coroutineScope {
                // One registration attempt; the attempt counter and result are shared with this loop
                registeredOrStopped = registerWithPushy(activity, attempt)
            }
        } catch (e: TimeoutCancellationException) {
            // Timeouts get their own log line, but both failure paths count an attempt and back
            // off the same way.
            Log.e("PushyRegistration", "Registration timed out on attempt ${attempt + 1}")
            attempt++
            delay((attempt + 1) * 5_000L)
        } catch (e: Exception) {
            Log.e("PushyRegistration", "Error during registration: ${e.message}")
            attempt++
            delay((attempt + 1) * 5_000L)
        }
    }

    // Still false here only when all three attempts failed.
    if (!registeredOrStopped) {
        Log.e("PushyRegistration", "Failed to register after $maxAttempts attempts")
    }
}

/** Runs the registration on the background dispatcher (MainActivityStateObserver, once the device is logged in). */
fun launchPushyRegistration(activity: MainActivity) {
    CoroutineScope(Dispatchers.IO).launch { PushyRegistrationTask(activity) }
}

/** One registration attempt (the work of PushyRegistrationJob): the id is kept for the staff login's pushy_id. */
internal fun registerWithPushy(activity: MainActivity, attempt: Int): Boolean {
    Log.d("PushyRegistration", "Attempt ${attempt + 1} of 3")
    val registrationId = Pushy.register(activity)
    Log.d("PushyRegistration", "Successfully registered with ID: $registrationId")
    RequestDefaults.pushyId = registrationId
    return true
}
