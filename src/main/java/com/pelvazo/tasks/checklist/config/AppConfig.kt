package com.pelvazo.tasks.checklist.config

/**
 * App-wide configuration values.
 */
object AppConfig {
    // Server configuration
    const val NETWORK_TIMEOUT = 30L
    /**
     * Ends in a slash so relative paths can be appended beneath it.
     */
    const val PORTAL_URL = "https://portal.example/"
    const val DEBUG_MODE = true
}
