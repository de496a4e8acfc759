/*
 * Shows one checklist question that is answered by recording a voice note, optionally with a
 * photo, and reports it as an Answer. Recording is handed to the listener set through
 * setOnVoiceNoteClickListener. Its callback stores the path, marks the response as ATTACHMENT and
 * clears the required state. validate reads that response, and getAnswer joins the voice-note and
 * photo paths into one attachment string. Paths can also be set directly through setCapturedPhoto
 * and setCapturedVoiceNote.
 */
package com.pelvazo.checklistmodule.ui.questions

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.pelvazo.checklistmodule.R
import com.pelvazo.checklistmodule.interfaces.OnPhotoButtonClickListener
import com.pelvazo.checklistmodule.interfaces.OnPhotoReviewTextviewClickListener
import com.pelvazo.checklistmodule.interfaces.OnVoiceNoteButtonClickListener
import com.pelvazo.checklistmodule.interfaces.QuestionView
import com.pelvazo.checklistmodule.ui.model.Answer
import com.pelvazo.checklistmodule.ui.model.Question

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class VoiceNoteQuestionView(
    context: Context,
    private val questionModel: Question
) : LinearLayout(context), QuestionView {

    private lateinit var metaData: String
    private var isAnswerRequired = false
    /**
     * Stays at this placeholder until a recording succeeds, and validate checks for it.
     */
    private var response: String = "Not Answered"
    /**
     * Empty means no photo; getAnswer adds a photo entry only when this is non-empty.
     */
    private var selectedPhotoPath: String = ""
    private var selectedVoiceNotePath: String? = null
    private var conditionRouting: String? = null
    private var photoButtonClickListener: OnPhotoButtonClickListener? = null
    private var photoReviewTextviewClickListener: OnPhotoReviewTextviewClickListener? = null
    private var voiceNoteClickListener: OnVoiceNoteButtonClickListener? = null
    private val voiceNoteButton: ImageButton
    private val statusText: TextView
    private val questionText: TextView
    private val requiredText: TextView
    private val conditionalText: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_voice_note_question, this, true)
        voiceNoteButton = findViewById(R.id.voiceNoteButton)
        statusText = findViewById(R.id.statusText)
        questionText = findViewById(R.id.questionText)
        requiredText = findViewById(R.id.requiredText)
        conditionalText = findViewById(R.id.conditionalText)
        setupView()
        setupListeners()
    }

    private fun setupView() {
        questionText.text = questionModel.question
        isAnswerRequired = parseRequired(questionModel.required)
        parseOptions(questionModel.options)
        conditionRouting = questionModel.conditionalRouting

        // Kept when it mentions question_order; otherwise it is replaced by the question id and
        // order pair.
        metaData = questionModel.metaData // Preserve original metaData
        if (!metaData.contains("question_order")) {
            metaData =
                "checklist_question_id:${questionModel.questionId},question_order:${questionModel.questionOrder}"
        }
    }

    private fun setupListeners() {
        voiceNoteButton.setOnClickListener {
            // Does nothing until a listener is set; a null path from the callback leaves all state
            // unchanged.
            voiceNoteClickListener?.onVoiceNoteButtonClick(
                questionModel.questionTypeId,
            ) { voiceNotePath ->
                if (voiceNotePath != null) {
                    Log.d("Config", "Voice note path ${questionModel.id}: $voiceNotePath")
                    // The prefix tags the path so that getAnswer can join it with a photo entry.
                    selectedVoiceNotePath = "voice_note:$voiceNotePath"
                    response = "ATTACHMENT"
                    statusText.text = "Capture Success!"
                    requiredText.visibility = View.GONE
                    setError("")
                }
            }
        }

    }

    fun setOnPhotoButtonClickListener(listener: OnPhotoButtonClickListener) {
        photoButtonClickListener = listener
    }

    fun setOnPhotoReviewTextviewClickListener(listener: OnPhotoReviewTextviewClickListener) {
        photoReviewTextviewClickListener = listener
    }

    fun setOnVoiceNoteClickListener(listener: OnVoiceNoteButtonClickListener) {
        voiceNoteClickListener = listener
    }

    /**
     * Passes the stored photo path to the review listener and keeps the path its callback returns;
     * a null result only shows a toast.
     */
    private fun reviewPhoto() {
        if (selectedPhotoPath != null && photoReviewTextviewClickListener != null) {
            photoReviewTextviewClickListener?.onPhotoReviewTextviewButtonClick(
                questionModel.questionTypeId,
                selectedPhotoPath!!,
            ) { photoPath ->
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

    override fun getAnswer(): Answer {
        val date = System.currentTimeMillis()
        // The collection timestamp is formatted in the US locale and the device's time zone.
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        val dateChecked = formatter.format(Date(date))

        // Append the photo path to the attachment when a photo was captured
        val photoFile = File(selectedPhotoPath)
        // With voice note "voice_note:/a.m4a" and photo "b.jpg", this yields
        // "voice_note:/a.m4a,photo:" plus b.jpg resolved to an absolute path, for this answer only.
        val fileList = if (selectedPhotoPath.isNotEmpty()) {
            (selectedVoiceNotePath?.let { "$it," } ?: "") + "photo:${photoFile.absolutePath}"
        } else {
            // Without a photo, the attachment is the voice-note entry alone, or null when none was
            // captured.
            selectedVoiceNotePath
        }

        return Answer(
            dateChecked,
            1,
            "Checklist",
            questionModel.questionId,
            response,
            fileList,
            metaData = metaData
        )
    }


    fun setCapturedPhoto(photoPath: String) {
        selectedPhotoPath = photoPath
    }

    /**
     * Stores the path as given, without the voice_note: prefix that the button callback adds, and
     * leaves the response unchanged.
     */
    fun setCapturedVoiceNote(voiceNotePath: String) {
        selectedVoiceNotePath = voiceNotePath
    }

    /**
     * Passes once a recording has succeeded, because that sets the response to ATTACHMENT;
     * setCapturedVoiceNote alone does not make it pass.
     */
    override fun validate(): Boolean {
        if (isAnswerRequired && response == "Not Answered") {
            requiredText.visibility = View.VISIBLE
            setError("This question is required")
            return false
        }
        return true
    }

    /**
     * An empty message, as sent after a successful recording, only removes the error icon.
     */
    override fun setError(error: String?) {
        questionText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        if (!error.isNullOrEmpty()) {
            val errorDrawable = ContextCompat.getDrawable(context, R.drawable.ic_error)
            questionText.setCompoundDrawablesWithIntrinsicBounds(
                null, null, errorDrawable, null
            )
        }
    }

    /**
     * Returns the raw model flag; isAnswerRequired is true only when it equals 1.
     */
    override fun isRequired(): Int = questionModel.required

    private fun parseRequired(required: Int): Boolean {
        isAnswerRequired = (required == 1)
        return isAnswerRequired
    }

    /**
     * Only logs the options; they do not change this view.
     */
    private fun parseOptions(questionOptions: String?) {
        Log.e("Config", "VoiceNote parseOptions: $questionOptions")
    }

}
