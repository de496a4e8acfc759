/*
 * Looks up a single NFC tag by its id through the portal API on the IO dispatcher and wraps the
 * outcome in a Result. getNFCTag returns success only when the HTTP status is successful and the
 * body's success flag is true. Any other reply becomes a failure that carries the API's message or
 * the status code, and exceptions are caught and returned as failures.
 */
package com.pelvazo.checklistmodule.repository

import android.content.Context
import android.util.Log
import com.pelvazo.checklistmodule.model.NfcResponse
import com.pelvazo.checklistmodule.network.PortalApiService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NFCRepository(private val context: Context) {

    private val tag = "NFCRepository"
    private val apiService = PortalApiService.create(context, true)

    /**
     * Fetches an nfc by its ID
     */
    suspend fun getNFCTag(
        tagId: String
    ): Result<NfcResponse> = withContext(Dispatchers.IO) {
        try {
            logDebug("Fetching nfc tagId: $tagId")

            val response = apiService.getNfcTag(tagId)

            if (response.isSuccessful) {
                val nfcResponse = response.body()
                // A null body fails this check and produces the default "Failed to fetch nfc"
                // message.
                if (nfcResponse?.success == true) {
                    return@withContext Result.success(nfcResponse)
                } else {
                    val error = nfcResponse?.message ?: "Failed to fetch nfc"
                    logError("API error: $error")
                    return@withContext Result.failure(Exception(error))
                }
            } else {
                // The error body goes only to the log; the caller sees just the status code in the
                // exception message.
                val errorBody = response.errorBody()?.string()
                logError("HTTP error ${response.code()}: $errorBody")
                return@withContext Result.failure(Exception("HTTP error: ${response.code()}"))
            }
        } catch (e: Exception) {
            logError("Exception fetching an nfc: ${e.message}")
            return@withContext Result.failure(e)
        }
    }

    // Helper functions for logging
    private fun logDebug(message: String) = Log.d(tag, message)
    private fun logError(message: String) = Log.e(tag, message)
}
