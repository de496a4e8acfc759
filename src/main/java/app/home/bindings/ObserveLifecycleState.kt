/*
 * Collects home events only while the view is STARTED, cancelling on stop and restarting on each
 * start.
 */
package app.home.bindings

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.pelvazo.android.tasks.ui.fragments.HomeFragment

suspend fun HomeFragment.observeLifecycleState() {
    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        observeHomeStart()
    }
}
