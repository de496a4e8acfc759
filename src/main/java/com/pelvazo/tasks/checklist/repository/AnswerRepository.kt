/*
 * Uploads one checklist answer and its attachments to the portal as a multipart request. The
 * answer's comma-separated fileList is split into five attachment groups, and the text fields are
 * wrapped as request parts through FileUploadHelper. The unauthenticated PortalApiService then
 * sends everything in a single call. The outcome is folded into a Kotlin Result, and exceptions
 * raised during the upload come back as failures rather than being thrown.
 */
package com.pelvazo.tasks.checklist.repository

import android.content.Context
import android.util.Log
import com.pelvazo.tasks.checklist.helper.FileUploadHelper
import com.pelvazo.tasks.checklist.model.AnswerResponse
import com.pelvazo.tasks.checklist.network.PortalApiService
import com.pelvazo.tasks.checklist.ui.model.Answer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Repository for handling answer operations
 */
class AnswerRepository(private val context: Context) {

    private val TAG = "AnswerRepository"
    /**
     * Built without the auth interceptor, so upload requests carry no Bearer token.
     */
    private val apiService = PortalApiService.create(context, requiresAuth = false)

    /**
     * Uploads an answer to the server
     *
     * @param instanceId The ID of the checklist instance
     * @param imei The device IMEI
     * @param answer The answer to upload
     * @return A Result containing the server's response or an error
     */
    suspend fun uploadAnswer(
        instanceId: Int?,
        imei: String,
        answer: Answer
    ): Result<AnswerResponse> = withContext(Dispatchers.IO) {

        // There is one list per attachment kind, and each list later becomes its own group of
        // multipart parts.
        val attachedPhotos= mutableListOf<java.io.File>()
        val attachedVoiceNote= mutableListOf<java.io.File>()
        val attachedImages= mutableListOf<java.io.File>()
        val attachedSignature= mutableListOf<java.io.File>()
        val attachedOverlay= mutableListOf<java.io.File>()
        try {
            logDebug("Uploading answers: ${instanceId}")

            // Process files from the fileList
            val files: List<String> = answer.fileList?.takeIf { it.isNotEmpty() }?.split(",") ?: emptyList()

            // Entries are handled in order. An entry such as photo:/data/x.png gives type photo
            // and path /data/x.png, and only the text between the first and second colon is used
            // as the path.
            files.forEach { fileEntry ->
                if (fileEntry.contains(":")) {
                    // Format: "type:path"
                    val parts = fileEntry.split(":")
                    val fileType = parts[0]
                    // An entry ending in a colon gives an empty path, which the exists() check
                    // then drops.
                    val filePath = parts.getOrNull(1) ?: ""
                    // Entries whose file does not exist on disk are skipped without logging.
                    val file = File(filePath).takeIf { it.exists() }

                    if (file != null) {
                        // Types outside these five match no branch, so their files are not
                        // uploaded.
                        when (fileType) {
                            "attached_images" -> attachedImages.add(file)
                            "photo" -> attachedPhotos.add(file)
                            "signature" -> attachedSignature.add(file)
                            "overlay_image" -> attachedOverlay.add(file)
                            "voice_note" -> attachedVoiceNote.add(file)
                        }
                    }
                } else {
                    // Plain file path without a type: treat it as an attached image
                    val file = File(fileEntry).takeIf { it.exists() }
                    if (file != null) {
                        Log.e("Config", "Attachmendt $file")
                        attachedImages.add(file)
                    }
                }
            }

            // Create request parts
            val createdDateBody = FileUploadHelper.createStringPart(answer.createdDate)
            val gpsLatBody = FileUploadHelper.createStringPart(answer.gpsLat)
            val gpsLongBody = FileUploadHelper.createStringPart(answer.gpsLong)
            val containerTypeBody = FileUploadHelper.createStringPart(answer.containerType)
            // A null instanceId becomes the literal text "null" here through toString().
            val containerIdBody = FileUploadHelper.createStringPart(instanceId.toString())
            val questionIdBody = FileUploadHelper.createStringPart(answer.questionId.toString())
            val responseBody = FileUploadHelper.createStringPart(answer.response)
            val metaDataBody = FileUploadHelper.createStringPart(answer.metaData)
            val imeiBody = FileUploadHelper.createStringPart(imei)

            // Create multipart file parts
            val attachedImagesParts = FileUploadHelper.createMultipartPartList(
                attachedImages,
                "attached_images[]",
                "image/png"
            )

            val attachedPhotosParts = FileUploadHelper.createMultipartPartList(
                attachedPhotos,
                "photo[]",
                "image/png"
            )

            // Signature and overlay use plain part names without [], unlike images, photos and
            // voice notes.
            val attachedSignatureParts = FileUploadHelper.createMultipartPartList(
                attachedSignature,
                "signature",
                "image/png"
            )

            val attachedOverlayParts = FileUploadHelper.createMultipartPartList(
                attachedOverlay,
                "overlay_image",
                "image/png"
            )

            val attachedVoiceNotesParts = FileUploadHelper.createMultipartPartList(
                attachedVoiceNote,
                "voice_note[]",
                "application/octet-stream" // Different media type for audio files
            )

            // Suspends on the IO dispatcher until the server replies or a client timeout raises an
            // exception, which is caught below.
            val response = apiService.uploadAnswer(
                createdDate = createdDateBody,
                containerType = containerTypeBody,
                containerId = containerIdBody,
                questionId = questionIdBody,
                response = responseBody,
                imei = imeiBody,
                gpsLat = gpsLatBody,
                gpsLong = gpsLongBody,
                metaData = metaDataBody,
                attachedImages = attachedImagesParts,
                attachedPhotos = attachedPhotosParts,
                attachedSignature = attachedSignatureParts,
                attachedOverlay = attachedOverlayParts,
                attachedVoiceNote = attachedVoiceNotesParts,
            )

            if (response.isSuccessful) {
                val answerResponse = response.body()

                // A 2xx reply still fails unless its body parses and reports success as true.
                if (answerResponse != null && answerResponse.success) {
                    Result.success(answerResponse)
                } else {
                    // The server's own message is preferred, and the fixed fallback text is used
                    // when the body is missing or has no message.
                    val errorMessage = answerResponse?.message ?: "Failed to fetch nfc"
                    logError("API error: $errorMessage")
                    Result.failure(Exception(errorMessage))
                }
            } else {
                // The error body is read only for logging, and the returned failure carries just
                // the status code, for example "HTTP error: 500".
                val errorBody = response.errorBody()?.string()
                logError("HTTP error ${response.code()}: $errorBody")
                Result.failure(Exception("HTTP error: ${response.code()}"))
            }

        } catch (e: Exception) {
            // Network failures, timeouts and parsing errors end up here and are returned as the
            // failure's exception.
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
