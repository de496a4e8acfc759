/*
 * Fetches a site's staff from a staff service built by ServiceFactory and mirrors the list in
 * staff.json in the app's files directory. fetchStaff runs on Dispatchers.IO, overwrites the file
 * with each successful list and returns that list as a Result. getAllStaff reads the file back
 * without any network call. File errors are logged and never thrown to callers.
 */
package app.remote.jobs

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pelvazo.android.tasks.model.Staff
import java.io.File
import java.io.FileNotFoundException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import network.ServiceFactory

class StaffRepository(private val context: Context) {
    // Staff API service
    val staffCache = ServiceFactory.createStaffService(true, context)

    // Cache file storage
    private val gson = Gson()
    private val fileName = "staff.json"

    // ========================================
    // Debug/Error Helpers
    // ========================================

    private fun logDebug(message: String) {
        Log.d("StaffRepository", message)
    }

    private fun logError(message: String) {
        Log.e("StaffRepository", message)
    }

    // ========================================
    // Save Operations
    // ========================================

    private fun saveAllStaff(staff: List<Staff>) {
        try {
            val file = File(context.filesDir, fileName)
            val jsonString = gson.toJson(staff)
            // The file is fully replaced with each list, so getAllStaff returns only the latest
            // list fetched, whatever site it came from.
            file.writeText(jsonString)

            logDebug("Successfully saved ${staff.size} staff to cache")
        } catch (e: Exception) {
            logError("Error saving all staff to cache: ${e.message}")
        }
    }

    // ========================================
    // Get All Staff
    // ========================================

    fun getAllStaff(): List<Staff> {
        return try {
            val file = File(context.filesDir, fileName)
            // A missing file, or any read or parse exception caught below, gives an empty list.
            if (!file.exists()) {
                logDebug("Cache file doesn't exist")
                emptyList()
            } else {
                val jsonString = file.readText()
                val listType = object : TypeToken<List<Staff>>() {}.type
                gson.fromJson(jsonString, listType)
            }
        } catch (e: FileNotFoundException) {
            logDebug("Cache file not found")
            emptyList()
        } catch (e: Exception) {
            logError("Error reading from cache: ${e.message}")
            return emptyList()
        }
    }

    suspend fun fetchStaff(siteId: String): Result<List<Staff>> = withContext(Dispatchers.IO) {
        return@withContext try {
            logDebug("Fetching all staff for site: $siteId")

            // The first and third arguments are fixed strings sent with every request; only siteId
            // varies between calls.
            val response = staffCache.getStaffList("site", siteId, "internal-basic")
            val code = response.code()

            if (response.isSuccessful) {
                val body = response.body()
                // A 2xx response counts only when the body exists and its success flag is set;
                // otherwise the body's message, or a fixed default, becomes the failure.
                if (body != null && body.success) {
                    val staff = body.staff
                    logDebug("Successfully fetched ${staff.size} staff")

                    // The file is written only on success, so a failed fetch leaves the previous
                    // file in place and getAllStaff keeps returning the old list.
                    saveAllStaff(staff)
                    Result.success(staff)
                } else {
                    // Service responded but success=false
                    val errorMessage = body?.message ?: "Failed to fetch staff"
                    logError("API error: $errorMessage")
                    Result.failure(Exception(errorMessage))
                }
            } else {
                // HTTP error (response not successful)
                logError("HTTP error $code: ${response.errorBody()?.string()}")
                Result.failure(Exception("HTTP error: $code"))
            }

        } catch (e: Exception) {
            logError("Exception fetching all locations: ${e.message}")
            Result.failure(e)
        }
    }
}
