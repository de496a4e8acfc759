package com.pelvazo.checklistmodule.ui.model

/** An OCR capture: the photo's path and the text read from it. */
data class OCR(val filePath: String, val text: String)
