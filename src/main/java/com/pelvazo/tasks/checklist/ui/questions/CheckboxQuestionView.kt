/*
 * Renders one checklist question as a column of checkboxes built from the question's
 * comma-separated options, and turns the ticked ones into an Answer. The constructor inflates the
 * layout and reads the Question in iniView before it builds the checkboxes, so the model settings
 * are in place before any box exists. Ticking and unticking update selectedItems, and both
 * validate and getAnswer read that set. A photo path can be attached from outside through
 * setCapturedPhoto and is sent with the answer as its image.
 */
package com.pelvazo.tasks.checklist.ui.questions

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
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

class CheckboxQuestionView(context: Context, private val questionModel: Question) :
    LinearLayout(context),
    QuestionView {
    private lateinit var metaData:String

    private val checkboxContainer: LinearLayout
    private val questionText: TextView
    private val requiredText: TextView
    private val conditionalText: TextView
    /**
     * A mutableSetOf keeps insertion order and drops duplicates, so the saved answer lists options
     * in the order they were ticked.
     */
    private val selectedItems: MutableSet<String> =
        mutableSetOf() // Track selected checkbox options
    private var items: List<String> = emptyList() // Initialize as empty list
    /**
     * "Not Answered" is the marker for no answer; getAnswer overwrites it with the joined
     * selection each time it runs.
     */
    private var response: String = "Not Answered"
    private var isAnswerRequired: Boolean = false
    private var conditionRouting: String? = null
    private var selectedPhotoPath: String? = null

    private var photoButtonClickListener: OnPhotoButtonClickListener? = null
    private var photoReviewTextviewClickListener: OnPhotoReviewTextviewClickListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_checkbox_question, this, true)

        checkboxContainer = findViewById(R.id.checkboxContainer)
        questionText = findViewById(R.id.questionText)
        requiredText = findViewById(R.id.requiredText)
        conditionalText = findViewById(R.id.conditionalText)

        // Initialize the views and setup listeners
        iniView()
        setupListeners()
        setupCheckboxes(context)
    }

     private fun iniView() {
        questionText.text = questionModel.question
        isAnswerRequired = parseRequired(questionModel.required)
        conditionRouting = questionModel.conditionalRouting
        metaData =questionModel.metaData
        // Keeps the model's metadata only when it already mentions question_order; otherwise it
        // builds it, e.g. questionId 12 and questionOrder 3 give
        // "checklist_question_id:12,question_order:3".
        if(!metaData.contains("question_order"))
          metaData = "checklist_question_id:"+questionModel.questionId+",question_order:"+questionModel.questionOrder
    }

    private fun setupListeners() {
    }

    fun setOnPhotoButtonClickListener(listener: OnPhotoButtonClickListener) {
        this.photoButtonClickListener = listener
    }

    fun setOnPhotoReviewTextviewClickListener(listener: OnPhotoReviewTextviewClickListener) {
        this.photoReviewTextviewClickListener = listener
    }

    private fun setupCheckboxes(context: Context) {
        checkboxContainer.removeAllViews() // Clear previous checkboxes before adding new ones

        val decodedOptions = HtmlCompat.fromHtml(questionModel.options, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
        // Options are HTML-decoded first, so entities such as &amp; become plain characters, then
        // split on commas and trimmed, with empty entries dropped: "Red, Green,,Blue" gives Red,
        // Green and Blue.
        items = decodedOptions.split(",").map { it.trim() }.filter { it.isNotEmpty() }

        // Add checkbox options
        items.forEachIndexed { index, item ->
            val checkBox = CheckBox(context).apply {
                // Ids are generated, so they stay unique across questions on one screen.
                id = View.generateViewId()
                text = item
                // This listener also fires when isChecked is set in code, so a restored selection
                // reaches selectedItems this way too; because selectedItems is a set, the explicit
                // add in restoreCheckboxSelections does not duplicate it.
                setOnCheckedChangeListener { _, isChecked ->
                    onCheckboxSelectionChanged(item, isChecked)
                }
            }
            checkboxContainer.addView(checkBox)
        }

        // Restore previous selections from response
        restoreCheckboxSelections()
    }

    private fun restoreCheckboxSelections() {
        // Runs only when response holds a real selection. It splits on commas and trims, which
        // matches the "A, B" form that getAnswer writes, and it ticks a box only on an exact label
        // match.
        if (response.isNotEmpty() && response != "Not Answered") {
            val previousSelections = response.split(",").map { it.trim() }

            // Loop through checkboxContainer to set the appropriate checkboxes
            for (i in 0 until checkboxContainer.childCount) {
                val checkbox = checkboxContainer.getChildAt(i) as? CheckBox
                checkbox?.let {
                    val label = it.text.toString()
                    val isSelected = previousSelections.any { selection -> selection == label }
                    it.isChecked = isSelected
                    if (isSelected) {
                        selectedItems.add(label)
                    }
                }
            }
        }
    }

    /**
     * Passes the current photo path and the question type id to the review listener. A non-null
     * path from the callback replaces the stored one, and a null one only shows a toast; with no
     * photo or no listener a toast shows instead.
     */
    private fun reviewPhoto() {
        val listener = photoReviewTextviewClickListener
        if (selectedPhotoPath != null && listener != null) {
            listener.onPhotoReviewTextviewButtonClick(questionModel.questionTypeId, selectedPhotoPath!!) { newPhotoPath ->
                if (newPhotoPath != null) {
                    selectedPhotoPath = newPhotoPath
                } else {
                    Toast.makeText(context, "Photo capture cancelled or failed", Toast.LENGTH_SHORT).show()
                }
            }
        } else {
            Toast.makeText(context, "No photo available to review", Toast.LENGTH_SHORT).show()
        }
    }

    private fun onCheckboxSelectionChanged(item: String, isChecked: Boolean) {
        if (isChecked) {
            selectedItems.add(item)
        } else {
            selectedItems.remove(item)
        }
    }

    // Function to pass the captured photo back to the view
    fun setCapturedPhoto(photoPath: String) {
        this.selectedPhotoPath = photoPath
    }
    // Implement the getQuestionId function
    override fun getQuestionId(): Int = questionModel.id

    override fun getAnswer(): Answer {
        // The timestamp uses the device's default locale and time zone; createdBy is always 1 and
        // createdSource is always "Checklist".
        val today = System.currentTimeMillis()
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val createdDate = sdf.format(Date(today))
        // The set's toString gives "[A, B]"; stripping the brackets and trimming leaves "A, B",
        // and an empty selection becomes an empty string rather than "Not Answered".
        response = selectedItems.toString()
            .replace("[", "") // Remove opening bracket
            .replace("]", "")  // Remove closing bracket
            .trim()         // Remove any extra spaces at the beginning or the end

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

    override fun validate(): Boolean {
        // Fails only when the question is required and nothing is ticked; failing shows the
        // required label and the error icon, and passing hides both.
        return if (isAnswerRequired && selectedItems.isEmpty()) {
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
        // A null or empty error leaves the icon cleared by the line above; any other text shows
        // ic_error at the end of the question text, and the message itself is not displayed.
        if (!error.isNullOrEmpty()) {
            // Set an error icon
            val errorDrawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_error)
            questionText.setCompoundDrawablesWithIntrinsicBounds(null, null, errorDrawable, null)
        }
    }

    override fun isRequired(): Int = questionModel.required

    /**
     * Writes isAnswerRequired as a side effect and also returns it; only the value 1 counts as
     * required, and any other number means optional.
     */
    private fun parseRequired(required: Int): Boolean {
        // "required": 1 to boolean
        isAnswerRequired = required == 1
        return isAnswerRequired
    }
}
