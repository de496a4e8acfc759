/*
 * Holds one position fix and builds display strings from its fields each time they are read.
 */
package com.pelvazo.android.tasks.model

import java.util.Date

data class LocationData(
    val latitude: Double,
    val longitude: Double,
    val accuracy: Float,
    val timestamp: Date,
    val speed: Float = 0f,
    val bearing: Float = 0f,
    val provider: String? = null
) {
    val formattedCoordinates: String
        get() = "%.6f, %.6f".format(latitude, longitude)
    
    val formattedAccuracy: String
        get() = "%.1f meters".format(accuracy)
    
    /**
     * Speed is multiplied by 3.6, as from metres per second to km/h, so 10 shows as "36.0 km/h".
     */
    val formattedSpeed: String
        get() = "%.1f km/h".format(speed * 3.6f)
}
