/*
 * Renders a single-choice checklist question whose answer the user picks from a list dialog, with
 * an optional photo attached. The constructor inflates the layout, loads the question data, builds
 * the option list with a leading "Not Answered" entry, and wires up three buttons. Choosing from
 * the dialog writes `response` and clears any error. The photo button and review text go through
 * the externally registered listeners to get or replace `selectedPhotoPath`. `validate` treats the
 * sentinel as no answer, and `getAnswer` packages `response` and the photo path with a fresh
 * timestamp.
 */
package com.pelvazo.checklistmodule.ui.questions

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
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
 * The only constructor takes a `Question`, so XML inflation is impossible; the lint warning about
 * missing view constructors is silenced.
 */
@SuppressLint("ViewConstructor")
class DropDownQuestionView (context: Context,
                            private val questionModel: Question)
    : LinearLayout(context), QuestionView {

    private val questionText: TextView
    private val requiredText: TextView
    private val responseText: TextView
    private val conditionalText: TextView
    private val photoButton: ImageButton
    private val editButton: ImageButton
    private val reviewText: TextView
    private var photoButtonClickListener: OnPhotoButtonClickListener? = null
    private var photoReviewTextviewClickListener: OnPhotoReviewTextviewClickListener? = null

    private var isAnswerRequired: Boolean = false

    private var items = listOf<String>()
    private var fileList = ""
    /**
     * Holds the sentinel until the user picks from the dialog, and the sentinel is also the first
     * option, so choosing it resets the answer.
     */
    private var response: String = "Not Answered"
    private lateinit var metaData: String
    private var  conditionRouting: String? = null
    private var selectedPhotoPath : String? = null

    /**
     * The views are looked up before `iniView` and `setupListeners` because both of them write to
     * the views or attach handlers to them.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_question_dropdown, this, true)

        questionText = findViewById(R.id.questionText)
        requiredText = findViewById(R.id.requiredText)
        responseText = findViewById(R.id.responseText)
        conditionalText = findViewById(R.id.conditionalText)
        photoButton = findViewById(R.id.photoButton)
        editButton = findViewById(R.id.editButton)
        reviewText = findViewById(R.id.reviewText)

        iniView()
        setupListeners()
    }

    private fun iniView(){
        questionText.text = questionModel.question
        isAnswerRequired = parseRequired(questionModel.required)
        items = parseDropdownItems(questionModel.options)
        conditionRouting = questionModel.conditionalRouting
        metaData = questionModel.metaData
        // When no order entry exists, the metadata is rebuilt. For example, questionId 7 and order
        // 2 give "checklist_question_id:7,question_order:2".
        if (!metaData.contains("question_order")) {
            metaData = "checklist_question_id:" + questionModel.questionId + ",question_order:" + questionModel.questionOrder
        }
    }

    private fun setupListeners(){
        photoButton.setOnClickListener {
            // If no listener has been registered, the click does nothing. A non-null path from the
            // callback is stored and makes the review text visible.
            photoButtonClickListener?.onPhotoButtonClick(questionModel.questionTypeId, "Back") { photoPath ->
                if (photoPath != null) {
                    selectedPhotoPath = photoPath
                    reviewText.visibility = VISIBLE
                } else {
                    // User cancelled or error occurred
                    Toast.makeText(context, "Photo capture cancelled or failed", Toast.LENGTH_SHORT).show()
                }
            }
        }
        reviewText.setOnClickListener {
            if (selectedPhotoPath != null) {
                // The stored path is handed to the review listener, and a non-null result replaces
                // it, for example after a retake.
                photoReviewTextviewClickListener?.onPhotoReviewTextviewButtonClick(questionModel.questionTypeId, selectedPhotoPath!!) { photoPath ->
                    if (photoPath != null) {
                        selectedPhotoPath = photoPath

                    } else {
                        // User cancelled or error occurred
                        Toast.makeText(context, "Photo capture cancelled or failed", Toast.LENGTH_SHORT).show()
                    }
                }
            } else {
                Toast.makeText(context, "No photo available to review", Toast.LENGTH_SHORT).show()
            }
        }
        editButton.setOnClickListener {
            showDropdownDialog()
        }
    }

    fun setOnPhotoButtonClickListener(listener: OnPhotoButtonClickListener) {
        this.photoButtonClickListener = listener
    }
    fun setOnPhotoReviewTextviewClickListener(listener: OnPhotoReviewTextviewClickListener) {
        this.photoReviewTextviewClickListener = listener
    }


    private fun parseDropdownItems(questionOptions: String): List<String> {
        val decodedOptions = HtmlCompat.fromHtml(questionOptions, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
        // The sentinel is always prepended. "Yes,No" gives ["Not Answered", "Yes", "No"], and
        // empty options give only ["Not Answered"]. Because of the comma split, labels cannot
        // contain commas.
        val optionsWithDefault = if (decodedOptions.isNotEmpty()) "Not Answered,$decodedOptions" else "Not Answered"

        return optionsWithDefault.split(",")
            .map { it.trim() }
            .filter { it.isNotEmpty() }
    }

    private fun showDropdownDialog() {
        val builder = AlertDialog.Builder(context)

        // Cancel dismisses the dialog and leaves `response` as it was.
        builder.setNegativeButton("Cancel") { dialog, _ ->
            dialog.dismiss()
        }

        val adapter = ArrayAdapter(
            builder.context,
            android.R.layout.simple_spinner_dropdown_item,
            items
        )

        // `which` is the tapped row's index in `items`. If `getItem` returns null, the choice
        // falls back to the sentinel, which fails `validate` for a required question.
        builder.setAdapter(adapter) { dialog, which ->
            response = adapter.getItem(which) ?: "Not Answered"
            responseText.setText(response)
            // Picking any row hides the required marker right away, even the sentinel row;
            // `validate` shows it again later if needed.
            requiredText.visibility = View.GONE
            setError("") // Clear error styling
            dialog.dismiss()
        }

        builder.show()
    }

    override fun getQuestionId(): Int {
        return questionModel.id
    }

    override fun getAnswer(): Answer {
        // The timestamp is taken at call time in the device's default time zone. `Locale.US` keeps
        // the digits ASCII.
        val today = System.currentTimeMillis()
        val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        val createdDate = inputFormat.format(Date(today))
        return Answer(
            createdDate,
            1,
            "Checklist",
            questionModel.questionId,
            response, // Get selected dropdown value
             selectedPhotoPath,
            metaData = metaData
        )
    }
    /**
     * This reveals the review text in the same way as a successful capture through the photo
     * button.
     */
    fun setCapturedPhoto(photoPath: String) {
        selectedPhotoPath = photoPath
        reviewText.visibility = VISIBLE
    }

    override fun validate(): Boolean {
        // A required question passes only when `response` is something other than the sentinel.
        if (isAnswerRequired && response == "Not Answered") {
            requiredText.visibility = View.VISIBLE

            setError("This question is required")
            return false
        } else {
            requiredText.visibility = View.GONE
            setError("") // Clear error styling
            return true
        }

    }

    override fun setError(error: String?) {
        // The icon is cleared first so that an empty or null message removes an earlier error. The
        // message text is never shown.
        questionText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0) // Reset icon

        if (error.isNullOrEmpty()) return // No error, so no icon

        // Set error icon
        val icon: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_error)
        questionText.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null)
    }

    override fun isRequired(): Int {
        return questionModel.required
    }

    private fun parseRequired(required: Int): Boolean {
        // As a side effect this also sets the field, and it returns true only when `required`
        // equals 1.
        isAnswerRequired = required == 1
        return if (required == 1) isAnswerRequired else false
    }
}
