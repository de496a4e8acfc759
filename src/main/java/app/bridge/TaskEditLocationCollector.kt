package app.bridge

import com.pelvazo.android.tasks.model.LocationData
import com.pelvazo.android.tasks.ui.fragments.TaskEditFragment
import kotlinx.coroutines.flow.FlowCollector

/** Collects the stored location fixes into TaskEditFragment's current location (DelegatingHandler.l's role, moved here). */
class TaskEditLocationCollector(@JvmField val target: TaskEditFragment) : FlowCollector<LocationData> {
    override suspend fun emit(value: LocationData) {
        target.currentLocation = value
    }
}
