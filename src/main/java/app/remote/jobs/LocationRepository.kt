/*
 * Keeps a list of locations in one JSON file in the app's files directory and fills it from a task
 * service built by ServiceFactory. loadLocation looks a location up in the file first and calls
 * the service only on a miss, saving that one result back. fetchAllLocations replaces the whole
 * file with a site's list. Saves lock on the class object because every instance writes the same
 * file name. File errors are logged and become null, an empty list or a skipped save, never an
 * exception.
 */
package app.remote.jobs

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pelvazo.android.tasks.model.Location
import java.io.File
import java.io.FileNotFoundException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import network.ServiceFactory

class LocationRepository(
    private val context: Context
) {
    // Task API service
    internal val cache = ServiceFactory.createTaskService(context)

    // Cache file storage
    private val gson = Gson()
    private val fileName = "locations.json"

    // ========================================
    // Debug/Error Helpers
    // ========================================

    internal fun logDebug(message: String) {
        Log.d("LocationRepository", message)
    }

    internal fun logError(message: String) {
        Log.e("LocationRepository", message)
    }

    // ========================================
    // Suspending API (Coroutine-based)
    // ========================================

    /**
     * Returns the cached location with the given id, or fetches it from the backend
     * when it is not cached. Runs on Dispatchers.IO.
     */
    suspend fun loadLocation(id: String): Result<Location> {
        return withContext(Dispatchers.IO) {
            val cached = readLocation(id)
            // A cache hit returns with no network call. A miss, or any read error (readLocation
            // returns null for those too), falls through to refreshLocation.
            if (cached != null) Result.success(cached) else refreshLocation(id)
        }
    }

    /**
     * Fetches a single location from the backend and saves it to the cache.
     * Runs on Dispatchers.IO.
     */
    private suspend fun refreshLocation(id: String): Result<Location> {
        return withContext(Dispatchers.IO) {
            try {
                val response = cache.getLocation(id)
                val location = response.body()?.location
                // A non-2xx code and a 2xx body without a location give the same failure text with
                // the response code, e.g. "HTTP error: 200" for a 2xx reply that lacks a location.
                if (response.isSuccessful && location != null) {
                    // Saving before returning lets the next loadLocation for this id be served
                    // from the file; a failed save is only logged, so the fetched location is
                    // still returned.
                    saveLocation(location)
                    Result.success(location)
                } else {
                    Result.failure(Exception("HTTP error: ${response.code()}"))
                }
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }

    /**
     * Fetches all locations of a site from the backend and replaces the cache with them.
     * Runs on Dispatchers.IO.
     */
    suspend fun fetchAllLocations(siteId: String): Result<List<Location>> {
        return withContext(Dispatchers.IO) {
            try {
                val response = cache.getClientLocations(siteId)
                val locations = response.body()?.locations
                if (response.isSuccessful && locations != null) {
                    // The site's list overwrites the file as a whole, so locations saved earlier
                    // that are not in this list are dropped.
                    saveAllLocations(locations)
                    Result.success(locations)
                } else {
                    Result.failure(Exception("HTTP error: ${response.code()}"))
                }
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }

    internal fun readLocation(id: String): Location? {
        try {
            val file = File(context.filesDir, fileName)
            if (!file.exists()) {
                logDebug("Cache file doesn't exist")
                return null
            }

            val jsonString = file.readText()
            val listType = object : TypeToken<List<Location>>() {}.type
            // The whole file is parsed on each lookup; find returns the first entry with a
            // matching id, or null.
            val locations: List<Location> = gson.fromJson(jsonString, listType)

            val location = locations.find { it.id == id }
            return location
        } catch (e: FileNotFoundException) {
            logDebug("Cache file not found")
            return null
        } catch (e: Exception) {
            logError("Error reading from cache: ${e.message}")
            return null
        }
    }

    // ========================================
    // Save Operations
    // ========================================

    // Every instance writes the same file, so saves take one lock shared by the class.
    internal fun saveLocation(location: Location) = synchronized(LocationRepository::class.java) {
        try {
            val file = File(context.filesDir, fileName)
            // A missing file starts an empty list. Gson builds an ArrayList for a List type, so
            // the removeAll and add below can change it.
            val locations: MutableList<Location> = if (file.exists()) {
                val jsonString = file.readText()
                val listType = object : TypeToken<List<Location>>() {}.type
                gson.fromJson(jsonString, listType) ?: mutableListOf()
            } else {
                mutableListOf()
            }

            // Remove existing location with same id, then add new one
            locations.removeAll { it.id == location.id }
            // Removing first keeps ids unique in the file, so an update replaces the old entry and
            // moves it to the end of the list.
            locations.add(location)

            val jsonString = gson.toJson(locations)
            // writeText replaces the file contents, so this read-modify-write must stay inside the
            // lock or a concurrent save could be lost.
            file.writeText(jsonString)

            logDebug("Successfully saved location ${location.id} to cache")
        } catch (e: Exception) {
            logError("Error saving location to cache: ${e.message}")
        }
    }

    private fun saveAllLocations(locations: List<Location>) = synchronized(LocationRepository::class.java) {
        try {
            val file = File(context.filesDir, fileName)
            val jsonString = gson.toJson(locations)
            file.writeText(jsonString)

            logDebug("Successfully saved ${locations.size} locations to cache")
        } catch (e: Exception) {
            logError("Error saving all locations to cache: ${e.message}")
        }
    }

    // ========================================
    // Get All Locations
    // ========================================

    fun getAllLocations(): List<Location> {
        return try {
            val file = File(context.filesDir, fileName)
            if (!file.exists()) {
                logDebug("Cache file doesn't exist")
                return emptyList()
            }

            val jsonString = file.readText()
            val listType = object : TypeToken<List<Location>>() {}.type
            // A file that holds JSON null parses to null, which becomes an empty list.
            gson.fromJson(jsonString, listType) ?: emptyList()
        } catch (e: Exception) {
            logError("Error reading all locations from cache: ${e.message}")
            emptyList()
        }
    }
}
