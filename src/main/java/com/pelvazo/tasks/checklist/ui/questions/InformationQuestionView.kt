/*
 * Shows an informational checklist question: it inflates a layout with the question text, an
 * information block filled from the question's options, and a Yes/No radio pair, and reports the
 * result through the QuestionView contract. The init block binds the child views and only then
 * runs setupView and setupListeners, because both use those views. Checking a radio button stores
 * "Yes" or "No" in response and clears the required warning. validate reads the radio group
 * directly, while getAnswer packs response, any photo path given through setCapturedPhoto, and the
 * metadata string into an Answer.
 */
package com.pelvazo.tasks.checklist.ui.questions

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.pelvazo.tasks.checklist.R
import com.pelvazo.tasks.checklist.interfaces.OnPhotoButtonClickListener
import com.pelvazo.tasks.checklist.interfaces.OnPhotoReviewTextviewClickListener
import com.pelvazo.tasks.checklist.interfaces.QuestionView
import com.pelvazo.tasks.checklist.ui.model.Answer
import com.pelvazo.tasks.checklist.ui.model.Question
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class InformationQuestionView(context: Context, private val questionModel: Question) : LinearLayout(context), QuestionView {
    private var isAnswerRequired = false
    private var conditionRouting: String? = null
    /**
     * Assigned in setupView, which init always runs, so reads after construction cannot hit an
     * uninitialized lateinit.
     */
    private lateinit var metaData: String
    private var photoButtonClickListener: OnPhotoButtonClickListener? = null
    private var photoReviewTextviewClickListener: OnPhotoReviewTextviewClickListener? = null
    private val radioGroup: RadioGroup
    private val yesRadio: RadioButton
    private val noRadio: RadioButton
    private val questionText: TextView
    private val requiredText: TextView
    private val conditionalText: TextView
    private val informationText:TextView
    private var selectedPhotoPath: String? = null

    /**
     * getAnswer reports this placeholder until a radio button is checked.
     */
    private var response:String = "Not Answered"

    init {
        // Passing true attaches the inflated views to this LinearLayout, which is why the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_information_question, this, true)

        // Initialize views
        radioGroup = findViewById(R.id.radioGroup)
        yesRadio = findViewById(R.id.radioYes)
        noRadio = findViewById(R.id.radioNo)
        questionText = findViewById(R.id.questionText)
        requiredText = findViewById(R.id.requiredText)
        conditionalText = findViewById(R.id.conditionalText)
        informationText = findViewById(R.id.informationText)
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
        // Model metadata without "question_order" is replaced, not extended: questionId 12 with
        // order 3 gives "checklist_question_id:12,question_order:3".
        if(!metaData.contains("question_order"))
            metaData = "checklist_question_id:${questionModel.questionId},question_order:${questionModel.questionOrder}"

    }

    private fun setupListeners() {
        // The stored text comes from the checked id, so a later switch from Yes to No overwrites
        // the earlier choice.
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            response = when (checkedId) {
                R.id.radioYes -> "Yes"
                R.id.radioNo -> "No"
                else -> null
            }.toString()
            if(response.isNotEmpty() ) {
                requiredText.visibility = View.GONE
                // An empty string makes setError remove the error icon without adding a new one.
                setError("")
            }
        }
    }

    // Method to set photo button click listener
    fun setOnPhotoButtonClickListener(listener: OnPhotoButtonClickListener) {
        this.photoButtonClickListener = listener
    }
    fun setOnPhotoReviewTextviewClickListener(listener: OnPhotoReviewTextviewClickListener) {
        this.photoReviewTextviewClickListener = listener
    }
    private fun reviewPhoto() {
        // A review needs both a stored photo path and a listener; a non-null path from the
        // callback replaces the stored one.
        if (selectedPhotoPath != null && photoReviewTextviewClickListener != null && selectedPhotoPath != null) {
            photoReviewTextviewClickListener?.onPhotoReviewTextviewButtonClick(questionModel.questionTypeId, selectedPhotoPath!!) { resultPath ->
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
        // The timestamp uses the device's default locale and the pattern year-month-day
        // hour:minute:second.
        val createdDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(timeNow))
        // The photo path goes into the attachment slot unchanged and may be null; the other
        // arguments are fixed for every answer from this view.
        return Answer(createdDate,1,"Checklist", questionModel.questionId, response, selectedPhotoPath, 0.0, 0.0, metaData)
    }

    fun setCapturedPhoto(photoPath: String) {
        this.selectedPhotoPath = photoPath
    }

    override fun validate(): Boolean {
        // RadioGroup returns -1 when no button is checked.
        val isInputValid = radioGroup.checkedRadioButtonId != -1

        // Optional questions always pass, whether or not a button is checked.
        return if (isAnswerRequired && !isInputValid) {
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
        // Only the value 1 counts as required; 0 or any other number makes the question optional.
        isAnswerRequired = required == 1
        return isAnswerRequired

    }
    private fun parseOptions(questionOptions: String?) {
        // The options string is shown as plain text, and a null value leaves the information view
        // empty.
        informationText.text = questionOptions
    }


}
