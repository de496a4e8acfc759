package com.pelvazo.tasks.checklist.viewmodel

import android.graphics.Rect

/**
 * Represents a single scanned barcode.
 *
 * @param rawValue     The decoded string value of the barcode.
 * @param format       The barcode format as an int constant.
 * @param formatName   Human-readable format name.
 * @param boundingBox  Where the barcode was found, if known.
 */

data class ScannedBarcode(
    val rawValue: String,
    val format: Int,
    val formatName: String,
    val boundingBox: Rect? = null
)
