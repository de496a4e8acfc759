/*
 * Holds compile-time flags for debug mode and the network timeout.
 */
package com.pelvazo.checklistmodule.config

object AppConfig {
    const val DEBUG_MODE = true
    
    const val NETWORK_TIMEOUT = 30L
}
