/*
 * App-wide string event bus shared through one flow.
 */
package com.pelvazo.android.tasks.utils

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

object ShareData {
    /**
     * replay = 1 keeps the latest string, so a collector that starts later still receives it
     * first.
     */
    private val _dataFlow = MutableSharedFlow<String>(replay = 1)
    val dataFlow: SharedFlow<String> = _dataFlow

    suspend fun emitData(event: String) {
        _dataFlow.emit(event)
    }
}
