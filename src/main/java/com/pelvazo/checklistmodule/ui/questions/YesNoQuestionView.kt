/*
 * Shows one yes/no checklist question, with an optional N/A choice, and turns the user's input
 * into an Answer. The view is inflated first, then the question model is parsed into flags and
 * metaData, and then listeners are attached. The radio listener keeps the chosen value in
 * response. The photo callbacks keep the photo path in selectedPhotoPath. getAnswer builds an
 * Answer from these two fields, and validate checks the chosen radio button against the required
 * flag.
 */
package com.pelvazo.checklistmodule.ui.questions

import android.content.Context
import android.util.Log
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.pelvazo.checklistmodule.R
import com.pelvazo.checklistmodule.interfaces.OnPhotoButtonClickListener
import com.pelvazo.checklistmodule.interfaces.OnPhotoReviewTextviewClickListener
import com.pelvazo.checklistmodule.interfaces.QuestionView
import com.pelvazo.checklistmodule.ui.model.Answer
import com.pelvazo.checklistmodule.ui.model.Question

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class YesNoQuestionView @JvmOverloads constructor(
    context: Context,
    private val questionModel: Question        /* Current question data */

) : LinearLayout(context), QuestionView {


    /**
     * Kotlin runs init blocks and property initializers in the order they are written, so this
     * inflate must stay above the findViewById fields; otherwise those lookups would run before
     * the layout exists.
     */
    init {
        inflate(context, R.layout.view_question_yes_no, this)
    }

    private val radioGroup: RadioGroup = findViewById(R.id.radioGroup)
    private val yesRadio: RadioButton = findViewById(R.id.radioYes)
    private val noRadio: RadioButton = findViewById(R.id.radioNo)
    private val naRadio: RadioButton = findViewById(R.id.radioNa)
    private val questionText: TextView = findViewById(R.id.questionText)
    private val requiredText: TextView = findViewById(R.id.requiredText)
    private val conditionalText: TextView = findViewById(R.id.conditionalText)
    private val photoButton: ImageButton = findViewById(R.id.photoButton)
    /**
     * Assigned only inside getAnswer, so reading it before the first getAnswer call throws.
     */
    private lateinit var answer: Answer
    private var selectedPhotoPath: String? = null // Store the captured photo path
    /**
     * Stays "Not Answered" until a radio button is chosen, and getAnswer reports it as it stands.
     */
    private var response: String = "Not Answered"
    private var conditionRouting: String? = null // To hold conditional routing logic
    private var photoReviewTextviewClickListener: OnPhotoReviewTextviewClickListener? = null
    private val reviewText: TextView = findViewById(R.id.reviewText)

    private var isAnswerRequired: Boolean = false

    private var requiredAnswer: String? = null
    private var showNotAvailable: Boolean = false
    private lateinit var metaData: String
    private var photoButtonClickListener: OnPhotoButtonClickListener? = null

    /**
     * iniView must run before setupView, because setupView reads metaData and showNotAvailable,
     * which iniView fills.
     */
    init {
        iniView()
        setupView()
        setupListeners()
    }

    fun setOnPhotoButtonClickListener(listener: OnPhotoButtonClickListener) {
        this.photoButtonClickListener = listener
    }

    fun setOnPhotoReviewTextviewClickListener(listener: OnPhotoReviewTextviewClickListener) {
        this.photoReviewTextviewClickListener = listener
    }

    private fun iniView() {
        questionText.text = questionModel.question
        isAnswerRequired = parseRequired(questionModel.required)
        parseOptions(questionModel.options)
        conditionRouting = questionModel.conditionalRouting
        metaData = questionModel.metaData
    }

    private fun setupView() {

        if (showNotAvailable) {
            naRadio.visibility = VISIBLE
        }

        // Any metaData without question_order is replaced entirely, e.g. questionId 12 and
        // questionOrder 3 give "checklist_question_id:12,question_order:3".
        if (!metaData.contains("question_order")) {

            metaData = "checklist_question_id:" + questionModel.questionId + "," + "question_order:" + questionModel.questionOrder;
        }
    }

    private fun setupListeners() {

        // Each change overwrites response with the new choice; the check below then hides the
        // required message and clears the error icon.
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            response = when (checkedId) {
                R.id.radioYes -> "Yes"
                R.id.radioNo -> "No"
                R.id.radioNa -> "Na"
                else -> null
            }.toString()

            // Clear the required text if an option is selected
            if (response.isNotEmpty()) {
                requiredText.visibility = GONE
                setError("")
            }
        }

        photoButton.setOnClickListener {
            // The host receives the question type id and "Back" and reports the result through the
            // lambda; a null path means capture was cancelled or failed and leaves the earlier
            // path unchanged.
            photoButtonClickListener?.onPhotoButtonClick(questionModel.questionTypeId, "Back") { photoPath ->

                if (photoPath != null) {
                    Log.e("Yes N No Answer", "2222 setCapturedPhoto: "+ photoPath)
                    selectedPhotoPath = photoPath
                    reviewText.visibility = VISIBLE

                    // getAnswer builds and stores a fresh Answer, and this sets fileList on that
                    // stored copy; the next getAnswer call rebuilds it from selectedPhotoPath.
                    getAnswer()?.apply {
                       fileList = photoPath
                    }
                } else {
                    Toast.makeText(context, "Photo capture cancelled or failed", Toast.LENGTH_SHORT)
                        .show()
                }

            }

        }

        reviewText.setOnClickListener {
            reviewPhoto()
        }
    }

    /**
     * Sets the photo from outside the button callback and shows the review link, with the same
     * effect as a successful capture.
     */
    fun setCapturedPhoto(photoPath: String) {
        Log.e("Yes N No Answer", "setCapturedPhoto: "+ photoPath)
        selectedPhotoPath = photoPath
        reviewText.visibility = VISIBLE
    }
    /**
     * With a stored path, it hands the path to the review listener, which may return a replacement
     * path; nothing happens if no listener is set, and a toast is shown if no photo exists yet.
     */
    private fun reviewPhoto() {
        // Launch the review photo functionality
        selectedPhotoPath?.let { path ->
            photoReviewTextviewClickListener?.onPhotoReviewTextviewButtonClick(
                questionModel.questionTypeId,
                path
            ) { newPhotoPath ->
                if (newPhotoPath != null) {
                    selectedPhotoPath = newPhotoPath
                } else {
                    Toast.makeText(context, "Photo capture cancelled or failed", Toast.LENGTH_SHORT)
                        .show()
                }
            }
        } ?: run {
            Toast.makeText(
                context,
                "No photo available to review",
                Toast.LENGTH_SHORT
            ).show() // Inform user if no photo is available
        }
    }


    override fun getQuestionId(): Int {

        return questionModel.id
    }

    /**
     * Each call takes a new timestamp, formatted in the US locale and the device time zone, and
     * always marks status "Completed", even while response is still "Not Answered"; the two 0.0
     * values fill the positional slots after fileList.
     */
    override fun getAnswer(): Answer {


        val today = System.currentTimeMillis()
        val createdDate = SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss",
            Locale.US
        ).format(Date(today))


        if (!metaData.contains("question_order")) {

            metaData = "checklist_question_id:" + questionModel.questionId + "," + "question_order:" + questionModel.questionOrder;
        }
        answer = Answer(
            createdDate            = createdDate!!,
            containerId      = 1,
            containerType        = "Checklist",
            questionId           = questionModel.questionId,
            response               = response,
            fileList             = selectedPhotoPath,
            0.0,
            0.0,
            metaData             = metaData,
            status                 = "Completed"
        )

        return answer
    }

    /**
     * checkedRadioButtonId is -1 when nothing is checked, so validation fails only when the
     * question is required and no option is checked; it then shows the required text and the error
     * icon.
     */
    override fun validate(): Boolean {

        val hasSelection = radioGroup.checkedRadioButtonId != -1

        // Check if the answer is required and not provided
        if (isAnswerRequired && !hasSelection) {
            if (!hasSelection) { // Check if any option is selected
                requiredText.visibility = VISIBLE
                setError("This question is required")
            }

            return false
        }


        return true
    }

    /**
     * The icon is cleared first so that repeated calls don't stack it; a null or empty error only
     * clears it, which is how the radio listener resets the error.
     */
    override fun setError(error: String?) {
        // Remove the icon
        questionText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

        if (!error.isNullOrEmpty()) {
            // Set the error icon if there is an error
            val errorDrawable =
                ContextCompat.getDrawable(context, R.drawable.ic_error)
            questionText.setCompoundDrawablesWithIntrinsicBounds(null, null, errorDrawable, null)
        }
    }

    override fun isRequired(): Int {

        return questionModel.required
    }

    /**
     * Only exactly 1 counts as required; 0, 2 or any other value gives false.
     */
    private fun parseRequired(required: Int): Boolean {
        isAnswerRequired = required == 1 // Set true if required is 1
        return isAnswerRequired
    }

    /**
     * Matching is exact and case-sensitive after trimming, e.g. "ALLOW_NA, RequiredAnswer:Yes"
     * sets showNotAvailable and gives requiredAnswer "Yes"; if several RequiredAnswer entries
     * appear, find takes the first.
     */
    private fun parseOptions(questionOptions: String) {
        // Split options by commas and trim whitespace
        val options = questionOptions.split(",").map { it.trim() }

        // Check for specific options
        showNotAvailable = options.contains("ALLOW_NA")
        // Find the required answer option
        val requiredAnswerOption =
            options.find { it.startsWith("RequiredAnswer:") } // Find option starting with "RequiredAnswer:"

        // Set the required answer if found
        requiredAnswerOption?.let {
            requiredAnswer = it.removePrefix("RequiredAnswer:") // Remove prefix to get the value
        }
    }

}
