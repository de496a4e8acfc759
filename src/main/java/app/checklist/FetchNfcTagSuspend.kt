/*
 * Wraps a single NFC tag lookup through the repository's API service in a Result. It succeeds only
 * when the HTTP call succeeds and the body reports success. Otherwise the failure carries the
 * body's message, a fallback message, or the HTTP status code. Exceptions thrown during the call
 * are returned as failures rather than propagated.
 */
package app.checklist

import android.util.Log
import app.api.model.NfcResponse

class FetchNfcTagSuspend(
    private val repository: AnswerRepository,
    private val tagId: String,
) {
    suspend operator fun invoke(): Result<NfcResponse> {
        return try {
            Log.d("NFCRepository", "Fetching nfc tagId: $tagId")

            val response = repository.apiService.getNfcTagDetails(tagId)

            if (response.isSuccessful) {
                val nfcType = response.body()
                if (nfcType != null && nfcType.isSuccess()) {

                    return Result.success(nfcType)

                } else {

                    // A null body and an unsuccessful body without a message both fall back to the
                    // fixed text.
                    val errorMsg = nfcType?.getMessage() ?: "Failed to fetch nfc"
                    Log.e("NFCRepository", "API error: $errorMsg")
                    return Result.failure(Exception(errorMsg))
                }
            } else {
                val errorBody = response.errorBody()?.string()
                val code = response.code()
                Log.e("NFCRepository", "HTTP error $code: $errorBody")
                // The error body is only logged, so callers see just the status code.
                return Result.failure(Exception("HTTP error: $code"))
            }
        } catch (e: Exception) {
            Log.e("NFCRepository", "Exception fetching an nfc: ${e.message}")
            return Result.failure(e)
        }
    }
}
