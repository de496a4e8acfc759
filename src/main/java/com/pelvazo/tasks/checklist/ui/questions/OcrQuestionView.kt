/*
 * Shows a checklist question that is answered by text recognition, with the capture itself handed
 * to an OnOcrButtonClickListener supplied by the host. Pressing the OCR button calls that listener
 * with the question type id and a callback. A non-null result stores the recognized text as the
 * response, records its file path as an attachment entry and clears the required warning, while a
 * null result shows a toast. validate treats the initial "Not Answered" response as unanswered,
 * and getAnswer joins the OCR entry with any photo path set through setCapturedPhoto into one
 * comma-separated attachment string. The listener must be set before the button is pressed, or the
 * click does nothing.
 */
package com.pelvazo.tasks.checklist.ui.questions

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.pelvazo.tasks.checklist.R
import com.pelvazo.tasks.checklist.interfaces.OnOcrButtonClickListener
import com.pelvazo.tasks.checklist.interfaces.OnPhotoButtonClickListener
import com.pelvazo.tasks.checklist.interfaces.OnPhotoReviewTextviewClickListener
import com.pelvazo.tasks.checklist.interfaces.QuestionView
import com.pelvazo.tasks.checklist.ui.model.Answer
import com.pelvazo.tasks.checklist.ui.model.Question
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class OcrQuestionView(context: Context, private val questionModel: Question) : LinearLayout(context), QuestionView {
    private var isAnswerRequired = false
    private var conditionRouting: String? = null
    private lateinit var metaData: String
    private var ocrButtonClickListener: OnOcrButtonClickListener? = null
    private var photoButtonClickListener: OnPhotoButtonClickListener? = null
    private var photoReviewTextviewClickListener: OnPhotoReviewTextviewClickListener? = null
    private val questionText: TextView
    private val requiredText: TextView
    private val conditionalText: TextView
    private val ocrButton: ImageButton
    private val statusText: TextView
    /**
     * An empty string means no photo; getAnswer checks for emptiness before adding a photo entry.
     */
    private var selectedPhotoPath: String = ""
    /**
     * Holds "attached_images:<path>" after a successful recognition and stays empty before one.
     */
    private var selectedTextRecognition: String = ""

    /**
     * validate compares against this exact text, so both places must change together.
     */
    private var response:String = "Not Answered"

    init {
        LayoutInflater.from(context).inflate(R.layout.view_ocr_question, this, true)

        // Initialize views
        questionText = findViewById(R.id.questionText)
        requiredText = findViewById(R.id.requiredText)
        conditionalText = findViewById(R.id.conditionalText)
        ocrButton = findViewById(R.id.ocrButton)
        statusText = findViewById(R.id.statusText)
        setupView()
        setupListeners()
    }

    private fun setupView() {
        // Set question text
        questionText.text = questionModel.question

        // Parse and set required status
        isAnswerRequired = parseRequired(questionModel.required)

        // Parse options
        parseOptions(questionModel.options)

        conditionRouting = questionModel.conditionalRouting
        metaData = questionModel.metaData
        if(!metaData.contains("question_order"))
            metaData = "checklist_question_id:${questionModel.questionId},question_order:${questionModel.questionOrder}"


    }

    private fun setupListeners() {
        ocrButton.setOnClickListener{
            // Without a registered listener the safe call skips the whole block, and the user gets
            // no feedback.
            ocrButtonClickListener?.let { listener ->
                listener.onOcrButtonClick(questionModel.questionTypeId) { resultPath ->
                    if (resultPath != null) {
                        Log.d("Text", "From returned" +resultPath)
                        response = resultPath.text
                        // Only the latest capture is kept, because each success overwrites both
                        // the response and this attachment entry.
                        selectedTextRecognition = "attached_images:${resultPath.filePath}"
                        statusText.text = "Capture Success!"
                        // An empty error clears the icon that validate may have set earlier.
                        setError("")
                        requiredText.visibility = View.GONE
                    } else {
                        Toast.makeText(context, "Photo capture cancelled or failed", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }
    // Method to set photo button click listener
    fun setOnPhotoButtonClickListener(listener: OnPhotoButtonClickListener) {
        this.photoButtonClickListener = listener
    }
    fun setOnPhotoReviewTextviewClickListener(listener: OnPhotoReviewTextviewClickListener) {
        photoReviewTextviewClickListener = listener
    }
    fun setOnOcrButtonClickListener(listener: OnOcrButtonClickListener) {
        this.ocrButtonClickListener = listener
    }
    private fun reviewPhoto() {
        if (photoReviewTextviewClickListener != null) {
            // Only the listener is checked, so the stored path is passed as it stands, even when
            // no photo was set.
            photoReviewTextviewClickListener?.onPhotoReviewTextviewButtonClick(questionModel.questionTypeId, selectedPhotoPath) { resultPath ->
                if (resultPath != null) {
                    // Update photo path or other UI elements
                    selectedPhotoPath = resultPath
                } else {
                    Toast.makeText(context, "Photo capture cancelled or failed", Toast.LENGTH_SHORT).show()
                }
            }
        } else {
            Toast.makeText(context, "No photo available to review", Toast.LENGTH_SHORT).show()
        }
    }
    override fun getQuestionId(): Int {
        return questionModel.id
    }

    override fun getAnswer(): Answer {
        val timeNow = System.currentTimeMillis()
        val createdDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(timeNow))
        
        // absolutePath resolves a relative path against the process working directory.
        val photoFile = File(selectedPhotoPath)
        // Append the photo path when one has been captured
        var attachments = selectedTextRecognition
        // After OCR path a.jpg and photo b.jpg, the attachments read
        // "attached_images:a.jpg,photo:" followed by b.jpg's absolute path.
        if (selectedPhotoPath.isNotEmpty()) {
                attachments += ",photo:${photoFile.absolutePath}"
        }
        return Answer(createdDate,1,"Checklist", questionModel.questionId, response, attachments, 0.0, 0.0, metaData)
    }

    fun setCapturedPhoto(photoPath: String) {
        Log.d("Text", "IsetCapturedPhoto am here" +photoPath)

        this.selectedPhotoPath = photoPath
    }

    override fun validate(): Boolean {
        // The check relies on the response text rather than on view state, so any successful
        // recognition passes, even one that returned empty text.
        return if (isAnswerRequired && response == "Not Answered") {
            requiredText.visibility = View.VISIBLE
            setError("This question is required")
            false
        } else {
            true
        }
    }

    override fun setError(error: String?) {
        // Remove any existing drawable
        questionText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

        // Add error icon if there's an error
        if (!error.isNullOrEmpty()) {
            val errorDrawable = ContextCompat.getDrawable(context, R.drawable.ic_error)
            questionText.setCompoundDrawablesWithIntrinsicBounds(
                null, // left
                null, // top
                errorDrawable, // right
                null  // bottom
            )
        }
    }

    override fun isRequired(): Int {
        return questionModel.required
    }
    private fun parseRequired(required: Int): Boolean {
        // Only 1 marks the question as required; every other value leaves it optional.
        isAnswerRequired = required == 1
        return isAnswerRequired

    }
    private fun parseOptions(questionOptions: String?) {
        // The options are only logged and do not change this view.
        Log.d("Config", "OCR parseOptions: "+questionOptions)

    }
}
