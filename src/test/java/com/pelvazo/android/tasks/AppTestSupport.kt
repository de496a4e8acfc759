package com.pelvazo.android.tasks

import android.app.Activity
import android.app.Application
import android.content.Context
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentFactory
import androidx.lifecycle.ViewModelProvider
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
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

    /** Starts MainActivity; screens whose fragment classes later issues bring in show as blank fragments. */
    fun launch(): ActivityController<MainActivity> {
        // The view model factory keeps the Application of the first test in this JVM; drop it.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityPreCreated(a: Activity, b: Bundle?) {
                (a as FragmentActivity).supportFragmentManager.fragmentFactory = object : FragmentFactory() {
                    override fun instantiate(cl: ClassLoader, name: String): Fragment =
                        try { super.instantiate(cl, name) } catch (e: Fragment.InstantiationException) { Fragment() }
                }
            }
            override fun onActivityCreated(a: Activity, b: Bundle?) {}
            override fun onActivityStarted(a: Activity) {}
            override fun onActivityResumed(a: Activity) {}
            override fun onActivityPaused(a: Activity) {}
            override fun onActivityStopped(a: Activity) {}
            override fun onActivitySaveInstanceState(a: Activity, b: Bundle) {}
            override fun onActivityDestroyed(a: Activity) {}
        })
        return Robolectric.buildActivity(MainActivity::class.java).setup().also { idle() }
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Idles the main looper until the condition holds (work on background threads comes back through it). */
    fun await(condition: () -> Boolean) {
        repeat(200) { idle(); if (condition()) return; Thread.sleep(25) }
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
