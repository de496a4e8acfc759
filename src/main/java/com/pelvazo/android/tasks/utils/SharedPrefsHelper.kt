package com.pelvazo.android.tasks.utils

/** The Kotlin code's name for the app's prefs store. */
typealias SharedPrefsHelper = app.storage.DeviceStorage
