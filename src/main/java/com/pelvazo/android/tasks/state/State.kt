/*
 * Holds GPS latitude and longitude as shared mutable values, both starting at 0.0.
 */
package com.pelvazo.android.tasks.state

object State {
    var gpsLatitude: Double = 0.0
    var gpsLongitude: Double = 0.0
}
