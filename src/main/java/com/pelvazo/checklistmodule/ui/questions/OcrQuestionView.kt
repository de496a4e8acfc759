/*
 * Presents a checklist question whose answer comes from text recognition done elsewhere. Tapping
 * the OCR button hands the question type id to a registered OnOcrButtonClickListener, whose
 * callback supplies the recognized text and an image path. That result becomes the response and an
 * attached_images entry, and setCapturedPhoto can add a separate photo path. Construction inflates
 * the layout, binds the views and copies the question text, the required flag and the metadata
 * from the Question model. validate checks the response against its initial sentinel, and
 * getAnswer combines the response, the file entries and the metadata into a timestamped Answer.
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
import com.pelvazo.checklistmodule.interfaces.OnOcrButtonClickListener
import com.pelvazo.checklistmodule.interfaces.OnPhotoButtonClickListener
import com.pelvazo.checklistmodule.interfaces.OnPhotoReviewTextviewClickListener
import com.pelvazo.checklistmodule.interfaces.QuestionView
import com.pelvazo.checklistmodule.ui.model.Answer
import com.pelvazo.checklistmodule.ui.model.Question

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class OcrQuestionView(context: Context, private val questionModel: Question) :
    LinearLayout(context), QuestionView {

    private val questionText: TextView
    private val requiredText: TextView
    private val conditionalText: TextView

    private val ocrButton: ImageButton
    private val statusText: TextView

    /**
     * validate compares against this sentinel, so any OCR result that replaces it counts as
     * answered.
     */
    private var response: String = "Not Answered"
    private var isAnswerRequired = false
    private lateinit var metaData: String
    private var conditionRouting: String? = null

    private var photoButtonClickListener: OnPhotoButtonClickListener? = null
    private var photoReviewTextviewClickListener: OnPhotoReviewTextviewClickListener? = null
    private var ocrButtonClickListener: OnOcrButtonClickListener? = null
    /**
     * Both start empty rather than null. getAnswer skips the photo entry while selectedPhotoPath
     * is empty, and selectedTextRecognition holds the whole attached_images: prefixed entry once
     * OCR succeeds.
     */
    private var selectedPhotoPath: String = ""
    private var selectedTextRecognition: String = ""

    init {
        // Must run before the findViewById calls below, which only find children that inflation
        // has attached to this layout.
        LayoutInflater.from(context).inflate(R.layout.view_ocr_question, this, true)

        questionText = findViewById(R.id.questionText)
        requiredText = findViewById(R.id.requiredText)
        conditionalText = findViewById(R.id.conditionalText)

        ocrButton = findViewById(R.id.ocrButton)
        statusText = findViewById(R.id.statusText)


        setupView()
        setupListeners()
    }

    private fun setupView() {
        questionText.text = questionModel.question

        // Only the value 1 marks the question as required; any other number leaves it optional.
        isAnswerRequired = parseRequired(questionModel.required)

        // For this question type the options string is only logged, and no option state is kept.
        parseOptions(questionModel.options)

        conditionRouting = questionModel.conditionalRouting

        metaData = questionModel.metaData
        // Metadata without the substring question_order is replaced entirely, e.g. questionId 7
        // and questionOrder 1 give checklist_question_id:7,question_order:1.
        if(!metaData.contains("question_order"))
            metaData = "checklist_question_id:${questionModel.questionId},question_order:${questionModel.questionOrder}"

    }

    private fun setupListeners() {
        // Does nothing until setOnOcrButtonClickListener has registered a listener. A non-null
        // result sets the response to the recognized text, stores the image path with the
        // attached_images: prefix, reports success in the status text and clears the error icon
        // and required marker. A null result only shows a toast and keeps the previous values.
        ocrButton.setOnClickListener {
            if (ocrButtonClickListener != null) {
                ocrButtonClickListener?.onOcrButtonClick(questionModel.questionTypeId) { ocr ->
                    if (ocr != null) {
                        Log.d("Text", "From returned" + ocr)
                        response = ocr.text
                        selectedTextRecognition = "attached_images:" + ocr.filePath
                        statusText.text = "Capture Success!"
                        setError("")
                        requiredText.visibility = View.GONE
                    } else {
                        // Capture was cancelled or failed
                        Toast.makeText(context, "Photo capture cancelled or failed", Toast.LENGTH_SHORT)
                            .show()
                    }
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

    fun setOnOcrButtonClickListener(listener: OnOcrButtonClickListener) {
        this.ocrButtonClickListener = listener
    }

    /**
     * Requires only a review listener, and passes the current path even when it is empty. A
     * non-null callback result replaces the stored path.
     */
    private fun reviewPhoto() {
        val currentPhotoUri = selectedPhotoPath
        if (photoReviewTextviewClickListener != null) {
            photoReviewTextviewClickListener?.onPhotoReviewTextviewButtonClick(
                questionModel.questionTypeId,selectedPhotoPath
            ) { photoPath ->
                if (photoPath != null) {
                    selectedPhotoPath = photoPath // Update with new path if changed
                } else {
                    // Capture was cancelled or failed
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
        val time = System.currentTimeMillis()
        val dateFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        val dateValue = dateFormatter.format(Date(time))
        // File.absolutePath resolves a relative path against the process working directory and
        // returns an absolute path as it is.
        val photoFile = File(selectedPhotoPath)
        var fileList = selectedTextRecognition
        // Example: after OCR with filePath /a/scan.jpg and a captured photo /b/p.jpg, fileList is
        // attached_images:/a/scan.jpg,photo:/b/p.jpg. With no OCR and no photo it stays empty.
        if(selectedPhotoPath.length>0)
            fileList += ",photo:"+photoFile.absolutePath
        val answer =Answer(createdDate = dateValue, containerId = 1, containerType = "Checklist", questionId = questionModel.questionId, response = response, fileList = fileList, metaData = metaData)
        return answer
    }

    fun setCapturedPhoto(photoPath: String) {
        Log.d("Text", "IsetCapturedPhoto am here" + photoPath)
        selectedPhotoPath = photoPath
    }

    override fun validate(): Boolean {
        // The response leaves the sentinel only through a non-null OCR callback, so that callback
        // is what satisfies a required question.
        if (isAnswerRequired && response =="Not Answered") {
            requiredText.visibility = View.VISIBLE
            setError("This question is required")
            return false
        }
        return true
    }

    override fun setError(error: String?) {
        // Removing all drawables first makes an empty or null error clear the icon. A non-empty
        // one shows ic_error to the right of the question text without displaying the message.
        questionText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        if (!error.isNullOrEmpty()) {
            val errorDrawable = ContextCompat.getDrawable(context, R.drawable.ic_error)
            questionText.setCompoundDrawablesWithIntrinsicBounds(null, null, errorDrawable, null)
        }
    }
    override fun isRequired():Int{
        return questionModel.required
    }

    private fun parseRequired(required: Int): Boolean {
        isAnswerRequired = required == 1
        return isAnswerRequired
    }

    private fun parseOptions(questionOptions : String)
    {
       // The options are written to the debug log and otherwise ignored.
       Log.d("Config", "OCR parseOptions: "+questionOptions)
    }
}
