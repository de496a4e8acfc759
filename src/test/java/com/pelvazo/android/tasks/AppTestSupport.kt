package com.pelvazo.android.tasks

import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.storage.DeviceStorage
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.pelvazo.android.tasks.model.DeviceLoginRequest
import com.pelvazo.android.tasks.model.StaffLoginRequest
import com.pelvazo.android.tasks.network.PortalApiService
import com.pelvazo.android.tasks.services.LocationService
import com.pelvazo.android.tasks.utils.JwtUtil
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import standin.StandInServer
import java.io.File
import java.time.Duration
import java.util.Base64

/** Shared setup of the app tests: permissions, stored tokens, MainActivity started under Robolectric. */
object AppTestSupport {
    val app: Application get() = RuntimeEnvironment.getApplication()

    val permissions = app.packageManager.getPackageInfo(app.packageName, android.content.pm.PackageManager.GET_PERMISSIONS)
        .requestedPermissions!!.toList()

    fun grantAll(except: String? = null) = shadowOf(app).grantPermissions(*permissions.filter { it != except }.toTypedArray())

    /** A token as the server issues it: exp in seconds from now. */
    fun jwt(claims: String, expiresIn: Long = 3600) = "e30." + Base64.getUrlEncoder().withoutPadding()
        .encodeToString("""{"exp":${System.currentTimeMillis() / 1000 + expiresIn},$claims}""".toByteArray()) + ".s"

    val deviceClaims = """"device_id":"1","client_id":"10","site_id":"1","site_slug":"harbour-depot","device_name":"Depot tablet""""

    fun store(vararg pairs: Pair<String, String>) =
        app.getSharedPreferences("pelvazo_prefs", Context.MODE_PRIVATE).edit().apply { pairs.forEach { putString(it.first, it.second) } }.commit()

    fun providers(on: Boolean) = shadowOf(app.getSystemService(LocationManager::class.java)).run {
        setProviderEnabled(LocationManager.GPS_PROVIDER, on); setProviderEnabled(LocationManager.NETWORK_PROVIDER, on)
    }

    /** Stops [server] and starts it again on its port, on a copy of stubs/data.json that [edit] changed. */
    fun restartOnEditedData(server: StandInServer, edit: (JsonObject) -> Unit): StandInServer {
        val json = JsonParser.parseString(File("stubs/data.json").readText()).asJsonObject.also(edit)
        val data = File.createTempFile("data", ".json").apply { deleteOnExit(); writeText(json.toString()) }
        server.stop()
        return StandInServer.start(server.port(), data.toPath())
    }

    /** Starts MainActivity. */
    fun launch(): ActivityController<MainActivity> {
        // The view model factory keeps the Application of the first test in this JVM; drop it.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        return Robolectric.buildActivity(MainActivity::class.java).setup().also { idle() }
    }

    /** Real device and staff logins against the stand-in; their tokens and claims stored as the app stores them. */
    fun login(employee: String = "1001", pin: String = "1234") = runBlocking {
        val portal = PortalApiService.create(app)
        val device = portal.loginDevice(DeviceLoginRequest("device01", "secret01", "tasks-android-app")).body()!!.token
        val storage = DeviceStorage(app)
        fun claim(n: String) = JwtUtil.getStringClaim(device, n)!!
        storage.saveDeviceToken(device)
        storage.saveDeviceInfo(claim("device_id"), claim("client_id"), claim("site_id"), claim("site_slug"), claim("device_name"))
        storage.saveDeviceUsername("device01")
        val user = portal.loginUser(StaffLoginRequest(employee, pin, null, "device01", "tasks-android-app", "")).body()!!.token
        storage.saveUserToken(user)
        storage.saveUserInfo(JwtUtil.getStringClaim(user, "id")!!, JwtUtil.getStringClaim(user, "name")!!)
    }

    /** The screen MainActivity's navigation host shows. */
    val MainActivity.screen: Fragment
        get() = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment!!

    /** A fix from Robolectric's location manager, through the LocationService MainActivity started (stopped after, as its running flag outlives the test). */
    fun fix(latitude: Double, longitude: Double) {
        val service = Robolectric.buildService(LocationService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        val fix = Location(LocationManager.GPS_PROVIDER).apply { this.latitude = latitude; this.longitude = longitude; accuracy = 5f; time = System.currentTimeMillis() }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(fix)
        service.destroy()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper, its clock moving, until the condition holds (work on background threads comes back through it). */
    fun await(condition: () -> Boolean) {
        repeat(200) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25)); if (condition()) return; Thread.sleep(25) }
        throw AssertionError("condition not met")
    }

    fun MainActivity.destination() = navController.currentDestination?.id

    /** The view tree with its texts, one view a line. */
    fun tree(v: View, depth: Int = 0): String {
        if (v.visibility != View.VISIBLE) return ""
        val name = if (v.id != View.NO_ID) try { v.resources.getResourceEntryName(v.id) } catch (e: Exception) { "" } else ""
        val text = (v as? TextView)?.let { " \"${it.text}\"" + (it.hint?.let { h -> " hint=\"$h\"" } ?: "") } ?: ""
        val line = "  ".repeat(depth) + v.javaClass.simpleName + (if (name.isEmpty()) "" else " #$name") + text + "\n"
        return line + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).joinToString("") { tree(g.getChildAt(it), depth + 1) } } ?: "")
    }
}
