/*
 * Submits one answer and its attachment files as a single multipart request. The comma-separated
 * attachments string is sorted into per-kind file lists, each scalar answer field becomes a text
 * part, and the lists become file parts under fixed field names. One uploadAnswers call on the
 * AnswerRepository's apiService then sends everything. Every outcome, including a null answer or a
 * thrown exception, comes back as a Result.
 */
package app.checklist

import android.util.Log
import app.api.model.AnswerResponse
import app.checklist.data.Answer
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File

class UploadAnswersJob(
    private val repository: AnswerRepository,
    private val checklistId: Int?,
    private val answer: Answer?,
    private val checklistSlug: String?
) {
    suspend operator fun invoke(): Result<AnswerResponse> {

        return try {
            val imageFiles = mutableListOf<File>()
            val voiceNoteFiles = mutableListOf<File>()
            val photoFiles = mutableListOf<File>()
            val signatureFiles = mutableListOf<File>()
            val overlayImageFiles = mutableListOf<File>()

            Log.d("AnswerRepository", "Uploading answers: $checklistId")

            // Attachments are comma separated, each either "kind:path" or a plain path
            val splitArray = answer!!.attachments
                ?.takeIf { it.isNotEmpty() }
                ?.let { it.split(",") }
                ?: emptyList()

            // Entries are not trimmed. In "photo:/a.png, photo:/b.png" the second prefix is "
            // photo", which matches no kind, so that file is dropped.
            splitArray.forEach { item ->
                if (item.contains(":")) {

                    // Only the first two pieces are used. "photo:/x/a.png" gives prefix "photo"
                    // and path "/x/a.png", and anything after a second colon is left out of the
                    // path.
                    val row = item.split(":")
                    val prefix = row[0]
                    val path = row.getOrElse(1) { "" }
                    // Files that do not exist on disk are skipped without error. Existing files
                    // whose prefix is not one of the five kinds are skipped the same way.
                    File(path).takeIf { it.exists() }?.let { file ->
                        when (prefix) {
                            "overlay_image" -> overlayImageFiles.add(file)
                            "attached_images" -> imageFiles.add(file)
                            "voice_note" -> voiceNoteFiles.add(file)
                            "photo" -> photoFiles.add(file)
                            "signature" -> signatureFiles.add(file)
                            else -> {}
                        }
                    }
                } else {
                    // A bare path with no prefix counts as an attached image, but only if the file
                    // exists.
                    File(item).takeIf { it.exists() }?.let { file ->
                        Log.d("Config", "Attachment $file")
                        imageFiles.add(file)
                    }
                }
            }

            val imeiPart = createPartFromString(answer.imei)
            val latitudePart = answer.latitude.toString().toRequestBody("text/plain".toMediaTypeOrNull())
            val longitudePart = answer.longitude.toString().toRequestBody("text/plain".toMediaTypeOrNull())
            val typePart = createPartFromString("Checklist")
            // Kotlin renders a null checklistId as the text "null", so that text is what this part
            // carries.
            val checklistIdPart = createPartFromString(checklistId.toString())
            val questionIdPart = createPartFromString(answer.questionId.toString())
            val answerTextPart = createPartFromString(answer.answerText)
            val commentPart = createPartFromString(answer.comment)
            val slugPart = createPartFromString(checklistSlug)
            // The attached image, photo and voice note fields use array-style names ending in [],
            // while signature and overlay_image do not. Every image is labelled image/png whatever
            // its real format.
            val imageParts = prepareFileParts("attached_images[]", "image/png", imageFiles)
            val photoParts = prepareFileParts("photo[]", "image/png", photoFiles)
            val signatureParts = prepareFileParts("signature", "image/png", signatureFiles)
            val overlayImageParts = prepareFileParts("overlay_image", "image/png", overlayImageFiles)
            val voiceNoteParts = prepareFileParts("voice_note[]", "application/octet-stream", voiceNoteFiles)

            // Upload attachments and submit answers
            val response = repository.apiService.uploadAnswers(
                imeiPart,
                typePart,
                checklistIdPart,
                questionIdPart,
                answerTextPart,
                slugPart,
                latitudePart,
                longitudePart,
                commentPart,
                imageParts,
                photoParts,
                signatureParts,
                overlayImageParts,
                voiceNoteParts
            )

            if (response.isSuccessful && response.body()?.success == true) {
                Result.success(response.body()!!)
            } else if (response.isSuccessful) {
                // Failures here are logged straight to Logcat under the AnswerRepository tag
                // rather than through a repository logError method.
                val errorMessage = response.body()?.message ?: "Failed to fetch nfc"
                Log.e("AnswerRepository", "API error: $errorMessage")
                Result.failure(Exception(errorMessage))
            } else {
                Log.e("AnswerRepository", "HTTP error ${response.code()}: ${response.errorBody()?.string()}")
                Result.failure(Exception("HTTP error: ${response.code()}"))
            }
        } catch (e: Exception) {
            Log.e("AnswerRepository", "Exception uploading answer: ${e.message}")

            Result.failure(e)
        }
    }
}
