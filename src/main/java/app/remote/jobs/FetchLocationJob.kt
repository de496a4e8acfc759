/*
 * Fetches one location by ID through locationRepository.cache and returns it as a Result without
 * saving it anywhere. A non-success HTTP code, a body whose success flag is not true, and a thrown
 * exception are each logged and become Result.failure. Nothing is logged on the success path.
 */
package app.remote.jobs

import com.pelvazo.android.tasks.model.Location

/**
 * Job to fetch a location from API
 * 
 * @param locationId The ID of the location to fetch
 * @return Result containing the location or error
 */
class FetchLocationJob(
    private val locationRepository: LocationRepository,
    private val locationId: String
) {
    suspend operator fun invoke(): Result<Location> {
        return try {
            val response = locationRepository.cache.getLocation(locationId)
            
            if (response.isSuccessful) {
                val body = response.body()
                
                // body.location is reached only when body is non-null, because the safe-call
                // comparison is false for a null body.
                if (body?.success == true) {
                    Result.success(body.location)
                } else {
                    val errorMessage = body?.message ?: "Failed to fetch location"
                    locationRepository.logError("API error: $errorMessage")
                    Result.failure(Exception(errorMessage))
                }
            } else {
                val errorBody = response.errorBody()?.string()
                locationRepository.logError("HTTP error ${response.code()}: $errorBody")
                Result.failure(Exception("HTTP error: ${response.code()}"))
            }
        } catch (e: Exception) {
            locationRepository.logError("Exception fetching location from API: ${e.message}")
            Result.failure(e)
        }
    }
}
