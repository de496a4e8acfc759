/*
 * Fetches one NFC tag from the portal API on the IO dispatcher and wraps the outcome in a Result,
 * so callers never see a thrown exception. A call succeeds only when the HTTP response is
 * successful and the body's success flag is true. Every other outcome becomes a failure, carrying
 * the body's message, a fixed fallback text or the HTTP status code, and is logged under TAG.
 */
package com.pelvazo.tasks.checklist.repository

import android.content.Context
import android.util.Log
import com.pelvazo.tasks.checklist.model.NfcResponse
import com.pelvazo.tasks.checklist.network.PortalApiService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NFCRepository(private val context: Context) {
    private val TAG = "ChecklistRepository"
    private val apiService = PortalApiService.create(context,true)

    // Fetch an NFC tag by its id
    suspend fun getNFCTag(tagId: String): Result<NfcResponse> = withContext(Dispatchers.IO) {
        try {
            logDebug("Fetching nfc tagId: $tagId")

            val response = apiService.getNfcTag(tagId)

            if (response.isSuccessful) {
                val nfcResponse = response.body()
                // A null body and a body with success false both land in the failure branch. The
                // body's message is used when present.
                if (nfcResponse?.success == true) {
                    Result.success(nfcResponse)
                } else {
                    val errorMsg = nfcResponse?.message ?: "Failed to fetch nfc"
                    logError("API error: $errorMsg")
                    Result.failure(Exception(errorMsg))
                }
            } else {
                // The error body is read only for the log; the returned exception carries just the
                // status code, so a 404 gives "HTTP error: 404".
                val errorBody = response.errorBody()?.string()
                logError("HTTP error ${response.code()}: $errorBody")
                Result.failure(Exception("HTTP error: ${response.code()}"))
            }
        } catch (e: Exception) {
            // Network and parsing exceptions are caught here and returned as failures holding the
            // original exception.
            logError("Exception fetching an nfc: ${e.message}")
            Result.failure(e)
        }
    }

    private fun logDebug(message: String) {
        Log.d(TAG, message)
    }

    private fun logError(message: String) {
        Log.e(TAG, message)
    }
}
