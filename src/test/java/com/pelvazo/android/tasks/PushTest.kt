package com.pelvazo.android.tasks

import android.app.NotificationManager
import android.content.Intent
import android.os.Handler
import android.os.Looper
import app.main.PushyRegistrationTask
import com.pelvazo.android.tasks.AppTestSupport.app
import com.pelvazo.android.tasks.AppTestSupport.await
import com.pelvazo.android.tasks.AppTestSupport.destination
import com.pelvazo.android.tasks.AppTestSupport.deviceClaims
import com.pelvazo.android.tasks.AppTestSupport.jwt
import com.pelvazo.android.tasks.utils.JwtUtil
import data.PushEvents
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import runtime.PushyTokenHolder
import standin.StandInServer
import java.io.File
import java.nio.file.Paths
import java.time.Duration

/** Jobs 16 and 17: push messages (Pushy's broadcast), Pushy registration, the licence refresh. */
@RunWith(RobolectricTestRunner::class)
class PushTest {
    private lateinit var server: StandInServer
    private val device = arrayOf("device_token" to jwt(deviceClaims), "device_username" to "device01", "device_password" to "secret01")
    /**
     * The staff session token; without it a push is expected to post no notification.
     */
    private val staff = "user_token" to jwt(""""id":"11","name":"Ann Bell"""")

    /**
     * Port 0 lets the system pick a free port, so every call rewrites the property; a restart on
     * new data therefore also reaches the app on its new port.
     */
    private fun serve(data: String) {
        server = StandInServer.start(0, Paths.get(data))
        System.setProperty("tasks.server", "http://127.0.0.1:${server.port()}/")
    }

    @Before
    fun start() { serve("stubs/data.json"); AppTestSupport.grantAll(); AppTestSupport.providers(true) }

    @After
    fun stop() { server.stop(); System.clearProperty("tasks.server") }

    /**
     * The intent is limited to the app's own package so that only its receiver gets it; the idle
     * afterwards lets the receiver's posted work finish before any assertion.
     */
    private fun push(message: String) { app.sendBroadcast(Intent("pushy.me").setPackage(app.packageName).putExtra("message", message)); AppTestSupport.idle() }

    private fun notifications() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /**
     * Moves the paused main looper's clock forward and runs whatever falls due, which covers
     * delayed retries and the navigation after newIntent.
     */
    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun pushToLoggedInUserPostsNotificationWhoseTapOpensHome() {
        val c = AppTestSupport.also { it.store(*device, staff) }.launch()
        c.get().navController.navigate(R.id.scheduledTasksFragment)
        // The Unconfined dispatcher runs the body at once up to its first suspension, so the
        // collector already waits on first() before the broadcast is sent and an emission without
        // replay is not missed.
        val event = CoroutineScope(Dispatchers.Unconfined).async { PushEvents.messageEvents.first() }
        push("New task: Dock 4")
        // The event carries only the text before the colon: "New task: Dock 4" arrives as "New
        // task".
        assertEquals("New task", runBlocking { withTimeout(5000) { event.await() } })
        val n = notifications().single()
        assertEquals("com.pelvazo.android.tasks", n.channelId)
        assertEquals("Tasks", n.extras.getString("android.title"))
        assertEquals("New task: Dock 4", n.extras.getString("android.text"))
        // Hands the notification's saved PendingIntent intent to the running activity, as a tap on
        // the notification would.
        c.newIntent(shadowOf(n.contentIntent).savedIntent)
        idleFor(100)
        assertEquals(R.id.homeFragment, c.get().destination())
    }

    @Test
    fun pushWithoutUserTokenPostsNothing() {
        AppTestSupport.also { it.store(*device) }.launch()
        push("New task: Dock 4")
        assertTrue(notifications().isEmpty())
    }

    @Test
    fun registrationTriesThreeTimesThenGivesUpWhenPushysServersCannotBeReached() {
        val a = AppTestSupport.launch().get()
        // The dispatcher runs on a Handler of the main looper, so the task's delays follow
        // Robolectric's paused clock and advance only through idleFor. The test expects the task
        // still running at 44 s of looper time and finished one second later, with no token held.
        val job = CoroutineScope(Handler(Looper.getMainLooper()).asCoroutineDispatcher()).launch { PushyRegistrationTask(a) }
        idleFor(44_000)
        assertTrue(job.isActive)
        idleFor(1_000)
        assertTrue(job.isCompleted)
        assertNull(PushyTokenHolder.token)
    }

    @Test
    fun refreshLicensesWithStoredAccountKeepsDeviceLoggedInWithFreshToken() {
        val a = AppTestSupport.also { it.store(*device, staff) }.launch().get()
        // The token from before the push, so the wait below can tell when it has been replaced.
        val old = a.viewModel.storage.getDeviceToken()
        push("Refresh Licenses")
        await { a.viewModel.storage.getDeviceToken() != old }
        assertFalse(JwtUtil.isTokenExpired(a.viewModel.storage.getDeviceToken()!!))
        // No activity was started, meaning no login screen was pushed by the refresh.
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(R.id.homeFragment, a.destination())
    }

    @Test
    fun refreshLicensesAfterPasswordChangeLogsDeviceOut() {
        val c = AppTestSupport.also { it.store(*device, staff) }.launch()
        val changed = File.createTempFile("data", ".json").apply { deleteOnExit() }
        // A copy of the data whose device password no longer matches the stored one; the server
        // restarts on it through serve.
        changed.writeText(File("stubs/data.json").readText().replace("\"secret01\"", "\"changed01\""))
        server.stop(); serve(changed.path)
        // Lower case and a trailing space, yet the test expects the same handling as "Refresh
        // Licenses".
        push("refresh licenses ")
        await { shadowOf(app).peekNextStartedActivity() != null }
        // The activity the app started after the failed login is handed back to the running
        // activity as a new intent, so its navigation shows.
        c.newIntent(shadowOf(app).nextStartedActivity)
        idleFor(100)
        assertEquals(R.id.deviceLoginFragment, c.get().destination())
        val storage = c.get().viewModel.storage
        // The logout cleared both the token and the username.
        assertNull(storage.getDeviceToken()); assertNull(storage.getDeviceUsername())
    }
}
