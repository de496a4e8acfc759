package com.pelvazo.checklistmodule.ui.questions

import android.app.AlertDialog
import android.content.Context
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat

import com.pelvazo.checklistmodule.R
import com.pelvazo.checklistmodule.interfaces.OnPhotoButtonClickListener
import com.pelvazo.checklistmodule.interfaces.OnPhotoReviewTextviewClickListener
import com.pelvazo.checklistmodule.interfaces.QuestionView
import com.pelvazo.checklistmodule.ui.model.Answer
import com.pelvazo.checklistmodule.ui.model.Question

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A yes/no/n-a question row with an optional comment and photo. The stored answer is "Yes", "No"
 * or "Na", and a saved comment is appended as " - comment".
 */
class YesNoCommentQuestionView @JvmOverloads constructor(
    context: Context,
    private val questionModel: Question /* Current question data */
) : LinearLayout(context), QuestionView {

    /**
     * This block must stay above the findViewById properties. Kotlin runs property initializers
     * and init blocks in declaration order, so the layout has to be inflated before any lookup, or
     * the non-null view fields get null.
     */
    init {
        inflate(context, R.layout.view_yes_no_comment, this)
    }

    private var isAnswerRequired: Boolean = false
    private var requiredAnswer: String? = null
    private var showNotAvailable: Boolean = false
    private var noRequiresComment: Boolean = false
    private var conditionRouting: String? = null // To hold conditional routing logic
    private lateinit var metaData: String

    private val radioGroup: RadioGroup = findViewById(R.id.radioGroup)
    private val yesRadio: RadioButton = findViewById(R.id.radioYes)
    private val noRadio: RadioButton = findViewById(R.id.radioNo)
    private val naRadio: RadioButton = findViewById(R.id.radioNa)
    private val questionText: TextView = findViewById(R.id.questionText)
    private val requiredText: TextView = findViewById(R.id.requiredText)
    private val conditionalText: TextView = findViewById(R.id.conditionalText)
    private val commentText: TextView = findViewById(R.id.commentText)
    private val photoButton: ImageButton = findViewById(R.id.photoButton)
    private val editCommentButton: ImageButton = findViewById(R.id.editCommentButton)
    private val closeKeyboardButton: Button = findViewById(R.id.closeKeyboardButton)
    private val reviewText: TextView = findViewById(R.id.reviewText)
    private var selectedPhotoPath: String? = null // Store the captured photo path
    private var response: String = "Not Answered"
    private var photoReviewTextviewClickListener: OnPhotoReviewTextviewClickListener? = null
    private var photoButtonClickListener: OnPhotoButtonClickListener? = null


    /**
     * This block sits after every property so the views and flags already exist. iniView must run
     * before setupView, because setupView reads metaData and showNotAvailable, which iniView sets.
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

        // Metadata without "question_order" is replaced whole, not extended. For example,
        // questionId 12 with order 3 gives "checklist_question_id:12,question_order:3".
        if (!metaData.contains("question_order")) {

            metaData = "checklist_question_id:" + questionModel.questionId + "," + "question_order:" + questionModel.questionOrder;
        }
    }

    private fun setupListeners() {

        // Each selection change replaces the choice in response and keeps any saved comment.
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            val savedComment = response.substringAfter(" - ", "")
            response = when (checkedId) {
                R.id.radioYes -> "Yes"
                R.id.radioNo -> "No"
                R.id.radioNa -> "Na"
                else -> null
            }.toString()
            if (savedComment.isNotEmpty()) {
                response += " - $savedComment"
            }

            // Clear the required text if an option is selected
            if (response.isNotEmpty()) {
                requiredText.visibility = GONE
                setError("")
            }

        }

        editCommentButton.setOnClickListener {
            showDialog()
        }

        commentText.setOnClickListener {
            showDialog()
        }

        photoButton.setOnClickListener {
            photoButtonClickListener?.onPhotoButtonClick(questionModel.questionTypeId, "Back") { photoPath ->

                if (photoPath != null) {
                    selectedPhotoPath = photoPath
                    reviewText.visibility = VISIBLE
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

    fun showDialog() {
        var currentCommentText: String = commentText.text.toString()

        // "Not Answered" is treated as a placeholder, so the editor opens empty instead of showing
        // that text.
        if (currentCommentText == "Not Answered"){
            currentCommentText = ""
        }
        val input = EditText(context)
        input.setText(currentCommentText)

        // fromHtml(...).toString() strips the markup, so the dialog shows the question as plain
        // text.
        val dialog: AlertDialog =
            AlertDialog.Builder(context).setTitle("Question").setMessage(
                HtmlCompat.fromHtml(
                    questionText.text.toString(),
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                ).toString()
            ).setView(input).setPositiveButton("OK") { _, _ ->
                val newComment: String = input.getText().toString()
                // Save the comment and show it in the comment text view
                if (newComment.isNotEmpty()) {
                    // For example, response "No" with comment "lid missing" becomes "No - lid
                    // missing", and a later comment replaces the earlier one. Only a non-empty
                    // comment is saved; pressing OK on an empty field keeps the earlier comment.
                    response = response.substringBefore(" - ") + " - $newComment"
                    commentText.text = newComment
                    requiredText.visibility = GONE
                    setError("")
                }
            }.setNegativeButton("Cancel") { dialog, _ -> dialog.cancel() }.create()
        dialog.show()
    }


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

    fun setCapturedPhoto(photoPath: String) {
        selectedPhotoPath = photoPath
        reviewText.visibility = VISIBLE
    }

    override fun getQuestionId(): Int {

        return questionModel.id
    }

    override fun getAnswer(): Answer {

        val today = System.currentTimeMillis()
        // Formatted in the US locale (ASCII digits) and the device's time zone; each call takes a
        // new timestamp.
        val createdDate = SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss",
            Locale.US
        ).format(Date(today))


        // A fresh Answer is built on every call, and createdByUserId and createdByRole are fixed
        // here.
        return Answer(
            createdDate            = createdDate!!,
            containerId      = 1,
            containerType        = "Checklist",
            questionId           = questionModel.questionId,
            response               = response,
            fileList             = selectedPhotoPath,
            metaData             = metaData
        )
    }

    override fun validate(): Boolean {

        // RadioGroup reports -1 when no button is checked.
        val hasSelection = radioGroup.checkedRadioButtonId != -1

        // Check if the answer is required and not provided
        if (isAnswerRequired && !hasSelection) {
            if (!hasSelection) { // Check if any option is selected
                requiredText.visibility = VISIBLE
                setError("This question is required")
            }

            return false
        }

        // Only the chosen answer No needs a comment; an unanswered question ("Not Answered") does
        // not. The comment check below reads the text view, not response.
        if (noRequiresComment && noRadio.isChecked) {

            val commentText = commentText.text
            if (commentText.isEmpty()) { // If no comment is added
                requiredText.visibility = VISIBLE // Show required text
                requiredText.text = "Answer 'No' requires a comment"
                setError("Answer 'No' requires a comment")
                return false // Indicate validation failure
            }
        }

        return true
    }

    /**
     * The icon is always cleared first, so repeated calls never stack or leave a stale icon. A
     * null or "" error only clears it.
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

    private fun parseRequired(required: Int): Boolean {
        // Only exactly 1 means required; 0, 2 or any other value means optional. The field is also
        // set here, so the caller's assignment repeats it.
        isAnswerRequired = required == 1 // Set true if required is 1
        return isAnswerRequired
    }

    /**
     * For example, "ALLOW_NA, NO_REQUIRES_COMMENT, RequiredAnswer:Yes" sets both flags and
     * requiredAnswer to "Yes". Matching is exact and case-sensitive after trimming. An empty
     * string splits to [""] and sets nothing.
     */
    private fun parseOptions(questionOptions: String) {
        // Split options by commas and trim whitespace
        val options = questionOptions.split(",").map { it.trim() }

        // Check for specific options
        showNotAvailable = options.contains("ALLOW_NA")
        noRequiresComment = options.contains("NO_REQUIRES_COMMENT")

        val requiredAnswerOption =
            options.find { it.startsWith("RequiredAnswer:") } // Find option starting with "RequiredAnswer:"

        // Set the required answer if found
        requiredAnswerOption?.let {
            // Only the first RequiredAnswer entry is used. "RequiredAnswer:" with nothing after it
            // gives "".
            requiredAnswer = it.removePrefix("RequiredAnswer:") // Remove prefix to get the value
        }
    }

}
