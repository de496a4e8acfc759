/*
 * Renders a multi-select checklist question as a column of checkboxes, one per comma-separated
 * option, and gathers the checked labels into an `Answer`. The constructor inflates the layout,
 * then copies the question's text, required flag, routing and metadata, and then builds the
 * checkboxes. Each checkbox listener keeps `selectedItems` in step with the screen. `getAnswer`
 * flattens that set into `response`, and `validate` uses the same set to show or hide the required
 * marker and error icon. The photo path comes in from outside through `setCapturedPhoto` and is
 * passed along in the answer.
 */
package com.pelvazo.checklistmodule.ui.questions

import android.annotation.SuppressLint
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
 * The only constructor takes a `Question`, so this view cannot be inflated from XML; the lint
 * check for missing standard view constructors is silenced for that reason.
 */
@SuppressLint("ViewConstructor")
class CheckboxQuestionView(context: Context,
                           private val questionModel: Question)
    : LinearLayout(context), QuestionView {

    private val checkboxContainer: LinearLayout
    private val questionText: TextView
    private val requiredText: TextView
    private val conditionalText: TextView
    private var photoButtonClickListener: OnPhotoButtonClickListener? = null
    private var photoReviewTextviewClickListener: OnPhotoReviewTextviewClickListener? = null
    /**
     * Holds the labels that are checked right now, keyed by label text, so each label is held
     * once. Kotlin's `mutableSetOf` keeps insertion order, and that order becomes the order of
     * labels in the answer string.
     */
    private val selectedItems = mutableSetOf<String>()
    private var isAnswerRequired: Boolean = false
    private var items = listOf<String>()
    private var selectedPhotoPath:String? = null
    /**
     * Starts as the "Not Answered" sentinel, and `getAnswer` overwrites it with the joined
     * selection each time it runs.
     */
    private var response: String = "Not Answered"
    private lateinit var metaData: String
    private var  conditionRouting: String? = null

    /**
     * The order matters: the views must be looked up before `iniView` and `setupCheckboxes` write
     * to them, and the checkboxes need `questionModel` to be read first.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_checkbox_question, this, true)

        checkboxContainer = findViewById(R.id.checkboxContainer)
        questionText = findViewById(R.id.questionText)
        requiredText = findViewById(R.id.requiredText)
        conditionalText = findViewById(R.id.conditionalText)

        iniView()
        setupListeners()
        setupCheckboxes(context)
    }

    private fun iniView(){
        questionText.text = questionModel.question
        isAnswerRequired = parseRequired(questionModel.required)
        conditionRouting = questionModel.conditionalRouting
        metaData = questionModel.metaData
        // When the stored metadata lacks an order entry, it is rebuilt from the ids. For example,
        // questionId 12 and questionOrder 3 give "checklist_question_id:12,question_order:3".
        if (!metaData.contains("question_order")) {
            metaData = "checklist_question_id:" + questionModel.questionId + ",question_order:" + questionModel.questionOrder
        }

    }

    private fun setupListeners(){

    }


    fun setOnPhotoButtonClickListener(listener: OnPhotoButtonClickListener) {
        this.photoButtonClickListener = listener
    }
    fun setOnPhotoReviewTextviewClickListener(listener: OnPhotoReviewTextviewClickListener) {
        this.photoReviewTextviewClickListener = listener
    }

    private fun setupCheckboxes(context: Context) {
        checkboxContainer.removeAllViews() // Reset before adding
        // HTML entities are decoded before splitting, so an escaped character becomes plain text
        // first. Splitting on commas means an option label can never contain a comma. Example: "
        // Red, ,Blue " gives ["Red", "Blue"].
        items = HtmlCompat.fromHtml(questionModel.options, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
            .split(",")
            .map { it.trim() } // Remove extra spaces
            .filter { it.isNotEmpty() } // Remove empty values
        items.forEachIndexed { index, item ->
            val checkBox = CheckBox(context).apply {
                // Ids are generated, so they stay unique across questions on one screen.
                id = View.generateViewId()
                text = item
                // Each listener captures its own `item` label, so toggling updates the set by text
                // and not by position.
                setOnCheckedChangeListener { _, isChecked -> onCheckboxSelectionChanged(item, isChecked) }
            }
            checkboxContainer.addView(checkBox)
        }

        restoreCheckboxSelections() // Restore previous answers
    }

    // Restore previous selections from the stored response
    private fun restoreCheckboxSelections()   {
        // Skips an empty string and the default sentinel, so a box is checked only when `response`
        // holds a real comma-separated list.
        if (response.isNotEmpty() && response != "Not Answered") {
            val previousSelections = response.split(",").map { it.trim() } // Convert stored answer into list

            for (i in 0 until checkboxContainer.childCount) {
                val checkbox = checkboxContainer.getChildAt(i) as? CheckBox
                checkbox?.let {
                    val label = it.text.toString()
                    // The match is exact and case-sensitive after trimming. A stored "Red, Blue"
                    // becomes ["Red", "Blue"], and only checkboxes with exactly those labels are
                    // ticked.
                    val isSelected = previousSelections.any { selected -> selected == label } // Check match
                    it.isChecked = isSelected // Set checkbox state

                    // Setting `isChecked` to true already fires the change listener, which adds
                    // the label too; adding it again does nothing because `selectedItems` is a
                    // set.
                    if (isSelected) selectedItems.add(label) // Store selected items
                }
            }
        }
    }

    private fun reviewPhoto() {
        // Both a stored photo path and a registered review listener are needed; otherwise the user
        // only sees a toast.
        if (selectedPhotoPath != null && photoReviewTextviewClickListener != null) {
            photoReviewTextviewClickListener?.onPhotoReviewTextviewButtonClick(questionModel.questionTypeId, selectedPhotoPath!!) { photoPath ->
                if (photoPath != null) {
                    // A non-null path from the review callback replaces the stored one, and that
                    // path is what `getAnswer` reports.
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

    private fun onCheckboxSelectionChanged(item: String, isChecked: Boolean) {
        if (isChecked) {
            selectedItems.add(item) // ✅ Add item if checked
        } else {
            selectedItems.remove(item) // ❌ Remove item if unchecked
        }
    }

    fun setCapturedPhoto(photoPath: String) {
        selectedPhotoPath = photoPath
    }

    override fun getQuestionId(): Int {
        return questionModel.id
    }

    override fun getAnswer(): Answer {
        // The timestamp is taken at call time and formatted in the device's default time zone.
        // `Locale.US` keeps the digits ASCII.
        val today = System.currentTimeMillis()
        val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        val createdDate = inputFormat.format(Date(today))
        // The list is flattened via the set's `toString`. For example, {Red, Blue} becomes "[Red,
        // Blue]" and then "Red, Blue", and an empty set becomes "". The regex removes every square
        // bracket, including any inside a label.
        response =  selectedItems.toString().replace("[\\[\\]]".toRegex(), "").trim()

        return Answer(
            createdDate,
            1,
            "Checklist",
            questionModel.questionId,
            response,
            selectedPhotoPath,
            metaData = metaData
        )
    }

    override fun validate(): Boolean {
        // An answer is required only when the model's `required` equals 1, and any checked label
        // satisfies it.
        if (isAnswerRequired && selectedItems.isEmpty()) {
            requiredText.visibility = View.VISIBLE // ✅ Show required message
            setError("This question is required")
            return false
        } else {
            requiredText.visibility = View.GONE // ✅ Hide required message if answer is given
            setError("") // Clear error styling
            return true
        }
    }

    override fun setError(error: String?) {
        // The icon is cleared first so that a call with an empty message removes an earlier error.
        // Only whether the message is empty matters; its text is never shown.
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
        // As a side effect this also sets the field. It returns true only for 1, and any other
        // value means the question is optional.
        isAnswerRequired = required == 1
        return if (required == 1) isAnswerRequired else false
    }

}
