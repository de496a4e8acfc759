package com.pelvazo.checklistmodule.helper

/** The checklist's prefs helper is the app's one prefs store. */
typealias SharedPrefsHelper = app.storage.DeviceStorage
