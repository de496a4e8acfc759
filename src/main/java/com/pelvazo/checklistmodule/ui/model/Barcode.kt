/*
 * Barcode text with optional raw bytes; equality compares the array by reference.
 */
package com.pelvazo.checklistmodule.ui.model

data class Barcode (
    val barcode: String,
    val barcodeBytes: ByteArray?
)
