package com.pelvazo.android.tasks.managers

import android.content.Context
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.pelvazo.android.tasks.location.LocationProviderFactory
import com.pelvazo.android.tasks.model.LocationData
import com.pelvazo.android.tasks.utils.LocationUtils

import java.lang.ref.WeakReference

/**
 * Centralized manager for location services
 * Implements singleton pattern and handles lifecycle management
 * Uses factory pattern to create appropriate location provider
 */
class LocationManager private constructor(applicationContext: Context) {
    
    companion object {
        private const val TAG = "LocationManager"
        
        /**
         * Volatile makes the instance written inside the lock visible to threads that read it
         * without locking.
         */
        @Volatile
        private var INSTANCE: LocationManager? = null
        
        /**
         * Get singleton instance with application context
         * This ensures we don't leak activity contexts
         */
        fun getInstance(context: Context): LocationManager {
            return INSTANCE ?: synchronized(this) {
                // Only the application context is kept, so an activity passed in is never held by
                // the singleton.
                val appContext = context.applicationContext
                val instance = INSTANCE ?: LocationManager(appContext)
                INSTANCE = instance
                instance
            }
        }
    }
    
    private val contextRef = WeakReference(applicationContext)
    /**
     * The provider is picked once per instance, and every later call goes through this same
     * provider.
     */
    private val locationProvider = LocationProviderFactory.getProvider(applicationContext)
    
    // Expose location data as LiveData for observing in UI components
    private val _locationData = MutableLiveData<LocationData>()
    val locationData: LiveData<LocationData> = _locationData
    
    /**
     * Start location tracking
     * @return Boolean indicating if tracking started successfully
     */
    fun startLocationTracking(): Boolean {
        // Check if we have a valid context
        val context = contextRef.get() ?: return false
        
        // Check permissions and availability
        if (!LocationUtils.hasLocationPermissions(context) || !locationProvider.isAvailable()) {
            Log.e(TAG, "Cannot start location tracking: permissions not granted or location disabled")
            return false
        }
        
        // Start tracking if not already running
        if (!locationProvider.isTracking()) {
            Log.d(TAG, "Starting location tracking")
            // postValue lets the provider call back on any thread. If several values arrive before
            // the main thread runs, observers see only the latest one.
            locationProvider.startLocationUpdates { locationData ->
                _locationData.postValue(locationData)
            }
        } else {
            Log.d(TAG, "Location tracking already running")
        }
        
        // Also true when tracking was already running, so callers can't tell a fresh start from a
        // repeat.
        return true
    }
    
    /**
     * Stop location tracking
     */
    fun stopLocationTracking() {
        Log.d(TAG, "Stopping location tracking")
        locationProvider.stopLocationUpdates()
    }
    
    /**
     * Get last known location
     * @return LocationData object with the last known location
     */
    fun getLastLocation(): LocationData {
        return locationProvider.getLastKnownLocation()
    }
    
    /**
     * Check if tracking is active
     */
    fun isTracking(): Boolean {
        return locationProvider.isTracking()
    }
    
    /**
     * Clean up resources
     */
    fun cleanup() {
        locationProvider.cleanup()
        // After this, startLocationTracking returns false on this instance, and getInstance
        // creates a new instance.
        contextRef.clear()
        synchronized(LocationManager) { if (INSTANCE === this) INSTANCE = null }
    }
}
