/*
 * Shows one checklist question that is answered by scanning an NFC tag, and turns the scan into an
 * Answer record. The constructor inflates the layout, fills it from the Question and checks the
 * device's NFC adapter. Tapping the button hands the question type and the expected tag MIME type
 * to an OnNfcButtonClickListener set from outside, and its callback stores the tag id as the
 * response and updates the status line. validate and setError share that response and the error
 * icon on the question text. getAnswer packages the response, any photo path and the metadata with
 * the current time.
 */
package com.pelvazo.tasks.checklist.ui.questions

import android.annotation.SuppressLint
import android.content.Context
import android.nfc.NfcAdapter
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.pelvazo.tasks.checklist.R
import com.pelvazo.tasks.checklist.interfaces.OnNfcButtonClickListener
import com.pelvazo.tasks.checklist.interfaces.OnPhotoButtonClickListener
import com.pelvazo.tasks.checklist.interfaces.OnPhotoReviewTextviewClickListener
import com.pelvazo.tasks.checklist.interfaces.QuestionView
import com.pelvazo.tasks.checklist.ui.model.Answer
import com.pelvazo.tasks.checklist.ui.model.Question
import com.pelvazo.tasks.checklist.viewmodel.ChecklistViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * ScanNfcQuestionView - Handles NFC scanning questions
 */
