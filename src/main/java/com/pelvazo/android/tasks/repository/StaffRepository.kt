/*
 * Fetches a site's staff list from the portal API and keeps the last successful list as JSON in a
 * file under the app's files directory, which can be read back or deleted. getStaff runs on the IO
 * dispatcher and returns a Result. It succeeds only when the HTTP call succeeds and the body's
 * success flag is true, and in that case it overwrites the cache before returning. The cache
 * reader and clearCache catch their own exceptions. A missing or unreadable file comes back as an
 * empty list rather than an error.
 */
package com.pelvazo.android.tasks.repository

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pelvazo.android.tasks.model.Staff
import com.pelvazo.android.tasks.network.PortalApiService
import java.io.File
import java.io.FileNotFoundException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StaffRepository(private val context: Context) {

    private val tag = "StaffRepository"
    private val apiService = PortalApiService.create(context, true)
    private val gson = Gson()
    /**
     * The save, read and clear methods all use this one file name, so they always touch the same
     * file under filesDir.
     */
    private val jsonFile = "staff.json"

    /**
     * Runs on Dispatchers.IO so the network call and the file write stay off the caller's thread;
     * any exception raised inside is turned into Result.failure instead of being thrown.
     */
    suspend fun getStaff(siteSlug: String): Result<List<Staff>> = withContext(Dispatchers.IO) {
        try {
            logDebug("Fetching all staff for site: $siteSlug")

            val response = apiService.getStaff(slug = siteSlug)

            if (response.isSuccessful) {
                val staffListResponse = response.body()

                // Comparing to true sends a null body and a false success flag down the same
                // failure branch.
                if (staffListResponse?.success == true) {
                    val staff = staffListResponse.staff
                    logDebug("Successfully fetched ${staff.size} staff")

                    // Cache the fetched staff
                    saveAllStaffToCache(staff)

                    // Errors while saving are logged and swallowed inside saveAllStaffToCache, so
                    // a failed cache write still returns success.
                    Result.success(staff)
                } else {
                    // Falls back to a fixed message when the body is null or carries no message.
                    val errorMsg = staffListResponse?.message ?: "Failed to fetch staff"
                    logError("API error: $errorMsg")
                    Result.failure(Exception(errorMsg))
                }
            } else {
                // The error body is read only for the log; the returned exception carries just the
                // status code, for example "HTTP error: 404".
                val errorBody = response.errorBody()?.string()
                logError("HTTP error ${response.code()}: $errorBody")
                Result.failure(Exception("HTTP error: ${response.code()}"))
            }
        } catch (e: Exception) {
            logError("Exception fetching all locations: ${e.message}")
            Result.failure(e)
        }
    }

    private fun getStaffFromCache(staffId: Int): Staff? {
        return try {
            val file = File(context.filesDir, jsonFile)
            if (!file.exists()) {
                logDebug("Cache file doesn't exist")
                return null
            }

            val jsonString = file.readText()
            val type = object : TypeToken<List<Staff>>() {}.type
            val cachedLocations: List<Staff> = gson.fromJson(jsonString, type)

            // Find specific staff member by ID
            val foundLocation = cachedLocations.find { it.id == staffId }
            foundLocation

        } catch (e: FileNotFoundException) {
            logDebug("Cache file not found")
            null
        } catch (e: Exception) {
            logError("Error reading from cache: ${e.message}")
            null
        }
    }

    private fun saveAllStaffToCache(staff: List<Staff>) {
        try {
            val file = File(context.filesDir, jsonFile)
            // Replaces the whole file with the new list; an empty list is written as [].
            val jsonString = gson.toJson(staff)
            file.writeText(jsonString)
            logDebug("Successfully saved ${staff.size} staff to cache")
        } catch (e: Exception) {
            logError("Error saving all staff to cache: ${e.message}")
        }
    }

    fun getAllStaffFromCache(): List<Staff> {
        return try {
            val file = File(context.filesDir, jsonFile)
            // A missing file means nothing has been cached yet, and that is reported as an empty
            // list, not as an error.
            if (!file.exists()) {
                logDebug("Cache file doesn't exist")
                return emptyList()
            }

            val jsonString = file.readText()
            val type = object : TypeToken<List<Staff>>() {}.type
            gson.fromJson(jsonString, type)

        } catch (e: FileNotFoundException) {
            logDebug("Cache file not found")
            emptyList()
        } catch (e: Exception) {
            // Any read or parse error is logged and treated as an empty cache, so callers never
            // have to handle an exception here.
            logError("Error reading from cache: ${e.message}")
            emptyList()
        }
    }

    fun clearCache() {
        try {
            val file = File(context.filesDir, jsonFile)
            // Nothing happens when the file is absent, so calling clearCache twice is harmless.
            if (file.exists()) {
                file.delete()
                logDebug("Cache cleared successfully")
            }
        } catch (e: Exception) {
            logError("Error clearing cache: ${e.message}")
        }
    }

    private fun logDebug(message: String) {
        Log.d(tag, message)
    }

    private fun logError(message: String) {
        Log.e(tag, message)
    }
}
