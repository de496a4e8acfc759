/*
 * Steps of a barcode scan: not started, running, finished with the found barcodes, or failed with
 * a message.
 */
package com.pelvazo.tasks.checklist.viewmodel

sealed class BarcodeScanState {
    object Initial : BarcodeScanState()
    object Scanning : BarcodeScanState()
    data class Success(val barcodes: List<ScannedBarcode>) : BarcodeScanState()
    data class Error(val message: String) : BarcodeScanState()
}
