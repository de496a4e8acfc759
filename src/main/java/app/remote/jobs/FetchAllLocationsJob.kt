/*
 * Loads every location for one client through locationRepository.cache and wraps the outcome in a
 * Result instead of throwing. Each invoke runs the steps once: request, HTTP status check, body
 * success check, then save the list with LocationRepository.saveAllLocations and return it. Every
 * failure path logs through the repository before returning Result.failure.
 */
package app.remote.jobs

import com.pelvazo.android.tasks.model.Location

/**
 * Job to fetch all locations from API and cache them
 * 
 * @param clientId The client ID to fetch locations for
 * @return Result containing list of locations or error
 */
class FetchAllLocationsJob(
    private val locationRepository: LocationRepository,
    private val clientId: String
) {
    suspend operator fun invoke(): Result<List<Location>> {
        return try {
            locationRepository.logDebug("Fetching all locations for client ID: $clientId")
            
            val response = locationRepository.cache.getClientLocations(clientId)
            
            if (response.isSuccessful) {
                val body = response.body()
                
                // A null body also fails here, since null == true is false, and the else branch
                // then uses the default message.
                if (body?.success == true) {
                    val locations = body.locations
                    
                    locationRepository.logDebug("Successfully fetched ${locations.size} locations")
                    
                    // Cache all locations
                    LocationRepository.saveAllLocations(locationRepository, locations)
                    
                    Result.success(locations)
                } else {
                    val errorMessage = body?.message ?: "Failed to fetch locations"
                    locationRepository.logError("API error: $errorMessage")
                    Result.failure(Exception(errorMessage))
                }
            } else {
                // The raw error body goes only to the log. The returned exception carries just the
                // status code, e.g. "HTTP error: 404".
                val errorBody = response.errorBody()?.string()
                locationRepository.logError("HTTP error ${response.code()}: $errorBody")
                Result.failure(Exception("HTTP error: ${response.code()}"))
            }
        } catch (e: Exception) {
            locationRepository.logError("Exception fetching all locations: ${e.message}")
            Result.failure(e)
        }
    }
}
