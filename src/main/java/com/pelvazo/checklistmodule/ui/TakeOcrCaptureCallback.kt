package com.pelvazo.checklistmodule.ui

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException

/**
 * Forwards CameraX save results to the given TakeOcrActivity. Its photoFile must be set before the
 * capture starts, because onImageSaved dereferences it with !!.
 */
class TakeOcrCaptureCallback(private val ocrActivity: TakeOcrActivity) :
    ImageCapture.OnImageSavedCallback {

    // Implementation of onImageSaved for the custom callback
    override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
        // The photo has been successfully saved.
        // Now, call the concrete method on the TakeOcrActivity instance.
        ocrActivity.processImageWithOCR(ocrActivity.photoFile!!)
    }

    // Implementation of onError for the custom callback
    override fun onError(error: ImageCaptureException) {
        // There was an error capturing the photo.
        Toast.makeText(ocrActivity, "Photo capture failed: $error", Toast.LENGTH_SHORT).show()
        error.printStackTrace()
        val returnIntent = Intent().apply { putExtra("filePath", "") }
        // A failed capture still reports RESULT_OK; the caller tells it from success only by the
        // empty "filePath" extra.
        ocrActivity.setResult(Activity.RESULT_OK, returnIntent)
        ocrActivity.finish()
    }
}
