/*
 * Holds the barcode scan state as a StateFlow that starts at Initial. startScanning and
 * resetScanning switch it between Scanning and Initial, and no method here sets Success or Error.
 */
package com.pelvazo.tasks.checklist.viewmodel

import android.media.Image

import androidx.lifecycle.ViewModel

import com.google.mlkit.vision.common.InputImage

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class BarcodeScannerViewModel : ViewModel() {
    /**
     * Only this class can write the mutable flow, and collectors get a read-only view. Each new
     * collector receives the latest value at once.
     */
    private val _scanState = MutableStateFlow<BarcodeScanState>(BarcodeScanState.Initial)
    val scanState: StateFlow<BarcodeScanState> = _scanState.asStateFlow()

    fun startScanning() {
        _scanState.value = BarcodeScanState.Scanning
    }

    fun resetScanning() {
        _scanState.value = BarcodeScanState.Initial
    }

    // Only builds the ML Kit input image; no detection is run on it here.
    fun processImage(image: Image, rotationDegrees: Int) {
        val inputImage = InputImage.fromMediaImage(image, rotationDegrees)
    }

    override fun onCleared() {
        super.onCleared()
    }
}
