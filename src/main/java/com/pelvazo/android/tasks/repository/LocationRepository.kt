/*
 * Serves locations from a JSON file in the app's files directory and from a remote API, and
 * reports every outcome as a Kotlin Result instead of throwing. getLocation reads the cached list
 * first and calls fetchLocationFromApi only on a miss, then merges a fetched location into the
 * file. getAllLocations always goes to the API and replaces the whole file with the returned list.
 * The file is shared state: both save methods rewrite it under one class lock, while reads and
 * clearCache run without that lock.
 */
package com.pelvazo.android.tasks.repository

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pelvazo.android.tasks.model.Location
import com.pelvazo.android.tasks.network.ApiService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileNotFoundException

class LocationRepository(private val context: Context) {

    private val TAG = "LocationRepository"
    private val apiService = ApiService.create(context)
    private val gson = Gson()
    /**
     * Resolved against context.filesDir in every method, so all instances in the same app read and
     * write the same file.
     */
    private val jsonFile = "locations.json"

    /**
     * Any cache read problem yields null here, so a missing or corrupt file falls through to the
     * API. For example, with ids "a" and "b" cached, asking for "c" calls the API and, on success,
     * the file then holds "a", "b" and "c".
     */
    suspend fun getLocation(locationId: String): Result<Location> {
        return withContext(Dispatchers.IO) {
            try {
                // First, try to get from local JSON cache
                val cachedLocation = getLocationFromCache(locationId)
                if (cachedLocation != null) {
                    logDebug("Found location $locationId in local cache")
                    return@withContext Result.success(cachedLocation)
                }

                logDebug("Location $locationId not in cache, fetching from API")

                // If not in cache, get from API
                val apiResult = fetchLocationFromApi(locationId)

                // If API call successful, save to cache
                if (apiResult.isSuccess) {
                    // The save runs only when the successful result carries a non-null value.
                    apiResult.getOrNull()?.let { location ->
                        saveLocationToCache(location)
                        logDebug("Saved location $locationId to cache")
                    }
                }

                // A failure is returned unchanged and leaves the cache untouched.
                apiResult
            } catch (e: Exception) {
                logError("Exception in getLocation: ${e.message}")
                Result.failure(e)
            }
        }
    }

    /**
     * Never consults the cache. It succeeds only on an HTTP 2xx response whose body has success
     * set to true.
     */
    suspend fun getAllLocations(clientId: String): Result<List<Location>> {
        return withContext(Dispatchers.IO) {
            try {
                logDebug("Fetching all locations for client ID: $clientId")

                val response = apiService.getLocations(clientId)

                if (response.isSuccessful) {
                    val locationListResponse = response.body()

                    // Comparing to true treats a null body, or a null or false flag, as an API
                    // error.
                    if (locationListResponse?.success == true) {
                        val locations = locationListResponse.locations
                        logDebug("Successfully fetched ${locations.size} locations")

                        // Save all locations to cache
                        saveAllLocationsToCache(locations)

                        Result.success(locations)
                    } else {
                        val errorMsg = locationListResponse?.message ?: "Failed to fetch locations"
                        logError("API error: $errorMsg")
                        Result.failure(Exception(errorMsg))
                    }
                } else {
                    // The error body goes only to the log. The returned exception carries just the
                    // status code, e.g. "HTTP error: 404".
                    val errorBody = response.errorBody()?.string()
                    logError("HTTP error ${response.code()}: $errorBody")
                    Result.failure(Exception("HTTP error: ${response.code()}"))
                }
            } catch (e: Exception) {
                logError("Exception fetching all locations: ${e.message}")
                Result.failure(e)
            }
        }
    }

    /**
     * Parses the whole file on every call and returns the first entry whose id matches, or null
     * when none does.
     */
    private fun getLocationFromCache(locationId: String): Location? {
        return try {
            val file = File(context.filesDir, jsonFile)
            if (!file.exists()) {
                logDebug("Cache file doesn't exist")
                return null
            }

            val jsonString = file.readText()
            val type = object : TypeToken<List<Location>>() {}.type
            val cachedLocations: List<Location> = gson.fromJson(jsonString, type)

            cachedLocations.find { it.id == locationId }
        } catch (e: FileNotFoundException) {
            logDebug("Cache file not found")
            null
        } catch (e: Exception) {
            logError("Error reading from cache: ${e.message}")
            null
        }
    }

