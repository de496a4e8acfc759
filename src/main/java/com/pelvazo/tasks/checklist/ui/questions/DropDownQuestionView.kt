/*
 * Renders one checklist question whose answer is picked from a dialog list, with a camera button
 * and a review link for an optional photo, and turns the choice into an Answer. The constructor
 * inflates the layout, reads the Question in iniView (which also builds the option list) and then
 * wires the three buttons. The dialog writes the chosen option into response, and validate and
 * getAnswer read it from there. The photo path arrives either through the camera callback or
 * through setCapturedPhoto, and is sent as the answer image.
 */
package com.pelvazo.tasks.checklist.ui.questions

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.LinearLayout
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

class DropDownQuestionView(context: Context, private val questionModel: Question) :
    LinearLayout(context),
    QuestionView {

    private val questionText: TextView
    private val requiredText: TextView
    private val responseText: TextView
    private val conditionalText: TextView

    private val photoButton: ImageButton
    private val editButton: ImageButton
    private val reviewText: TextView
    private var selectedPhotoPath: String? = null

    private lateinit var metaData:String
    /**
     * Holds the chosen option; "Not Answered" is both the first entry in the list and the value
     * that validate treats as unanswered.
     */
    private var response: String = "Not Answered"
    private var isAnswerRequired: Boolean = false
    private var items: List<String> = emptyList() // Initialize the list as empty
    private var fileList: String = ""
    private var conditionRouting: String? = null

    private var photoButtonClickListener: OnPhotoButtonClickListener? = null
    private var photoReviewTextviewClickListener: OnPhotoReviewTextviewClickListener? = null

    // Setter for the photoButtonClickListener
    fun setOnPhotoButtonClickListener(listener: OnPhotoButtonClickListener) {
        this.photoButtonClickListener = listener
    }
    // Setter for the photoReviewTextviewClickListener
    fun setOnPhotoReviewTextviewClickListener(listener: OnPhotoReviewTextviewClickListener) {
        this.photoReviewTextviewClickListener = listener
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_question_dropdown, this, true)

        questionText = findViewById(R.id.questionText)
        requiredText = findViewById(R.id.requiredText)
        responseText = findViewById(R.id.responseText)
        conditionalText = findViewById(R.id.conditionalText)

        photoButton = findViewById(R.id.photoButton)
        editButton = findViewById(R.id.editButton)
        reviewText = findViewById(R.id.reviewText)

        // Initialize the views and setup listeners
        iniView()
        setupListeners()
    }

     private fun iniView() {
        questionText.text = questionModel.question
        isAnswerRequired = parseRequired(questionModel.required)
        // The list is built once here, so every time the dialog opens it offers the same entries,
        // with "Not Answered" first.
        items = parseDropdownItems(questionModel.options)
        conditionRouting = questionModel.conditionalRouting
        metaData =questionModel.metaData
        // Keeps the model's metadata when it already contains question_order, otherwise replaces
        // it with a string built from questionId and questionOrder, e.g. 7 and 2 give
        // "checklist_question_id:7,question_order:2".
        if(!metaData.contains("question_order"))
            metaData = "checklist_question_id:"+questionModel.questionId+",question_order:"+questionModel.questionOrder
    }

    private fun setupListeners() {
        // Camera button
        photoButton.setOnClickListener {
            // Asks the host for a photo with the question type id and "Back". A non-null path is
            // stored and reveals the review link, and a null one shows a toast; if no listener is
            // set, the click has no effect.
            photoButtonClickListener?.onPhotoButtonClick(questionModel.questionTypeId,"Back") { photoPath ->
                if (photoPath != null) {
                    selectedPhotoPath = photoPath
                    reviewText.visibility = View.VISIBLE
                } else {
                    Toast.makeText(context, "Photo capture cancelled or failed", Toast.LENGTH_SHORT).show()
                }
            }
        }

        // Review photo
        reviewText.setOnClickListener {
            // Review needs a stored photo. The listener may return a replacement path, which
            // overwrites the old one, while null keeps the old path and shows a toast; if a photo
            // exists but no listener is set, nothing happens.
            if (selectedPhotoPath != null) {
                photoReviewTextviewClickListener?.onPhotoReviewTextviewButtonClick(questionModel.questionTypeId,selectedPhotoPath!!) { newPhotoPath ->
                    if (newPhotoPath != null) {
                        selectedPhotoPath = newPhotoPath
                    } else {
                        Toast.makeText(context,"Photo capture cancelled or failed",Toast.LENGTH_SHORT).show()
                    }
                }
            } else {
                Toast.makeText(context, "No photo available to review", Toast.LENGTH_SHORT).show()
            }
        }

        // Edit dropdown selection
        editButton.setOnClickListener {
            showDropdownDialog()
        }
    }

    private fun parseDropdownItems(questionOptions: String): List<String> {
        // Decode HTML entities in the options
        val decodedOptions = HtmlCompat.fromHtml(questionOptions, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()

        // "Not Answered" is always put first so it can be chosen to clear an answer. For "Yes,No"
        // the list is Not Answered, Yes, No, and empty options leave only Not Answered.
        val optionsWithDefault = if (decodedOptions.isNotEmpty()) {
            "Not Answered,$decodedOptions"
        } else {
            "Not Answered"
        }

        // Split the options by commas, trim whitespace, and filter out any empty strings
        return optionsWithDefault.split(",")
            .map { it.trim() } // Trim any whitespace
            .filter { it.isNotEmpty() } // Filter out any empty values
    }

    /**
     * Lists items through an ArrayAdapter; Cancel dismisses the dialog and leaves response
     * unchanged.
     */
    private fun showDropdownDialog() {
        val alertDialogBuilder = AlertDialog.Builder(context)

        // Show a cancel button to exit without selecting
        alertDialogBuilder.setNegativeButton("Cancel") { dialogInterface, _ ->
            dialogInterface.dismiss()
        }

        val adapter = ArrayAdapter(
            alertDialogBuilder.context,
            android.R.layout.simple_spinner_dropdown_item,
            items
        )
        alertDialogBuilder.setAdapter(adapter) { dialogInterface: DialogInterface, which: Int ->
            response = adapter.getItem(which) ?: "Not Answered"
            responseText.text = response
            requiredText.visibility = View.GONE
            setError("")
            dialogInterface.dismiss()
        }
        alertDialogBuilder.show()
    }

    // Implement the getQuestionId function
    override fun getQuestionId(): Int = questionModel.id

    /**
     * The answer option is the stored response as it is, so an untouched question reports "Not
     * Answered". The timestamp uses the default locale and time zone, createdBy is always 1 and
     * createdSource is always "Checklist".
     */
    override fun getAnswer(): Answer {
        val today = System.currentTimeMillis()
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val createdDate = sdf.format(Date(today))
        return Answer(
            timeCreated = createdDate,
            createdBy = 1,
            createdSource = "Checklist",
            checklistQuestionId = questionModel.questionId,
            answerOption = response,
            answerImage = selectedPhotoPath,
            metaData = metaData
        )
    }

    // Function to pass the captured photo back to the view
    fun setCapturedPhoto(photoPath: String) {
        // Called by the host when a photo arrives outside the camera callback; showing the review
        // link lets the user open that photo.
        this.selectedPhotoPath = photoPath
        reviewText.visibility = View.VISIBLE
    }

    override fun validate(): Boolean {
        // Fails only for a required question still at "Not Answered"; failing shows the required
        // label and the error icon, and passing hides both.
        return if (isAnswerRequired && response == "Not Answered") {
            requiredText.visibility = View.VISIBLE
            setError("This question is required")
            false
        } else {
            requiredText.visibility = View.GONE
            setError("")
            true
        }
    }

    // Show or hide an error icon next to the question text
    override fun setError(error: String?) {
        // Clear any previous compound drawables
        questionText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

        // A null or empty error only clears the icon; any other text shows ic_error at the end of
        // the question text without displaying the message.
        if (!error.isNullOrEmpty()) {
            // Set an error icon
            val errorDrawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_error)
            questionText.setCompoundDrawablesWithIntrinsicBounds(null, null, errorDrawable, null)
        }
    }

    override fun isRequired(): Int = questionModel.required

    /**
     * Sets isAnswerRequired as a side effect and returns it; only the value 1 means required.
     */
    private fun parseRequired(required: Int): Boolean {
        // "required": 1 to boolean
        isAnswerRequired = required == 1
        return isAnswerRequired
    }
}
