/*
 * Renders one yes/no checklist question with an optional free-text comment and photo, and turns
 * the user's choice into an Answer. The constructor inflates the layout, binds the child views,
 * then reads the Question model's required flag, options and meta data before wiring listeners, so
 * that state is in place before any callback can fire. Radio changes, the comment dialog and the
 * photo callbacks update the shared response, userComment and selectedPhotoPath fields, which
 * getAnswer combines and validate checks. Photo capture and review are handed to listeners set by
 * the host; with no capture listener the photo button does nothing, and review only shows a toast.
 */
package com.pelvazo.tasks.checklist.ui.questions

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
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
import com.pelvazo.tasks.checklist.R
import com.pelvazo.tasks.checklist.interfaces.OnPhotoButtonClickListener
import com.pelvazo.tasks.checklist.interfaces.OnPhotoReviewTextviewClickListener
import com.pelvazo.tasks.checklist.interfaces.QuestionView
import com.pelvazo.tasks.checklist.ui.model.Answer
import com.pelvazo.tasks.checklist.ui.model.Question
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// View class for YesNo questions with Comment capability
class YesNoCommentQuestionView(
    context: Context,
    private val questionModel: Question
) : LinearLayout(context), QuestionView {

    private val radioGroup: RadioGroup
    private val yesRadio: RadioButton
    private val noRadio: RadioButton
    private val naRadio: RadioButton
    private val questionText: TextView
    private val requiredText: TextView
    private val conditionalText: TextView
    private val commentText: TextView
    private val photoButton: ImageButton
    private val editCommentButton: ImageButton
    private val closeKeyboardButton: Button
    private val reviewText: TextView
    private var conditionRouting: String? = null
    /**
     * Comma-separated key:value pairs, replaced in setupView by a default built from the question
     * id and order when the model's value lacks "question_order".
     */
    private var metaData: String = ""



    // Callback for photo capture
    private var photoButtonClickListener: OnPhotoButtonClickListener? = null
    private var photoReviewTextviewClickListener: OnPhotoReviewTextviewClickListener? = null
    /**
     * Null until a capture succeeds or setCapturedPhoto is called; getAnswer passes it as
     * fileList.
     */
    private var selectedPhotoPath: String? = null


    // Options of the question
    private var isAnswerRequired: Boolean = false
    private var showNotAvailable: Boolean = false
    private var noRequiresComment: Boolean = false
    private var requiredAnswer: String? = null


    // Validation state variables for the view
    private var response: String = "Not Answered"
    /**
     * Last non-empty text confirmed in the comment dialog; while empty, getAnswer sends the
     * response alone.
     */
    private var userComment: String = ""

    // Setter for the photo capture callback
    fun setOnPhotoButtonClickListener(listener: OnPhotoButtonClickListener) {
        this.photoButtonClickListener = listener
    }

    // Setter for the photo review callback
    fun setOnPhotoReviewTextviewClickListener(listener: OnPhotoReviewTextviewClickListener) {
        this.photoReviewTextviewClickListener = listener
    }


    init {
        // Attaching to this LinearLayout (third argument true) is what lets the findViewById calls
        // below find the inflated children.
        LayoutInflater.from(context).inflate(R.layout.view_yes_no_comment, this, true)

        radioGroup = findViewById(R.id.radioGroup)
        yesRadio = findViewById(R.id.radioYes)
        noRadio = findViewById(R.id.radioNo)
        naRadio = findViewById(R.id.radioNa)
        questionText = findViewById(R.id.questionText)
        requiredText = findViewById(R.id.requiredText)
        conditionalText = findViewById(R.id.conditionalText)
        commentText = findViewById(R.id.commentText)
        photoButton = findViewById(R.id.photoButton)
        editCommentButton = findViewById(R.id.editCommentButton)
        closeKeyboardButton = findViewById(R.id.closeKeyboardButton)
        reviewText = findViewById(R.id.reviewText)

        // Order matters: iniView parses the options that setupView reads, and setupListeners runs
        // last.
        iniView()
        setupView()
        setupListeners()
    }

    private fun iniView() {
        questionText.text = questionModel.question
        // Only a model value of exactly 1 makes the question required; parseRequired also writes
        // the field itself.
        isAnswerRequired = parseRequired(questionModel.required)
        parseOptions(questionModel.options)
        conditionRouting = questionModel.conditionalRouting
        metaData = questionModel.metaData
    }

    private fun setupView() {
        // Show Not Available option if configured
        if (showNotAvailable) {
            // Without ALLOW_NA in the options the NA button keeps its visibility from the layout.
            naRadio.visibility = View.VISIBLE
        }

        // Build default meta data when it has no question order
        if (!metaData.contains("question_order")) {
            // For example questionId 12 and questionOrder 3 give
            // "checklist_question_id:12,question_order:3"; any model meta data lacking that key is
            // discarded.
            metaData =
                "checklist_question_id:" + questionModel.questionId + ",question_order:" + questionModel.questionOrder
        }
    }

    private fun setupListeners() {
        // Any id other than the three buttons, including -1 when the group is cleared, makes the
        // when yield null, and toString turns that into the text "null".
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            response = when (checkedId) {
                R.id.radioYes -> "Yes"
                R.id.radioNo -> "No"
                R.id.radioNa -> "Na"
                else -> null
            }.toString()

            // Every branch above produces a non-empty string, so each change hides the required
            // hint and removes the error icon.
            if (response.isNotEmpty()) {
                requiredText.visibility = View.GONE
                setError("")
            }
        }

        editCommentButton.setOnClickListener {
            showDialog()

        }

        commentText.setOnClickListener {
            showDialog()
        }

        // The listener gets the question type id and the string "Back" and calls back with a path,
        // or with null on cancel or failure.
        photoButton.setOnClickListener {
            // Use the callback if it's set
            photoButtonClickListener?.onPhotoButtonClick(questionModel.questionTypeId, "Back") { photoPath ->
                if (photoPath != null) {
                    // Store the photo path
                    selectedPhotoPath = photoPath
                    // Make the review text visible
                    reviewText.visibility = View.VISIBLE
                } else {
                    Toast.makeText(
                        context,
                        "Photo capture cancelled or failed",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }

        reviewText.setOnClickListener {
            reviewPhoto()
        }
    }



    fun showDialog() {
        val originalCommentText = commentText.text.toString()
        var originalCommentTextValue = ""

        // The shown text becomes the starting value unless it still reads "Not Answered", so
        // reopening the dialog edits the last comment.
        if(originalCommentText!="Not Answered")
        {
            originalCommentTextValue = originalCommentText.toString()
        }

        val input = EditText(context)
        input.setText(originalCommentTextValue)


        // The question text may contain HTML; it is parsed and flattened to plain text for the
        // dialog message.
        val dialog = AlertDialog.Builder(context)
            .setTitle("Question")
            .setMessage(HtmlCompat.fromHtml(questionText.text.toString(), HtmlCompat.FROM_HTML_MODE_LEGACY).toString())
            .setView(input)
            .setPositiveButton("OK") { _, _ ->
                val comment = input.text.toString()
                // Blank input leaves userComment and the shown comment unchanged, so OK cannot
                // clear an existing comment.
                if (comment.isNotEmpty()) {
                    // Store the comment for the answer
                    userComment = comment
                    commentText.text = comment

                    // Clear any error message
                    requiredText.visibility = View.GONE
                    setError("")
                }
            }
            .setNegativeButton("Cancel") { dialog, _ ->
                dialog.cancel()
            }
            .create()

        dialog.show()

    }

    /**
     * Needs both a stored path and a review listener, otherwise only a toast appears; a null
     * result from the listener keeps the previous path.
     */
    private fun reviewPhoto() {
        val photoPath = selectedPhotoPath
        val reviewListener = photoReviewTextviewClickListener

        if (photoPath != null && reviewListener != null) {
            reviewListener.onPhotoReviewTextviewButtonClick(questionModel.questionTypeId, photoPath) { updatedPath ->
                if (updatedPath != null) {
                    // Update path if changed
                    this.selectedPhotoPath = updatedPath
                } else {
                    Toast.makeText(
                        context,
                        "Photo capture cancelled or failed",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        } else {
            Toast.makeText(
                context,
                "No photo available to review",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    // Method to set the captured photo
    fun setCapturedPhoto(photoPath: String) {
        // Lets the host supply a path directly, with the same effect as a successful capture
        // callback.
        selectedPhotoPath = photoPath
        reviewText.visibility = View.VISIBLE
    }


    override fun getQuestionId(): Int {
        return questionModel.id
    }

    override fun getAnswer(): Answer {
        // Formatted as year-month-day and 24-hour time in the device's default locale and time
        // zone.
        val dateTime = System.currentTimeMillis()
        val locDateTime =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(dateTime))

        // createdBy and task are fixed. With response "No" and comment "Leak found" the answer is
        // "No - Leak found"; without a comment it is just "No".
        return Answer(
            createdOn = locDateTime,
            createdBy = 1,
            task = "Checklist",
            questionId = questionModel.questionId,
            answer = if (userComment.isNotEmpty()) "$response - $userComment" else response,
            fileList = selectedPhotoPath,
            metaData = metaData
        )
    }

    /**
     * Stops at the first failing rule, showing the hint and the error icon; returns true when no
     * rule applies.
     */
    override fun validate(): Boolean {
        // Check if required question has an answer
        if (isAnswerRequired && radioGroup.checkedRadioButtonId == -1) {
            // The hint is shown with whatever text it already holds; only the 'No' rule below sets
            // its text.
            requiredText.visibility = View.VISIBLE
            setError("This question is required")
            return false
        }

        // Check if No answer requires comment
        if (noRequiresComment && noRadio.isChecked) {
            // Reads the text shown in commentText, which showDialog updates only when OK is
            // pressed with non-empty input.
            if (commentText.text.length == 0) {
                requiredText.setVisibility(View.VISIBLE);
                requiredText.setText("Answer 'No' requires a comment");
                setError("Answer 'No' requires a comment");
                return false;
            }
        }


        return true
    }

    override fun setError(error: String?) {
        // Clearing all compound drawables first means an empty or null error just removes the
        // icon, while a non-empty one puts ic_error at the right edge; the message text itself is
        // not displayed.
        questionText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

        if (!error.isNullOrEmpty()) {
            val errorDrawable = ContextCompat.getDrawable(context, R.drawable.ic_error)
            questionText.setCompoundDrawablesWithIntrinsicBounds(
                null, null, errorDrawable, null
            )
        }

    }

    override fun isRequired(): Int {
        // Returns the raw model value, whereas isAnswerRequired is true only for 1.
        return questionModel.required
    }

    private fun parseRequired(required: Int): Boolean {
        isAnswerRequired = (required == 1)
        return isAnswerRequired
    }

    private fun parseOptions(questionOptions: String) {
        // For example "ALLOW_NA, NO_REQUIRES_COMMENT,RequiredAnswer:Yes" sets both flags and
        // requiredAnswer to "Yes"; matching is exact and case-sensitive after trimming, and only
        // the first RequiredAnswer entry counts.
        val options = questionOptions.split(",").map { it.trim() }
        showNotAvailable = options.contains("ALLOW_NA")
        noRequiresComment = options.contains("NO_REQUIRES_COMMENT")
        options.firstOrNull { it.startsWith("RequiredAnswer:") }?.let {
            requiredAnswer = it.removePrefix("RequiredAnswer:")
        }
    }

}
