/*
 * Shows one checklist question answered by scanning a barcode, and turns each scan into a response
 * string. Construction inflates the layout, copies settings from the question model into fields
 * and wires the scan button. The button passes the work to a barcode listener set from outside,
 * and that listener's callback parses the result according to the options mode and writes it to
 * response. response starts as the sentinel "Not Answered", which validate checks to see whether a
 * required question was answered. getAnswer packages response, any photo path set through
 * setCapturedPhoto, and the metadata into an Answer.
 */
package com.pelvazo.checklistmodule.ui.questions

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import co.za.fenvinor.zardc.deserialize

import com.pelvazo.checklistmodule.R
import com.pelvazo.checklistmodule.interfaces.OnBarcodeButtonClickListener
import com.pelvazo.checklistmodule.interfaces.OnPhotoButtonClickListener
import com.pelvazo.checklistmodule.interfaces.OnPhotoReviewTextviewClickListener
import com.pelvazo.checklistmodule.interfaces.QuestionView
import com.pelvazo.checklistmodule.ui.model.Answer
import com.pelvazo.checklistmodule.ui.model.Question

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ScanBarcodeQuestionView(
    context: Context,
    private val questionModel: Question
) : LinearLayout(context), QuestionView {

    private val scanBarcode: ImageButton
    private val questionText: TextView
    private val requiredText: TextView
    private val conditionalText: TextView
    private val statusText: TextView
    /**
     * Sentinel meaning no usable scan yet; validate and the Multiple branch both compare against
     * this exact text.
     */
    private var response: String = "Not Answered"
    private var isAnswerRequired = false
    private var conditionRouting: String? = null
    private var selectedPhotoPath: String? = null
    private var photoButtonClickListener: OnPhotoButtonClickListener? = null
    private var photoReviewTextviewClickListener : OnPhotoReviewTextviewClickListener? = null
    private var barcodeButtonClickListener: OnBarcodeButtonClickListener? = null
    /**
     * Both lateinit fields are assigned in setupView during init, so they are set before any click
     * or getAnswer call.
     */
    private lateinit var metaData: String
    private lateinit var options: String

    init {
        LayoutInflater.from(context).inflate(R.layout.view_scan_barcode_question, this, true)

        // The views must be looked up before setupView, which writes to questionText.
        scanBarcode = findViewById(R.id.scanBarcodeButton)
        questionText = findViewById(R.id.questionText)
        requiredText = findViewById(R.id.requiredText)
        conditionalText = findViewById(R.id.conditionalText)
        statusText = findViewById(R.id.statusText)

        setupView()
        setupListeners()
    }

    private fun setupView() {
        questionText.text = questionModel.question
        isAnswerRequired = parseRequired(questionModel.required)
        // Only the four values handled in parseOptions are accepted; any other value, or null,
        // makes the !! throw while the view is being constructed.
        options = parseOptions(questionModel.options)!!
        conditionRouting = questionModel.conditionalRouting

        metaData = questionModel.metaData
        // Metadata without "question_order" is replaced entirely rather than extended; for example
        // questionId 7 and questionOrder 3 give "checklist_question_id:7,question_order:3".
        if (!metaData.contains("question_order")) {
            metaData = "checklist_question_id:${questionModel.questionId}," +
                    "question_order:${questionModel.questionOrder}"
        }
    }

    private fun setupListeners() {
        // Clicking does nothing until setOnBarcodeButtonClickListener has been called.
        scanBarcode.setOnClickListener {
            barcodeButtonClickListener?.onBarcodeButtonClick(questionModel.questionTypeId, options) { result ->
                if (result != null) {
                    Log.d("Config", "Barcode ${questionModel.id}" + ": " + result)
                    when (options) {
                        "Single" -> {
                            response = result.barcode.toString()
                        }

                        "Multiple" -> {
                            // An empty scan is ignored. The first non-empty scan replaces the
                            // sentinel, and later scans are appended on new lines, so scanning "A"
                            // then "B" gives "A\nB".
                            if (result.barcode!!.isNotEmpty()) {
                                response = if (("Not Answered" == response)) {
                                    result.barcode.toString()
                                } else {
                                    response + "\n" + result.barcode
                                }
                            }
                        }

                        "IdDocument" -> {
                            // A 720-byte payload is an encoded driving licence card
                            if (result.barcodeBytes != null && result.barcodeBytes?.size == 720) {
                                val dri = deserialize.Decode(result.barcodeBytes)
                                if (dri != null) {
                                    response = dri.Person.Initials + " " + dri.Person.Surname
                                    response = response + ", " + dri.IdentityDocument.Number

                                }
                            } else if (result.barcode!!.contains("|")) {
                                // The branches are tried in order and the first match wins.
                                // Trailing empty fields are dropped, so "a|b|c|d|e|" gives five
                                // elements and the response "b a, e".
                                val ar =
                                    result.barcode.toString().split("\\|".toRegex())
                                        .dropLastWhile { it.isEmpty() }.toTypedArray()
                                if (ar.size > 4) {
                                    response = ar[1] + " " + ar[0] + ", " + ar[4]
                                }

                            } else if (result.barcode!!.startsWith("%TDL")) {
                                // The leading % makes element 0 empty, so the fields after it are
                                // counted from index 1. At least nine elements are needed before
                                // elements 8 and 7 are used.
                                val ar =
                                    result.barcode.toString().split("%".toRegex())
                                        .dropLastWhile { it.isEmpty() }.toTypedArray()
                                if (ar.size > 8) {
                                    response = ar[8] + ", " + ar[7]
                                }

                            } else if (result.barcode!!.length == 13) {
                                response = result.barcode.toString()
                            }
                        }

                        "Vehicle" -> if (result.barcode!!.startsWith("%")) {
                            val ar = result.barcode.toString().split("%".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            // At least fifteen elements are needed. Six of them are joined with
                            // commas in the fixed order 11, 9, 10, 6, 14, 12.
                            if (ar.size > 14) {
                                response = ar[11] + "," + ar[9] + "," + ar[10] + "," + ar[6] + "," + ar[14] + "," + ar[12]
                            }
                        }
                    }
                    // This runs for every non-null result, including scans that left response
                    // unchanged, which then still fail validate when the question is required.
                    statusText.text = "Capture Success!"
                    requiredText.visibility = GONE
                    setError("")
                } else {
                    Toast.makeText(context, "Barcode capture cancelled or failed", Toast.LENGTH_SHORT)
                        .show()
                }
            }

        }
    }

    fun setOnPhotoButtonClickListener(listener: OnPhotoButtonClickListener) {
        this.photoButtonClickListener = listener
    }

    fun setOnPhotoReviewTextviewClickListener(listener: OnPhotoReviewTextviewClickListener) {
        this.photoReviewTextviewClickListener = listener
    }

    fun setOnBarcodeButtonClickListener(listener: OnBarcodeButtonClickListener) {
        this.barcodeButtonClickListener = listener
    }

    /**
     * When a reviewed photo comes back, it replaces the stored path, which getAnswer then sends as
     * fileList.
     */
    private fun reviewPhoto() {
        selectedPhotoPath?.let { existingPhoto ->
            photoReviewTextviewClickListener?.onPhotoReviewTextviewButtonClick(questionModel.questionTypeId, existingPhoto) { photoPath ->
                if (photoPath != null) {
                    selectedPhotoPath = photoPath
                } else {
                    Toast.makeText(context, "Photo capture cancelled or failed", Toast.LENGTH_SHORT)
                        .show()
                }
            }
        } ?: run {
            // No existing photo or no review listener
            Toast.makeText(context, "No photo available to review", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * This returns the model's id, whereas getAnswer sends questionId.
     */
    override fun getQuestionId(): Int = questionModel.id

    override fun getAnswer(): Answer {
        // Formatted in the US locale (ASCII digits) and the device's time zone when getAnswer is
        // called.
        val createdDate = System.currentTimeMillis().let { timestamp ->
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(timestamp))
        }

        // The container and GPS values are fixed, so only the response, the photo path and the
        // metadata vary between answers.
        return Answer(
            createdDate = createdDate,
            containerId = 1,
            containerType = "Checklist",
            questionId = questionModel.questionId,
            response = response,
            fileList = selectedPhotoPath,
            gpsLat = 0.0,
            gpsLong = 0.0,
            metaData = metaData
        )
    }

    // Call this method from the  activity/fragment to set the captured photo
    fun setCapturedPhoto(photoPath: String) {
        // This overwrites any earlier path. getAnswer sends whatever path was set last.
        this.selectedPhotoPath = photoPath
    }

    fun setCapturedBarcode(barcode: String?) {
        Log.e("Config", "Barcode View barcode : $barcode")
    }

    override fun validate(): Boolean {
        // Optional questions always pass. Required ones fail only while response still holds the
        // sentinel.
        if (isAnswerRequired) {
            if (response == "Not Answered") {
                requiredText.visibility = VISIBLE
                setError("This question is required")
                return false
            }
            return true
        }
        return true
    }

    override fun setError(error: String?) {
        // Any existing drawable is cleared first, so passing null or "" removes the error icon.
        // The error text itself is never shown, only the icon at the end of the question.
        questionText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        if (!error.isNullOrEmpty()) {
            val errorDrawable = ContextCompat.getDrawable(
                context,
                R.drawable.ic_error
            )
            questionText.setCompoundDrawablesWithIntrinsicBounds(null, null, errorDrawable, null)
        }
    }

    override fun isRequired(): Int {
        // This returns the raw value, whereas parseRequired treats only exactly 1 as required.
        return questionModel.required
    }

    private fun parseOptions(options: String?): String? {
        return when (options) {
            "SINGLE" -> "Single"
            "ID_DOCUMENT" -> "IdDocument"
            "VEHICLE" -> "Vehicle"
            "MULTIPLE" -> "Multiple"
            else -> null
        }
    }

    private fun parseRequired(required: Int): Boolean {
        // This also assigns the field, so the assignment in setupView writes the same value twice.
        isAnswerRequired = required == 1
        return isAnswerRequired
    }
}