    /**
     * Returns an empty list for a missing, empty or unparsable file, so callers cannot tell these
     * cases apart.
     */
    fun getAllLocationsFromCache(): List<Location> {
        return try {
            val file = File(context.filesDir, jsonFile)
            if (!file.exists()) {
                logDebug("Cache file doesn't exist")
                return emptyList()
            }

            val jsonString = file.readText()
            val type = object : TypeToken<List<Location>>() {}.type
            // Gson returns null for empty content, which the elvis operator turns into an empty
            // list.
            gson.fromJson<List<Location>>(jsonString, type) ?: emptyList()
        } catch (e: Exception) {
            logError("Error reading all locations from cache: ${e.message}")
            emptyList()
        }
    }

    /**
     * Success needs both an HTTP 2xx status and a true success flag in the body.
     */
    private suspend fun fetchLocationFromApi(locationId: String): Result<Location> {
        return withContext(Dispatchers.IO) {
            try {
                val response = apiService.getLocation(locationId)

                if (response.isSuccessful) {
                    val locationResponse = response.body()

                    if (locationResponse?.success == true) {
                        Result.success(locationResponse.location)
                    } else {
                        val errorMsg = locationResponse?.message ?: "Failed to fetch location"
                        logError("API error: $errorMsg")
                        Result.failure(Exception(errorMsg))
                    }
                } else {
                    val errorBody = response.errorBody()?.string()
                    logError("HTTP error ${response.code()}: $errorBody")
                    Result.failure(Exception("HTTP error: ${response.code()}"))
                }
            } catch (e: Exception) {
                logError("Exception fetching location from API: ${e.message}")
                Result.failure(e)
            }
        }
    }

    // Every instance of this class and of app.remote.jobs.LocationRepository writes the same
    // locations.json, so saves take that class's lock, the one its saves take.
    private fun saveLocationToCache(location: Location) = synchronized(app.remote.jobs.LocationRepository::class.java) {
        // This is a read-modify-write of the whole file: load the list, drop entries with the same
        // id, append, and rewrite. Saving b' over [a, b] gives [a, b']. An updated entry moves to
        // the end, and duplicate ids collapse to one.
        try {
            val file = File(context.filesDir, jsonFile)

            val cachedLocations = if (file.exists()) {
                val jsonString = file.readText()
                val type = object : TypeToken<MutableList<Location>>() {}.type
                // A file that parses to null starts a fresh list instead of failing.
                gson.fromJson<MutableList<Location>>(jsonString, type) ?: mutableListOf()
            } else {
                mutableListOf()
            }

            // Remove existing location with same ID if exists
            cachedLocations.removeAll { it.id == location.id }

            // Add the new/updated location
            cachedLocations.add(location)

            // Write back to file
            val jsonString = gson.toJson(cachedLocations)
            // Overwrites the file with the full list rather than appending.
            file.writeText(jsonString)

            logDebug("Successfully saved location ${location.id} to cache")
        } catch (e: Exception) {
            // Failures are only logged, so getLocation still returns success when the save fails.
            logError("Error saving location to cache: ${e.message}")
        }
    }

    /**
     * Replaces the file outright, dropping any location cached earlier by getLocation that is not
     * in this list.
     */
    private fun saveAllLocationsToCache(locations: List<Location>) = synchronized(app.remote.jobs.LocationRepository::class.java) {
        try {
            val file = File(context.filesDir, jsonFile)
            val jsonString = gson.toJson(locations)
            file.writeText(jsonString)
            logDebug("Successfully saved ${locations.size} locations to cache")
        } catch (e: Exception) {
            logError("Error saving all locations to cache: ${e.message}")
        }
    }

    /**
     * After deletion, getLocation goes to the API on its next call and getAllLocationsFromCache
     * returns an empty list. This method does not take the lock the save methods use.
     */
    fun clearCache() {
        try {
            val file = File(context.filesDir, jsonFile)
            if (file.exists()) {
                file.delete()
                logDebug("Cache cleared successfully")
            }
        } catch (e: Exception) {
            logError("Error clearing cache: ${e.message}")
        }
    }

    /**
     * Both helpers log under the fixed TAG so that all output from this class can be filtered
     * together.
     */
    private fun logDebug(message: String) {
        Log.d(TAG, message)
    }

    private fun logError(message: String) {
        Log.e(TAG, message)
    }
}
