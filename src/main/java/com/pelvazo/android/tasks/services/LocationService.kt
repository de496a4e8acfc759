/*
 * Runs as a foreground service that turns location fixes into LocationData records and hands each
 * one to SaveLocation on a background coroutine. onStartCommand posts the notification on every
 * start, but registers with the GPS and network providers only once, guarded by the isRunning
 * flag. onDestroy unregisters and clears the flag, so a later start registers again. The last
 * known fix of each enabled provider and every later callback both go through save.
 */
package com.pelvazo.android.tasks.services

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import com.pelvazo.android.tasks.R
import com.pelvazo.android.tasks.model.LocationData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import locationjobs.SaveLocation
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Foreground service (type location) started by MainActivity: stores the first fix and every update from
 * the location providers through SaveLocation.
 */
class LocationService : Service(), LocationListener {

    companion object {
        @JvmField
        val isRunning = AtomicBoolean(false)
        const val TAG = "LocationService"
        private const val CHANNEL_ID = "location"
    }

    @JvmField
    val tag = TAG

    private val scope = CoroutineScope(Dispatchers.IO)

    override fun onBind(intent: Intent?): IBinder? = null

    @SuppressLint("MissingPermission")
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val nm = getSystemService(NotificationManager::class.java)
        if (Build.VERSION.SDK_INT >= 26) nm.createNotificationChannel(NotificationChannel(CHANNEL_ID, getString(R.string.location_tracking), NotificationManager.IMPORTANCE_LOW))
        val notification = NotificationCompat.Builder(this, CHANNEL_ID).setContentTitle(getString(R.string.location_tracking))
            .setSmallIcon(android.R.drawable.ic_menu_mylocation).build()
        // startForeground runs on every start command, before the registration check, so a
        // repeated start keeps notification id 1 shown. The location service type is passed only
        // from API 29, and 0 is passed before that.
        ServiceCompat.startForeground(this, 1, notification, if (Build.VERSION.SDK_INT >= 29) ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION else 0)
        if (!isRunning.getAndSet(true)) {
            val lm = getSystemService(LOCATION_SERVICE) as LocationManager
            // Only providers enabled at this moment are registered. A provider enabled later gets
            // no listener until the service is destroyed and started again.
            for (provider in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER).filter { lm.isProviderEnabled(it) }) {
                // The first fix: the provider's last known location, if it has one.
                lm.getLastKnownLocation(provider)?.let { save(it, "Initial location: ") }
                // Updates are requested about every 10 000 ms with a minimum distance of 0 metres,
                // so a device that does not move still gets them.
                lm.requestLocationUpdates(provider, 10_000L, 0f, this)
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed. onStartCommand
        // then runs again with a null intent, which this code does not read.
        return START_STICKY
    }

    override fun onLocationChanged(location: Location) = save(location, "Location update: ")

    private fun save(location: Location, label: String) {
        // The timestamp is the time this callback runs, not the fix's own time.
        val data = LocationData(location.latitude, location.longitude, location.accuracy, Date(), location.speed, location.bearing, location.provider)
        // The save runs on the IO scope and is not awaited, so the log line below can print before
        // the save finishes.
        scope.launch { SaveLocation(data) }
        Log.d(tag, label + data)
    }

    override fun onDestroy() {
        (getSystemService(LOCATION_SERVICE) as LocationManager).removeUpdates(this)
        isRunning.set(false)
        super.onDestroy()
    }
}
