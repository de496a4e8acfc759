/*
 * Launches MainActivity under Robolectric with different permissions, location providers and
 * stored sessions. Each test checks one outcome: the destination the start opens, which stored
 * values it clears, the toast and finish after a refused permission, the warning when providers
 * are off, or a location fix from the started service reaching the activity. The start helper
 * fixes the order of these steps: permissions and providers, then stored values, then launch,
 * because the activity reads all of them while starting.
 */
package com.pelvazo.android.tasks

import android.app.AlertDialog
import android.content.pm.PackageManager
import com.pelvazo.android.tasks.AppTestSupport.app
import com.pelvazo.android.tasks.AppTestSupport.await
import com.pelvazo.android.tasks.AppTestSupport.destination
import com.pelvazo.android.tasks.AppTestSupport.deviceClaims
import com.pelvazo.android.tasks.AppTestSupport.jwt
import com.pelvazo.android.tasks.services.LocationService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** Job 1, 2, 18: MainActivity's start, the session it restores, the permission loop and the location service. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private fun start(vararg stored: Pair<String, String>): MainActivity {
        AppTestSupport.grantAll(); AppTestSupport.providers(true)
        AppTestSupport.store(*stored)
        return AppTestSupport.launch().get()
    }

    @Test
    fun nothingStoredOpensDeviceLogin() = assertEquals(R.id.deviceLoginFragment, start().destination())

    @Test
    fun deviceTokenWithoutValidStaffTokenLogsTheDeviceOut() {
        // Two cases in one test: no staff token at all, and one that expired 60 seconds ago; both
        // must log the device out.
        for (staff in listOf(emptyList(), listOf("user_token" to jwt(""""id":"1","name":"Ann Bell"""", expiresIn = -60)))) {
            val a = start("device_token" to jwt(deviceClaims), "device_id" to "1", "device_username" to "device01", *staff.toTypedArray())
            assertEquals(R.id.deviceLoginFragment, a.destination())
            // The logout removes the stored device id and username, not only the token.
            assertNull(a.viewModel.storage.getDeviceId()); assertNull(a.viewModel.storage.getDeviceUsername())
        }
    }

    @Test
    fun deviceAndUserTokensOpenHome() {
        val a = start("device_token" to jwt(deviceClaims), "user_token" to jwt(""""id":"1","name":"Ann Bell""""))
        assertEquals(R.id.homeFragment, a.destination())
    }

    @Test
    fun expiredDeviceTokenOpensDeviceLogin() =
        assertEquals(R.id.deviceLoginFragment, start("device_token" to jwt(deviceClaims, expiresIn = -60)).destination())

    @Test
    fun refusedPermissionShowsMessageAndFinishes() {
        AppTestSupport.grantAll(except = "android.permission.CAMERA")
        val a = AppTestSupport.launch().get()
        // The permission result is delivered straight to the activity, with the camera refused.
        a.onRequestPermissionsResult(1001, arrayOf("android.permission.CAMERA"), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("Required permission (Camera) was denied. App will now exit.", ShadowToast.getTextOfLatestToast())
        // Advances the main looper two seconds; the test expects the activity to be finishing by
        // then.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS)
        assertTrue(a.isFinishing)
    }

    @Test
    fun providersOffShowLocationWarning() {
        AppTestSupport.grantAll(); AppTestSupport.providers(false)
        AppTestSupport.launch()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals(app.getString(R.string.location_services_not_enabled), shadowOf(dialog).message)
    }

    @Test
    fun locationServiceStoresFixForMainActivity() {
        val a = start()
        // Peeks, without removing, the service the start launched.
        assertEquals(LocationService::class.java.name, shadowOf(app).peekNextStartedService().component!!.className)
        AppTestSupport.fix(-33.9, 18.4)
        // Polls until the fix set below reaches the activity's locationData.
        await { a.locationData?.latitude == -33.9 }
        assertEquals(18.4, a.locationData!!.longitude, 0.0)
    }
}
