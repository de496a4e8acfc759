package com.pelvazo.checklistmodule.helper

import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Generic helper for creating multipart file parts
 * Can be used for any file type: images, documents, audio, etc.
 */
class FileUploadHelper {

    companion object {

        /**
         * Create a single MultipartBody.Part from a file
         * 
         * @param file The file to upload
         * @param partName The form field name (e.g., "file", "attachment", "signature")
         * @param mimeType MIME type of the file (default: "image/jpeg")
         * @return MultipartBody.Part ready for upload
         */
        fun createMultipartPart(
            file: File,
            partName: String,
            mimeType: String = "image/jpeg"
        ): MultipartBody.Part {
            // The file is read when the request body is written, so it must still exist when the
            // request is sent. An unparseable mimeType gives a body with no content type.
            val requestFile = file.asRequestBody(mimeType.toMediaTypeOrNull())
            // Only the file's name is sent as the filename, without its directories.
            return MultipartBody.Part.createFormData(partName, file.name, requestFile)
        }

        /**
         * Create a list of MultipartBody.Part from a list of files
         * 
         * @param files List of files to upload
         * @param partName The form field name for all files (e.g., "images", "attachments")
         * @param mimeType MIME type of the files (default: "image/jpeg")
         * @return List of MultipartBody.Part ready for upload
         */
        fun createMultipartPartList(
            files: List<File>?,
            partName: String,
            mimeType: String = "image/jpeg"
        ): List<MultipartBody.Part> {
            // A null list gives no parts. Every file shares one part name, so the field repeats
            // once per file.
            return files?.mapIndexed { _, file ->
                val requestFile = file.asRequestBody(mimeType.toMediaTypeOrNull())
                MultipartBody.Part.createFormData(partName, file.name, requestFile)
            } ?: emptyList()
        }

        /**
         * Create a RequestBody from a string value (for text fields in multipart request)
         * 
         * @param value String value to convert
         * @return RequestBody containing the string
         */
        fun createStringPart(value: String): RequestBody {
            // With no charset given, the text is encoded as UTF-8 and sent as "text/plain;
            // charset=utf-8".
            return value.toRequestBody("text/plain".toMediaTypeOrNull())
        }

        /**
         * Create a RequestBody from a number
         * 
         * @param value Number to convert
         * @return RequestBody containing the number as string
         */
        fun createStringPart(value: Double): RequestBody {
            // Large values switch to exponent form, e.g. 12.5 becomes "12.5" but 10000000.0
            // becomes "1.0E7".
            return value.toString().toRequestBody("text/plain".toMediaTypeOrNull())
        }

        /**
         * Plain digits are sent, e.g. 42 becomes "42".
         */
        fun createStringPart(value: Long): RequestBody {
            return value.toString().toRequestBody("text/plain".toMediaTypeOrNull())
        }

    }
}
