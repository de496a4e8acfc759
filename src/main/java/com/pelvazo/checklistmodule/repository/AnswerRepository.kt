/*
 * Uploads one checklist answer as a multipart request on the IO dispatcher and reports the outcome
 * as a Result. uploadAnswer first sorts the answer's comma-separated file list into one file list
 * per attachment kind. It then turns the answer fields and those lists into request parts with
 * FileUploadHelper, calls the portal API and maps the response to success or failure. Any
 * exception thrown on the way is caught and returned as a failure instead of being rethrown to the
 * caller.
 */
package com.pelvazo.checklistmodule.repository

import android.content.Context
import android.util.Log
import com.pelvazo.checklistmodule.helper.FileUploadHelper
import com.pelvazo.checklistmodule.model.AnswerResponse
import com.pelvazo.checklistmodule.network.PortalApiService
import com.pelvazo.checklistmodule.ui.model.Answer
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AnswerRepository(private val context: Context) {

    private val tag = "AnswerRepository"
    private val apiService = PortalApiService.create(context, false)

    suspend fun uploadAnswer(
        instanceId: Int?,
        imei: String?,
        answer: Answer
    ): Result<AnswerResponse> = withContext(Dispatchers.IO) {
        // These five lists are filled only with entries whose file exists on disk, so a missing
        // file is dropped from the upload without causing a failure.
        val attachedPhotoFiles = mutableListOf<File>()
        val voiceNoteFiles = mutableListOf<File>()
        val photoFiles = mutableListOf<File>()
        val signatureFiles = mutableListOf<File>()
        val overlayFiles = mutableListOf<File>()

        try {
            logDebug("Uploading answers: $instanceId")

            // --- Group file paths by type ---
            val parts =
                if (!answer.fileList.isNullOrEmpty()) answer.fileList?.split(",") ?: emptyList()
                else emptyList()

            parts.forEach { path ->
                // Entries are either "type:path" or a bare path treated as an attached image
                if (path.contains(":")) {
                    // For example, "photo:/data/p1.png" yields type "photo" and path
                    // "/data/p1.png"; a type not matched by the when below is ignored, even if its
                    // file exists.
                    val (type, fClean) = path.split(":")
                    val cleanFile = File(fClean)
                    if (cleanFile.exists()) {
                        when (type) {
                            "attached_images" -> attachedPhotoFiles += cleanFile
                            "voice_note" -> voiceNoteFiles += cleanFile
                            "photo" -> photoFiles += cleanFile
                            "overlay_image" -> overlayFiles += cleanFile
                            "signature" -> signatureFiles += cleanFile
                        }
                    }
                } else {
                    // A bare entry such as "/data/a.png" has no type prefix and always goes with
                    // the attached images.
                    val file = File(path)
                    if (file.exists())
                    {
                        Log.e("Config", "Attachmendt " + file)
                        attachedPhotoFiles += file
                    }
                }
            }

            // --- Build request parts ---
            val createdDatePart = FileUploadHelper.createStringPart(answer.createdDate)
            val gpsLatPart = FileUploadHelper.createStringPart(answer.gpsLat)
            val gpsLongPart = FileUploadHelper.createStringPart(answer.gpsLong)
            val containerTypePart = FileUploadHelper.createStringPart(answer.containerType)
            // A null instanceId is sent as the text "null", because toString on a nullable value
            // gives that string; the same holds for imei below.
            val assetPart = FileUploadHelper.createStringPart(instanceId.toString())
            val questionIdPart = FileUploadHelper.createStringPart(answer.questionId.toString())
            val responsePart = FileUploadHelper.createStringPart(answer.response)
            val metaDataPart = FileUploadHelper.createStringPart(answer.metaData)
            val imeiPart = FileUploadHelper.createStringPart(imei.toString())

            // Each list becomes parts under its own form field name. All image kinds are labelled
            // image/png whatever the file holds, while voice notes go as application/octet-stream.
            val attachmentParts = FileUploadHelper.createMultipartPartList(
                attachedPhotoFiles,
                "attached_images[]",
                "image/png"
            )
            val photoPart = FileUploadHelper.createMultipartPartList(photoFiles, "photo[]", "image/png")
            val signaturePart = FileUploadHelper.createMultipartPartList(signatureFiles, "signature", "image/png")
            val overlayPart =
                FileUploadHelper.createMultipartPartList(overlayFiles, "overlay_image", "image/png")
            val voiceNoteParts = FileUploadHelper.createMultipartPartList(
                voiceNoteFiles,
                "voice_note[]",
                "application/octet-stream"
            )

            // --- Execute API call ---
            val response = apiService.uploadAnswer(
                createdDate = createdDatePart,
                containerType = containerTypePart,
                containerId = assetPart,
                questionId = questionIdPart,
                response = responsePart,
                imei = imeiPart,
                gpsLat = gpsLatPart,
                gpsLong = gpsLongPart,
                metaData = metaDataPart,
                attachedImages = attachmentParts,
                attachedPhotos = photoPart,
                attachedSignature = signaturePart,
                attachedOverlay = overlayPart,
                attachedVoiceNote = voiceNoteParts
            )

            // Success needs both a 2xx status and a body whose isSuccess is true; a null body
            // falls to the else branch and uses the default message.
            if (response.isSuccessful) {
                val answerResponse = response.body()
                if (answerResponse?.isSuccess == true) {
                    return@withContext Result.success(answerResponse)
                } else {
                    val error = answerResponse?.message ?: "Failed to fetch nfc"
                    logError("API error: $error")
                    return@withContext Result.failure(Exception(error))
                }
            } else {
                // The error body is only logged, and the returned exception carries just the
                // status code, e.g. "HTTP error: 500".
                val errorBody = response.errorBody()?.string()
                logError("HTTP error ${response.code()}: $errorBody")
                return@withContext Result.failure(Exception("HTTP error: ${response.code()}"))
            }
        } catch (e: Exception) {
            logError("Exception fetching an nfc: ${e.message}")
            return@withContext Result.failure(e)
        }
    }

    private fun logDebug(message: String) = Log.d(tag, message)
    private fun logError(message: String) = Log.e(tag, message)
}
