/*
 * Renders one yes/no checklist question with an optional photo and turns the choice into an
 * Answer. The constructor inflates the layout, binds the views and reads the Question model's
 * required flag, options and meta data before wiring listeners. Radio changes and photo callbacks
 * update response and selectedPhotoPath. getAnswer packs those into a new Answer and also keeps it
 * in the answer field. validate only checks that a required question has a selection. Photo
 * capture and review go through listeners set by the host.
 */
package com.pelvazo.tasks.checklist.ui.questions

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.pelvazo.tasks.checklist.R
import com.pelvazo.tasks.checklist.interfaces.OnPhotoButtonClickListener
import com.pelvazo.tasks.checklist.interfaces.OnPhotoReviewTextviewClickListener
import com.pelvazo.tasks.checklist.ui.model.Answer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// View class for Yes No Questions
class YesNoQuestionView(
    context: Context,
    private val questionModel: com.pelvazo.tasks.checklist.ui.model.Question
) : LinearLayout(context), com.pelvazo.tasks.checklist.interfaces.QuestionView {

    private val radioGroup: RadioGroup
    private val yesRadio: RadioButton
    private val noRadio: RadioButton
    private val naRadio: RadioButton
    private val questionText: TextView
    private val requiredText: TextView
    private val conditionalText: TextView
    private val photoButton: ImageButton
    private val reviewText: TextView
    private var conditionRouting: String? = null
    /**
     * Comma-separated key:value pairs; setupView and getAnswer replace it with a default built
     * from the question id and order when "question_order" is missing.
     */
    private var metaData: String = ""


    // Option List and variables
    private var isAnswerRequired: Boolean = false
    private var showNotAvailable: Boolean = false
    private var requiredAnswer: String? = null

    // final answer
    private lateinit var answer: Answer

    // Callback for photo capture
    private var photoButtonClickListener: OnPhotoButtonClickListener? = null
    private var photoReviewTextviewClickListener: OnPhotoReviewTextviewClickListener? = null
    /**
     * Null until a capture succeeds or setCapturedPhoto is called; getAnswer copies it into
     * fileList.
     */
    private var selectedPhotoPath: String? = null

    // Validation state variables for the view
    private var response: String = "Not Answered"


    // Setter for the photo capture callback
    fun setOnPhotoButtonClickListener(listener: OnPhotoButtonClickListener) {
        this.photoButtonClickListener = listener
    }

    // Setter for the photo review callback
    fun setOnPhotoReviewTextviewClickListener(listener: OnPhotoReviewTextviewClickListener) {
        this.photoReviewTextviewClickListener = listener
    }


    init {
        // Attaching to this LinearLayout (third argument true) lets the findViewById calls below
        // find the inflated children.
        LayoutInflater.from(context).inflate(R.layout.view_question_yes_no, this, true)

        radioGroup = findViewById(R.id.radioGroup)
        yesRadio = findViewById(R.id.radioYes)
        noRadio = findViewById(R.id.radioNo)
        naRadio = findViewById(R.id.radioNa)
        questionText = findViewById(R.id.questionText)
        requiredText = findViewById(R.id.requiredText)
        conditionalText = findViewById(R.id.conditionalText)
        photoButton = findViewById(R.id.photoButton)
        reviewText = findViewById(R.id.reviewText)

        // iniView must run before setupView, which reads the showNotAvailable flag parsed there.
        iniView()
        setupView()
        setupListeners()
    }

    private fun iniView() {
        questionText.text = questionModel.question
        // Only a model value of exactly 1 makes the question required.
        isAnswerRequired = parseRequired(questionModel.required)
        parseOptions(questionModel.options)
        conditionRouting = questionModel.conditionalRouting
        metaData = questionModel.metaData
    }

    private fun setupView() {
        // Show Not Available option if configured
        if (showNotAvailable) {
            // Without ALLOW_NA in the options the NA button keeps its layout visibility.
            naRadio.visibility = View.VISIBLE
        }

        if (!metaData.contains("question_order")) {
            // For example questionId 7 and questionOrder 2 give
            // "checklist_question_id:7,question_order:2".
            metaData =
                "checklist_question_id:" + questionModel.questionId + ",question_order:" + questionModel.questionOrder
        }
    }

    private fun setupListeners() {
        // Any other id, such as -1 when the group is cleared, makes the when yield null, which
        // toString turns into the text "null".
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            response = when (checkedId) {
                R.id.radioYes -> "Yes"
                R.id.radioNo -> "No"
                R.id.radioNa -> "Na"
                else -> null
            }.toString()

            // Every branch yields a non-empty string, so each change hides the hint and removes
            // the error icon.
            if (response.isNotEmpty()) {
                requiredText.visibility = View.GONE
                setError("")
            }
        }

        // Does nothing if no capture listener is set; the listener receives the question type id
        // and "Back" and calls back with a path or null.
        photoButton.setOnClickListener {
            // Use the callback if it's set
            photoButtonClickListener?.onPhotoButtonClick(questionModel.questionTypeId, "Back") { photoPath ->
                if (photoPath != null) {
                    // Store the photo path
                    Log.e("Yes N No Answer","2222 setCapturedPhoto: $photoPath")

                    selectedPhotoPath = photoPath
                    // Make the review text visible
                    reviewText.visibility = View.VISIBLE
                    // getAnswer builds a new Answer from selectedPhotoPath, which already equals
                    // photoPath here, and stores it in the answer field; the returned object is
                    // that same instance, so setting fileList changes the stored Answer until the
                    // next getAnswer call replaces it.
                    var answer  = getAnswer()
                    answer?.fileList = photoPath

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

    // Method to set the captured photo
     fun setCapturedPhoto(photoPath: String) {
        Log.e("Yes N No Answer","setCapturedPhoto: $photoPath")
        // Same effect as a successful capture callback, except that no Answer is built here.
        selectedPhotoPath = photoPath
        reviewText.visibility = View.VISIBLE
    }


    private fun reviewPhoto() {
        val photoPath = selectedPhotoPath
        val reviewListener = photoReviewTextviewClickListener

        // Needs both a stored path and a review listener, otherwise only a toast appears; a null
        // result keeps the previous path.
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


    override fun getQuestionId(): Int {
        return questionModel.id
    }

    override fun getAnswer(): com.pelvazo.tasks.checklist.ui.model.Answer {
        val dateTime = System.currentTimeMillis()
        // Year-month-day and 24-hour time in the device's default locale and time zone.
        val locDateTime =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(dateTime))

        // Uses the same default as setupView, so the stored meta data always carries the question
        // order.
        if (!metaData.contains("question_order")) {
            metaData =
                "checklist_question_id:" + questionModel.questionId + ",question_order:" + questionModel.questionOrder
        }

         // Each call builds a new Answer and overwrites the stored one; the answer text is only
         // the response ("Not Answered" if nothing was picked), and createdBy, task, coordinates
         // and logbook are fixed.
         answer = com.pelvazo.tasks.checklist.ui.model.Answer(
            createdOn = locDateTime,
            createdBy = 1,
            task = "Checklist",
            questionId = questionModel.questionId,
            answer = response,
            fileList = selectedPhotoPath,
            x = 0.0,
            y = 0.0,
            metaData = metaData,
            logbook = "Completed"
        )

        return answer
    }

    /**
     * Unlike the comment variant, the only rule is that a required question has a checked button.
     */
    override fun validate(): Boolean {
        // Check if required question has an answer
        if (isAnswerRequired && radioGroup.checkedRadioButtonId == -1) {
            // The hint keeps whatever text its layout gives it.
            requiredText.visibility = View.VISIBLE
            setError("This question is required")
            return false
        }


        return true
    }

    override fun setError(error: String?) {
        // Clearing first means an empty or null error just removes the icon; a non-empty one shows
        // ic_error at the right edge without displaying the message.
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
        // For example "ALLOW_NA, RequiredAnswer:No" shows the NA button and sets requiredAnswer to
        // "No"; matching is exact and case-sensitive after trimming, and only the first
        // RequiredAnswer entry counts.
        val options = questionOptions.split(",").map { it.trim() }
        showNotAvailable = options.contains("ALLOW_NA")
        options.firstOrNull { it.startsWith("RequiredAnswer:") }?.let {
            requiredAnswer = it.removePrefix("RequiredAnswer:")
        }
    }

}
