package app.remote.jobs

import com.pelvazo.android.tasks.model.Location

/**
 * Job to get a location by ID, using cache or fetching from API as needed
 * 
 * @param locationId The ID of the location to get
 * @return Result containing the location or error
 */
class GetLocationJob(
    private val locationRepository: LocationRepository,
    private val locationId: String
) {
    suspend operator fun invoke(): Result<Location> {
        return try {
            // First check the local cache
            val cachedLocation = locationRepository.readLocation(locationId)
            
            // A cache hit returns immediately without any network call.
            if (cachedLocation != null) {
                locationRepository.logDebug("Found location $locationId in local cache")
                Result.success(cachedLocation)
            } else {
                // If not in cache, fetch from API
                locationRepository.logDebug("Location $locationId not in cache, fetching from API")
                // loadResult is returned as-is, so a load failure passes through unchanged and
                // nothing is cached.
                val loadResult = locationRepository.loadLocation(locationId)

                if (loadResult.isSuccess) {
                    val location = loadResult.getOrNull()
                    // Only a successful, non-null location is saved. A success holding null is
                    // returned without being cached.
                    if (location != null) {
                        // Save to local cache
                        locationRepository.saveLocation(location)
                        locationRepository.logDebug("Saved location $locationId to cache")
                    }
                }
                
                loadResult
            }
        } catch (e: Exception) {
            locationRepository.logError("Exception in getLocation: ${e.message}")
            Result.failure(e)
        }
    }
}
