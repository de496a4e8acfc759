/*
 * Receives camera frames from CameraX image analysis and passes each frame's media image and
 * rotation to the scanner view model, then releases the frame.
 */
package com.pelvazo.tasks.checklist.helper

import androidx.annotation.OptIn
import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.pelvazo.tasks.checklist.viewmodel.BarcodeScannerViewModel
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class BarcodeAnalyzer(private val viewModel: BarcodeScannerViewModel) : ImageAnalysis.Analyzer {

    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    @OptIn(ExperimentalGetImage::class)
    override fun analyze(imageProxy: ImageProxy) {
        val mediaImage = imageProxy.image
        if (mediaImage != null) {
            // Process the image with the ViewModel
            viewModel.processImage(mediaImage, imageProxy.imageInfo.rotationDegrees)
        }
        // The frame is closed on every path, including when no media image is present, because
        // CameraX holds back further frames until the current one is closed.
        imageProxy.close() // Ensure to close the imageProxy
    }
}
