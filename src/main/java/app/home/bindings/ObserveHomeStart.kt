/*
 * Suspends collecting AppEvents.homeEvents, passing each event in order to handleHomeEvent.
 */
package app.home.bindings

import com.pelvazo.android.tasks.ui.fragments.HomeFragment
import events.AppEvents

suspend fun HomeFragment.observeHomeStart() {
    AppEvents.homeEvents.collect { event ->
        handleHomeEvent(event)
    }
}
