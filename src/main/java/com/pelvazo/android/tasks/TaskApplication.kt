package com.pelvazo.android.tasks

import android.app.Application
import app.main.PushyStartJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/** The application: one job for its background work, and the Pushy listener started with it. */
class TaskApplication : Application() {

    @JvmField
    val applicationJob = lazy { SupervisorJob() }

    val applicationScope by lazy { CoroutineScope(Dispatchers.IO + applicationJob.value) }

    override fun onCreate() {
        super.onCreate()
        applicationScope.launch(block = PushyStartJob(this, null) as suspend CoroutineScope.() -> Unit)
    }
}
