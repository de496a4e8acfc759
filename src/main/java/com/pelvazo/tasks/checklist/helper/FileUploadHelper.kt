package com.pelvazo.tasks.checklist.helper

import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Utility class for generating multipart request bodies for file upload
 */
class FileUploadHelper {
    /**
     * Companion members are called on the class, with no instance needed.
     */
    companion object {
        /**
         * Creates a MultipartBody.Part from a File
         *
         * @param file The file to upload
         * @param partName The name of the part in the multipart request
         * @param mimeType The MIME type of the file (defaults to image/jpeg)
         * @return MultipartBody.Part ready for upload
         */
        fun createMultipartPart(
            file: File,
            partName: String,
            mimeType: String = "image/jpeg"
        ): MultipartBody.Part {
            // The file is read only when the request body is written, so it must still exist at
            // upload time. A malformed mime type turns into a null media type.
            val requestBody = file.asRequestBody(mimeType.toMediaTypeOrNull())
            // Only the file's name is sent as the filename, not its path.
            return MultipartBody.Part.createFormData(partName, file.name, requestBody)
        }

        /**
         * Creates a list of MultipartBody.Part from a list of Files
         *
         * @param files The list of files to upload
         * @param partName The name of the part in the multipart request
         * @param mimeType The MIME type of the files (defaults to image/jpeg)
         * @return List of MultipartBody.Part ready for upload
         */
        fun createMultipartPartList(
            files: List<File>?,
            partName: String,
            mimeType: String = "image/jpeg"
        ): List<MultipartBody.Part> {
            // A null list gives no parts. Every file shares partName, so the field repeats once
            // per file.
            return files?.map { file ->
                val requestBody = file.asRequestBody(mimeType.toMediaTypeOrNull())
                MultipartBody.Part.createFormData(partName, file.name, requestBody)
            } ?: emptyList()
        }

        /**
         * Creates a RequestBody from a String
         *
         * @param value The string value
         * @return RequestBody with the string value
         */
        fun createStringPart(value: String): RequestBody {
            return value.toRequestBody("text/plain".toMediaTypeOrNull())
        }

        /**
         * Creates a RequestBody from a double
         *
         * @param value The double value
         * @return RequestBody with the double value
         */
        fun createStringPart(value: Double): RequestBody {
            // Kotlin's Double formatting applies: 0.5 is sent as "0.5", but 10000000.0 is sent as
            // "1.0E7".
            return value.toString().toRequestBody("text/plain".toMediaTypeOrNull())
        }

        /**
         * Creates a RequestBody from a long
         *
         * @param value The long value
         * @return RequestBody with the long value
         */
        fun createStringPart(value: Long): RequestBody {
            // Sent as plain decimal digits, for example "42".
            return value.toString().toRequestBody("text/plain".toMediaTypeOrNull())
        }
    }
}
