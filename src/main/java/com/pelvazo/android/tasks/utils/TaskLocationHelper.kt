package com.pelvazo.android.tasks.utils

import android.content.Context
import com.pelvazo.android.tasks.managers.LocationManager
import com.pelvazo.android.tasks.model.LocationData

/**
 * Task Location Helper
 * 
 * This singleton provides utility methods for working with location data in the
 * context of tasks.
 */
object TaskLocationHelper {
    
    /**
     * Gets location data for task updates
     * 
     * @param context Application context
     * @return Map of location data or null if location is not available
     */
    fun getLocationDataForTaskUpdate(context: Context): Map<String, Any?>? {
        val locationManager = LocationManager.getInstance(context.applicationContext)
        // With no last known location the caller gets null rather than a map of empty fields. The
        // application context is passed so the shared manager is never handed an Activity.
        val location = locationManager.getLastLocation() ?: return null
        
        // The timestamp is sent as the millisecond value of the fix time, and a null provider
        // becomes "unknown".
        return mapOf(
            "latitude" to location.latitude,
            "longitude" to location.longitude,
            "accuracy" to location.accuracy,
            "timestamp" to location.timestamp.time,
            "speed" to location.speed,
            "bearing" to location.bearing,
            "provider" to (location.provider ?: "unknown")
        )
    }
    
    /**
     * Checks if current location is within a reasonable distance of a task location
     * 
     * @param context Application context
     * @param taskLatitude Task latitude
     * @param taskLongitude Task longitude
     * @param radiusInMeters Radius in meters to check
     * @return Boolean indicating if the user is within radius of the task location
     */
    fun isTaskNearCurrentLocation(
        context: Context,
        taskLatitude: Double,
        taskLongitude: Double,
        radiusInMeters: Float = 100f
    ): Boolean {
        val locationManager = LocationManager.getInstance(context.applicationContext)
        // With no last known location the task counts as not near, the same result as being out of
        // range.
        val currentLocation = locationManager.getLastLocation() ?: return false
        
        // Only the coordinates describe the task. Its accuracy is zero and its timestamp is taken
        // from the current fix.
        val taskLocation = LocationData(
            latitude = taskLatitude,
            longitude = taskLongitude,
            accuracy = 0f,
            timestamp = currentLocation.timestamp
        )
        
        val distance = LocationUtils.calculateDistance(currentLocation, taskLocation)
        // The bound is inclusive, so a distance of exactly radiusInMeters counts as near.
        return distance <= radiusInMeters
    }
    
    /**
     * Ensures location tracking is started when needed for task operations
     * 
     * @param context Application context
     */
    fun ensureLocationTracking(context: Context) {
        val locationManager = LocationManager.getInstance(context.applicationContext)
        // Tracking is started only when it is not already running.
        if (!locationManager.isTracking()) {
            locationManager.startLocationTracking()
        }
    }
}
