/*
 * Callbacks that the checklist's question views call when a capture button is pressed. Each passes
 * the question type id and what the capture needs, and gets the outcome through its callback.
 * Photo, review, signature, voice note and overlay return a String, and NFC returns an Int.
 * Barcode and OCR return their own types.
 */
package com.pelvazo.checklistmodule.interfaces

import com.pelvazo.checklistmodule.ui.model.Barcode
import com.pelvazo.checklistmodule.ui.model.OCR

/** The question views' buttons: each hands its question on and gets the capture's result in the callback. */
interface OnPhotoButtonClickListener {
    /**
     * Every callback parameter is nullable, so a capture can report no result.
     */
    fun onPhotoButtonClick(questionTypeId: Int, options: String, callback: (String?) -> Unit)
}

interface OnPhotoReviewTextviewClickListener {
    fun onPhotoReviewTextviewButtonClick(questionTypeId: Int, filePath: String, callback: (String?) -> Unit)
}

interface OnSignatureButtonClickListener {
    fun onSignatureButtonClick(questionTypeId: Int, callback: (String?) -> Unit)
}

interface OnVoiceNoteButtonClickListener {
    fun onVoiceNoteButtonClick(questionTypeId: Int, callback: (String?) -> Unit)
}

interface OnNfcButtonClickListener {
    fun onNfcButtonClick(questionTypeId: Int, mimeType: String, callback: (Int?) -> Unit)
}

interface OnBarcodeButtonClickListener {
    fun onBarcodeButtonClick(questionTypeId: Int, barcodeType: String, callback: (Barcode?) -> Unit)
}

interface OnOcrButtonClickListener {
    fun onOcrButtonClick(questionTypeId: Int, callback: (OCR?) -> Unit)
}

interface OnOverlayButtonClickListener {
    fun onOverlayButtonClick(questionTypeId: Int, imagePath: String, question: String, callback: (String?) -> Unit)
}