@SuppressLint("SetTextI18n")
class ScanNfcQuestionView(
    context: Context,
    private val questionModel: Question,
    private val viewModel: ChecklistViewModel? = null
) : LinearLayout(context), QuestionView {

    /**
     * Assigned in setupView during construction, so it is filled before any button click can pass
     * it to the listener.
     */
    private lateinit var mimeType: String
    private val questionText: TextView
    private val requiredText: TextView
    private val conditionalText: TextView
    private val scanNfcButton: ImageButton
    private val statusText: TextView

    /**
     * Sentinel that validate compares against; it stays until a scan callback delivers a non-null
     * id, so a failed scan leaves the question unanswered.
     */
    private var response = "Not Answered"
    private var isAnswerRequired = false
    private var conditionRouting: String? = null
    private var selectedPhotoPath: String? = null
    private var photoButtonClickListener: OnPhotoButtonClickListener? = null
    private var photoReviewTextviewClickListener: OnPhotoReviewTextviewClickListener? = null
    private var nfcButtonClickListener: OnNfcButtonClickListener? = null

    private var requiredAnswer: String? = null
    /**
     * Sent with every Answer: either the question's own metadata or, if that has no question
     * order, a rebuilt id and order string.
     */
    private lateinit var metaData: String

    /**
     * Order matters: the views must be found before setupView writes to them, and setupNfc may
     * call setError, which uses questionText.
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
        questionText.text = questionModel.question
        isAnswerRequired = parseRequired(questionModel.required)
        // options "Site", "User", "Clock" or "Location" ask for their tag type. Any other value
        // makes parseOptions return null, and the empty type then takes a tag of any type.
        mimeType = parseOptions(questionModel.options) ?: ""
        conditionRouting = questionModel.conditionalRouting

        metaData = questionModel.metaData

        //check for question order reference
        if(!metaData.contains("question_order"))
            metaData = "checklist_question_id:"+questionModel.questionId + ",question_order:" + questionModel.questionOrder
    }

    private fun setupListeners() {
        scanNfcButton.setOnClickListener {
            // Taps do nothing until a listener is set. A null id from the callback means the scan
            // failed or was cancelled, and response keeps its previous value.
            nfcButtonClickListener?.onNfcButtonClick(questionModel.questionTypeId,mimeType) { scannedTagId ->
                if (scannedTagId != null) {
                    response = scannedTagId.toString()
                    // With options "Site" and tag 1234 this shows "Scanned: Site Tag 1234", with
                    // any other option "Scanned: Tag 1234".
                    statusText.text = "Scanned: ${(getTag(questionModel.options) ?: "Tag") + " " +scannedTagId}"
                    // After a scan the response is no longer the sentinel, so validate passes and
                    // the required hint and error icon are cleared.
                    if (validate()) {
                        requiredText.visibility = View.GONE
                        setError(null)
                    }
                    Log.d("ScanNfcQuestionView", "NFC tag scanned: $scannedTagId")
                } else {
                    Toast.makeText(context, "NFC scan failed or cancelled", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun setupNfc() {
        // A null adapter means the device has no NFC, so the button is disabled. An adapter that
        // is switched off leaves the button enabled and only shows the error icon.
        val nfcAdapter = NfcAdapter.getDefaultAdapter(context)
        if (nfcAdapter == null) {
            scanNfcButton.isEnabled = false
            setError("Nfc is disabled")
        } else if (!nfcAdapter.isEnabled) {
            setError("Nfc is disabled")
        }
    }

    fun setOnNfcButtonClickListener(listener: OnNfcButtonClickListener) {
        this.nfcButtonClickListener = listener
    }

    fun setOnPhotoButtonClickListener(listener: OnPhotoButtonClickListener) {
        this.photoButtonClickListener = listener
    }

    fun setOnPhotoReviewTextviewClickListener(listener: OnPhotoReviewTextviewClickListener) {
        this.photoReviewTextviewClickListener = listener
    }

    private fun reviewPhoto() {
        if (selectedPhotoPath != null && photoReviewTextviewClickListener != null) {
            photoReviewTextviewClickListener!!.onPhotoReviewTextviewButtonClick(questionModel.questionTypeId, selectedPhotoPath!!) { photoPath ->
                if (photoPath != null) {
                    selectedPhotoPath = photoPath
                } else {
                    Toast.makeText(context, "Photo capture cancelled or failed", Toast.LENGTH_SHORT).show()
                }
            }
        } else {
            Toast.makeText(context, "No photo available to review", Toast.LENGTH_SHORT).show()
        }
    }

    override fun getQuestionId(): Int = questionModel.id

    /**
     * Built on each call, so createdDate is the time the answer is collected, not the time of the
     * scan, formatted in the device's default locale. The path stays null unless setCapturedPhoto
     * was called.
     */
    override fun getAnswer(): Answer {
        val today = System.currentTimeMillis()
        val createdDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(today))
        return Answer(
            createdDate, 1, "Checklist", questionModel.questionId, response, selectedPhotoPath, 0.0, 0.0, metaData
        )
    }

    /**
     * Only logs the id; response is unchanged, so an id delivered here does not answer the
     * question.
     */
    fun setCapturedTagged(tagId: Int?) {
        Log.e("Config", "Scan NFC tagId : $tagId")
    }

    /**
     * Only required questions can fail, and only while response still holds the sentinel; a
     * failure shows the required hint and the error icon.
     */
    override fun validate(): Boolean {
        if (isAnswerRequired) {
            if (response == "Not Answered") {
                requiredText.visibility = View.VISIBLE
                setError("This question is required")
                return false
            }
        }
        return true
    }

    fun setCapturedPhoto(photoPath: String) {
        selectedPhotoPath = photoPath
    }

    /**
     * The message text is never displayed. Drawables are cleared first; any non-empty value then
     * adds the error icon at the end of the question text, while null or empty leaves it cleared.
     */
    override fun setError(error: String?) {
        questionText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        if (!error.isNullOrEmpty()) {
            val errorDrawable = ContextCompat.getDrawable(context, R.drawable.ic_error)
            questionText.setCompoundDrawablesWithIntrinsicBounds(null, null, errorDrawable, null)
        }
    }

    /**
     * Returns the raw flag, where 1 means required.
     */
    override fun isRequired(): Int = questionModel.required

    /**
     * Matching is exact and case-sensitive, so "site" or " Site" gives null.
     */
    private fun parseOptions(options: String): String? {
        //parse nfc mime type
        Log.e("Config","NFC parseOptions: " + options)
        return when (options) {
            "Site" -> "application/vnd.pelvazo.site_id"
            "User" -> "application/vnd.pelvazo.user_id"
            "Clock" -> "application/vnd.pelvazo.clock_id"
            "Location" -> "application/vnd.pelvazo.location_id"
            else -> null
        }
    }

    /**
     * Uses the same four exact keys as parseOptions, so the label and the requested MIME type
     * always agree.
     */
    private fun getTag(options: String): String? {
        //parse nfc tag
        Log.e("Config","NFC parseOptions: " + options)
        return when (options) {
            "Site" -> "Site Tag"
            "User" -> "User Tag"
            "Clock" -> "Clock Tag"
            "Location" -> "Location Tag"
            else -> null
        }
    }

    /**
     * Any value other than 1, such as 0 or 2, means optional; the result is also written to
     * isAnswerRequired directly.
     */
    private fun parseRequired(required: Int): Boolean {
        isAnswerRequired = (required == 1)
        return isAnswerRequired
    }
}
