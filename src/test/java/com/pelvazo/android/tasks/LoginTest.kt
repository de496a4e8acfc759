/*
 * Robolectric tests of the login flow run MainActivity against a StandInServer started fresh for
 * each test on stubs/data.json. Helpers type into the screens' fields and click their buttons.
 * await then runs the main looper until the destination or a message shows the result. Stored
 * values are checked through the activity's view model storage.
 */
package com.pelvazo.android.tasks

import android.content.Intent
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import android.widget.EditText
import android.widget.TextView
import com.pelvazo.android.tasks.AppTestSupport.await
import com.pelvazo.android.tasks.AppTestSupport.destination
import com.pelvazo.android.tasks.AppTestSupport.deviceClaims
import com.pelvazo.android.tasks.AppTestSupport.jwt
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import standin.StandInServer
import java.nio.file.Paths

/** Jobs 3 to 6: device login, staff login by number and PIN or NFC tag, their error answers, logout. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private lateinit var server: StandInServer

    @Before
    fun startServer() {
        // Port 0 lets the server take a free port, and tasks.server is then set to its address.
        server = StandInServer.start(0, Paths.get("stubs/data.json"))
        System.setProperty("tasks.server", "http://127.0.0.1:${server.port()}/")
        // Every requested permission is granted, and the GPS and network providers are turned on.
        AppTestSupport.grantAll(); AppTestSupport.providers(true)
    }

    @After
    fun stopServer() { server.stop(); System.clearProperty("tasks.server") }

    /** MainActivity on the user login of a device that logged in as [device]: a staff member's logout while the app runs (the start checks both tokens). */
    private fun onUserLoginController(device: String = "device01") =
        AppTestSupport.also { it.store("device_token" to jwt(deviceClaims), "device_username" to device, "user_token" to jwt(""""id":"11","name":"Ann Bell"""")) }
            .launch().also { it.get().binding.btnLogOut.performClick(); AppTestSupport.idle() }

    /**
     * onUserLoginController stores device and user tokens, launches, and logs the staff member
     * out, leaving the app on user login with a device token.
     */
    private fun onUserLogin(device: String = "device01") = onUserLoginController(device).get()

    private fun MainActivity.type(field: Int, text: String) = findViewById<EditText>(field).setText(text)
    /**
     * Returns null when no tvFeedback is in the screen being shown.
     */
    private fun MainActivity.feedback() = findViewById<TextView>(R.id.tvFeedback)?.text?.toString()
    private fun MainActivity.message() = findViewById<TextView>(R.id.statusMessage).text.toString()

    private fun MainActivity.deviceLogin(user: String, password: String) {
        type(R.id.etUsername, user); type(R.id.etPassword, password); findViewById<TextView>(R.id.btnDeviceLogin).performClick()
    }

    private fun MainActivity.staffLogin(number: String, pin: String) {
        type(R.id.et_login_username, number); type(R.id.et_login_password, pin); findViewById<TextView>(R.id.btn_login_submit).performClick()
    }

    @Test
    fun deviceLogsInAndLandsOnUserLogin() {
        val a = AppTestSupport.launch().get()
        a.deviceLogin("device01", "secret01")
        // This uses await rather than idle, because the answer comes back through the main looper
        // only after the server call.
        await { a.destination() == R.id.login_fragment }
        val stored = a.viewModel.storage
        assertEquals("harbour-depot", stored.getSiteSlug())
        assertEquals("device01", stored.getDeviceUsername())
        assertEquals("secret01", stored.prefs.getString("device_password", null))
    }

    @Test
    fun deviceLoginShowsEmptyFieldAndServerMessages() {
        val a = AppTestSupport.launch().get()
        a.deviceLogin("", "secret01")
        // The check runs right after the click with no waiting, so the empty-field message is set
        // during the click itself.
        assertEquals("Please enter the username", a.feedback())
        a.deviceLogin("device01", "wrong")
        await { a.feedback() == "Invalid username or password" }
        assertEquals(R.id.deviceLoginFragment, a.destination())
    }

    @Test
    fun staffLogsInWithNumberAndPinAndLandsHome() {
        val a = onUserLogin()
        a.staffLogin("1001", "1234")
        await { a.destination() == R.id.homeFragment }
        assertEquals("11", a.viewModel.storage.getUserId())
    }

    @Test
    fun staffLogsInWithNfcTagAndAnEmptyTagShowsItsMessage() {
        val c = onUserLoginController()
        val a = c.get()
        // An NDEF intent with no messages is rejected at once with nfc_data_invalid.
        c.newIntent(Intent(NfcAdapter.ACTION_NDEF_DISCOVERED))
        assertEquals(a.getString(R.string.nfc_data_invalid), a.message())
        val tag = NdefMessage(NdefRecord(NdefRecord.TNF_UNKNOWN, ByteArray(0), ByteArray(0), "04A1B2C3".toByteArray()))
        c.newIntent(Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, arrayOf(tag)))
        await { a.destination() == R.id.homeFragment }
    }

    @Test
    fun wrongPinShowsInvalidCredentialsAndUnlicensedDeviceIsLoggedOut() {
        val a = onUserLogin()
        a.staffLogin("1001", "9999")
        await { a.message() == "Invalid credentials" }
        // For device02, the staff login ends with the device logged out: the app is back on device
        // login, a toast is shown, and no device token remains.
        val b = onUserLogin(device = "device02")
        b.staffLogin("2001", "3456")
        await { b.destination() == R.id.deviceLoginFragment }
        assertEquals("Device no longer licensed", ShadowToast.getTextOfLatestToast())
        assertNull(b.viewModel.storage.getDeviceToken())
    }

    @Test
    fun logoutReturnsToUserLogin() {
        val a = onUserLogin()
        a.staffLogin("1001", "1234")
        await { a.destination() == R.id.homeFragment }
        // Logging out from home returns to user login and removes the user token.
        a.binding.btnLogOut.performClick()
        AppTestSupport.idle()
        assertEquals(R.id.login_fragment, a.destination())
        assertNull(a.viewModel.storage.getUserToken())
    }
}
