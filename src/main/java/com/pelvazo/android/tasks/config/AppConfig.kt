package com.pelvazo.android.tasks.config

/** The app's own settings. */
object AppConfig {
    /**
     * Every base URL the app calls, the checklist portal's included, goes through here. The system property
     * `tasks.server` (e.g. `http://127.0.0.1:8099/`, the stand-in server of stubs/) points them all at one
     * server; without it each call keeps the URL written in the code.
     */
    @JvmStatic
    fun baseUrl(default: String): String = System.getProperty("tasks.server")?.takeIf { it.isNotBlank() } ?: default
}
