/*
 * A LinearLayout row for one checklist question that asks a listener set by the host to scan an
 * NFC tag and keeps the returned tag id as the answer. Construction inflates the layout and reads
 * the question model: the required flag, the tag MIME type taken from the options, the routing and
 * the metadata. It then wires the scan button and checks the device's NFC adapter, in that order.
 * The scan callback writes response and the status text, then runs validate again. getAnswer later
 * packs response, any photo path set from outside and the metadata into an Answer. setError shows
 * or clears an error icon beside the question text.
 */
package com.pelvazo.checklistmodule.ui.questions

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.nfc.NfcAdapter
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.pelvazo.checklistmodule.R
import com.pelvazo.checklistmodule.interfaces.OnNfcButtonClickListener
import com.pelvazo.checklistmodule.interfaces.OnPhotoButtonClickListener
import com.pelvazo.checklistmodule.interfaces.OnPhotoReviewTextviewClickListener
import com.pelvazo.checklistmodule.interfaces.QuestionView
import com.pelvazo.checklistmodule.ui.model.Answer
import com.pelvazo.checklistmodule.ui.model.Question
import com.pelvazo.checklistmodule.viewmodel.ChecklistViewModel

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Scan NFC question view implementation
 */
@SuppressLint("ViewConstructor")
class ScanNfcQuestionView(
    context: Context,
    private val questionModel: Question,
    private val viewModel: ChecklistViewModel? = null
) : LinearLayout(context), QuestionView {

    /**
     * These child views come from view_nfc_question in init, so each id must exist in that layout.
     */
    private val questionText: TextView
    private val conditionalText: TextView
    private val requiredText: TextView
    private val scanNfcButton: ImageButton
    private val statusText: TextView

    /**
     * setupView fills this from the question model and keeps it only when it carries a
     * question_order key.
     */
    private var metaData: String = ""
    /**
     * Stays null until setCapturedPhoto or the review callback sets it. getAnswer sends it as
     * fileList, so null means no file.
     */
    private var selectedPhotoPath: String? = null
    private var conditionRouting: String? = null
    private var isAnswerRequired: Boolean = false
    /**
     * A marker for no answer. validate treats only this exact text as unanswered, and a successful
     * scan replaces it with the tag id.
     */
    private var response: String = "Not Answered"
    private var mimeType: String = ""
    private var nfcButtonClickListener: OnNfcButtonClickListener? = null
    private var photoButtonClickListener: OnPhotoButtonClickListener? = null
    private var photoReviewTextviewClickListener: OnPhotoReviewTextviewClickListener? = null
    private var requiredAnswer: String? = null

    /**
     * Order matters: the views must be found before the setup methods use them. setupNfc may call
     * setError, which needs questionText.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_nfc_question, this, true)
        questionText = findViewById(R.id.questionText)
        requiredText = findViewById(R.id.requiredText)
        conditionalText = findViewById(R.id.conditionalText)
        scanNfcButton = findViewById(R.id.scanNfcButton)
        statusText = findViewById(R.id.statusText)

        setupView()
        setupListeners()
        setupNfc()
    }

    private fun setupView() {
        // Set up the UI based on the question model
        questionText.text = questionModel.question
        isAnswerRequired = parseRequired(questionModel.required)
        // Options Site, User, Clock or Location ask for their tag type; any other value makes
        // parseOptions return null, and the empty type then takes a tag of any type.
        mimeType = parseOptions(questionModel.options) ?: ""
        conditionRouting = questionModel.conditionalRouting
        metaData = questionModel.metaData

        // Metadata without question_order is replaced as a whole. For example, question id 7 with
        // order 3 gives checklist_question_id:7,question_order:3.
        if (!metaData.contains("question_order")) {
            metaData = "checklist_question_id:${questionModel.questionId},question_order:${questionModel.questionOrder}"
        }
    }

    private fun setupListeners() {
        // With no listener set, a tap does nothing. The callback can run later, and it updates
        // this view's fields and text when it does.
        scanNfcButton.setOnClickListener {
            // Ask the listener to scan an NFC tag of the configured MIME type
            nfcButtonClickListener?.let { listener ->
                listener.onNfcButtonClick(questionModel.questionTypeId, mimeType) { scannedTagId ->
                    if (scannedTagId != null) {
                        response = scannedTagId.toString()
                        // For example, options "Site" and tag 42 show "Scanned: Site Tag 42", other
                        // options "Scanned: Tag 42".
                        statusText.text = "Scanned: ${getTag(questionModel.options) ?: "Tag"} ${scannedTagId}"
                        // With response now set, this check passes and removes a required error
                        // shown earlier.
                        validate()
                        Log.d("ScanNfcQuestionView", "NFC tag scanned: $scannedTagId")
                    } else {
                        // A null tag id leaves response and the status text unchanged, so the
                        // answer from an earlier scan stays in place.
                        Toast.makeText(context, "NFC scan failed or cancelled", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    private fun setupNfc(){

        // getDefaultAdapter returns null on devices without NFC hardware, and then the button is
        // disabled. When the hardware is present but switched off, the button stays enabled and
        // only the error icon is shown.
        val nfcAdapter = NfcAdapter.getDefaultAdapter(context)
        if(nfcAdapter == null){
            scanNfcButton.isEnabled = false
            setError("Nfc is disabled")
        }else if(!nfcAdapter.isEnabled){
            setError("Nfc is disabled")
        }
    }

    /**
     * Must be set before a tap for any scan to be requested. A later call replaces the earlier
     * listener.
     */
    fun setOnNfcButtonClickListener(listener: OnNfcButtonClickListener) {
        nfcButtonClickListener = listener
    }

    fun setOnPhotoButtonClickListener(listener: OnPhotoButtonClickListener) {
        photoButtonClickListener = listener
    }

    fun setOnPhotoReviewTextviewClickListener(listener: OnPhotoReviewTextviewClickListener) {
        photoReviewTextviewClickListener = listener
    }

    /**
     * Needs both a stored photo path and a review listener. A non-null path from the callback
     * replaces the stored one.
     */
    private fun reviewPhoto() {
        if(selectedPhotoPath == null || photoReviewTextviewClickListener == null){
            Toast.makeText(context, "No photo available to review", Toast.LENGTH_SHORT).show()
            return
        }else{
            // Ask the listener to show the photo for review
            photoReviewTextviewClickListener?.let { listener ->
                listener.onPhotoReviewTextviewButtonClick(questionModel.questionTypeId, selectedPhotoPath!!) { photoPath ->
                    if (photoPath != null) {
                        selectedPhotoPath = photoPath
                    } else {
                        Toast.makeText(context, "Photo capture cancelled or failed", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    /**
     * Returns the model's id, not questionId, which getAnswer sends instead.
     */
    override fun getQuestionId(): Int {
        return questionModel.id
    }

    /**
     * Builds a new Answer from the current state on each call. The timestamp is taken when this
     * method runs, not when the scan happened, and the container fields are fixed to 1 and
     * Checklist.
     */
    override fun getAnswer(): Answer {

        val today = System.currentTimeMillis()
        // Local time in the device's time zone and the US locale (ASCII digits), for example
        // "yyyy-MM-dd HH:mm:ss" filled with today's values.
        val formattedDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(today))

        return Answer(
            createdDate = formattedDate,
            containerId = 1,
            containerType = "Checklist",
            questionId = questionModel.questionId,
            response = response,
            fileList = selectedPhotoPath,
            metaData = metaData
        )
    }

    /**
     * Only writes the id to the log. It changes neither response nor the status text.
     */
    fun setCapturedTagged(tagId: Int?) {
        Log.e("Config", "Scan NFC tagId : "+tagId)
    }

    override fun validate(): Boolean {
        // Only the literal marker counts as unanswered. A failed check shows requiredText and the
        // error icon, and a later passing check hides them again.
        if (isAnswerRequired && response == "Not Answered") {
            requiredText.visibility = View.VISIBLE
            setError("This question is required")
            return false
        }

        // This branch runs only while requiredText is visible. A passing check on a view that
        // never failed therefore leaves any icon set by setupNfc in place.
        if (requiredText.visibility == View.VISIBLE) {
            requiredText.visibility = View.GONE
            setError(null)
        }
        return true
    }

    fun setCapturedPhoto(photoPath: String) {
        selectedPhotoPath = photoPath
    }

    /**
     * Every non-empty message shows the same icon, while null or empty only clears it. The message
     * text itself is not displayed.
     */
    override fun setError(error: String?) {
        // Reset any previous error
        questionText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

        if (!error.isNullOrEmpty()) {
            val errorIcon: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_error)
            questionText.setCompoundDrawablesWithIntrinsicBounds(null, null, errorIcon, null)
        }
    }

    /**
     * Returns the raw value from the model. parseRequired turns it into a Boolean by treating only
     * 1 as required.
     */
    override fun isRequired(): Int {
        return questionModel.required
    }

    /**
     * The match is exact and case-sensitive, so "site" gives null and the scan accepts a tag of
     * any type.
     */
    private fun parseOptions(options: String): String? {
        Log.e("Config", "NFC parseOptions: "+options)

        return when(options){
            "Site"-> "application/vnd.pelvazo.site_id"
            "User"-> "application/vnd.pelvazo.user_id"
            "Clock"-> "application/vnd.pelvazo.clock_id"
            "Location"-> "application/vnd.pelvazo.location_id"
            else ->  null
        }
    }

    /**
     * Uses the same four keys as parseOptions and gives the label placed before the tag id in the
     * status text.
     */
    private fun getTag(options: String): String? {
        Log.e("Config", "NFC parseOptions: "+options)

        return when(options){
            "Site"-> "Site Tag"
            "User"-> "User Tag"
            "Clock"-> "Clock Tag"
            "Location"-> "Location Tag"
            else ->  null
        }
    }

    /**
     * Sets the field as a side effect as well as returning it, so the assignment in setupView
     * stores the same value.
     */
    private fun parseRequired(required: Int): Boolean {
        // A value of 1 marks the question as required
        isAnswerRequired = required == 1

        return isAnswerRequired
    }
}
