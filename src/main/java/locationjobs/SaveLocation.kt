package locationjobs

import com.pelvazo.android.tasks.model.LocationData
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/** The latest location fix, for MainActivity (LocationCollector) and the task editor. */
object LocationStore {
    private val fixes = MutableSharedFlow<LocationData>(replay = 1)

    @JvmStatic
    val locations: SharedFlow<LocationData> get() = fixes

    internal suspend fun save(data: LocationData) = fixes.emit(data)
}

/** Stores one fix from LocationService. */
suspend fun SaveLocation(data: LocationData) = LocationStore.save(data)
