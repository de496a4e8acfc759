/*
 * Shows a yes/no checklist question with a block of information text, records the checked radio
 * button as the response and packages it into an Answer. The constructor inflates the layout and
 * binds the child views. setupView then copies the question text, the required flag, the
 * information text and the metadata from the Question model, and setupListeners wires the radio
 * group. validate shows the required marker and error icon when no button is checked. getAnswer
 * takes a timestamped snapshot of the response, the photo path and the metadata. The photo path
 * comes from setCapturedPhoto or from the review listener's callback.
 */
package com.pelvazo.checklistmodule.ui.questions

import android.content.Context
import android.view.LayoutInflater
import android.view.View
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

/**
 * Each instance is bound to one Question for its whole life, and every field below is derived
 * either from that model or from user input.
 */
class InformationQuestionView(context: Context, private val questionModel: Question) :
    LinearLayout(context), QuestionView {

    private val radioGroup: RadioGroup
    private val yesRadio: RadioButton
    private val noRadio: RadioButton
    private val questionText: TextView
    private val requiredText: TextView
    private val conditionalText: TextView
    private val informationText : TextView

    /**
     * Starts as the sentinel "Not Answered" and is overwritten by the radio listener; getAnswer
     * sends whatever value it holds at call time.
     */
    private var response: String = "Not Answered"
    private var isAnswerRequired = false
    /**
     * Always assigned by setupView during init, so getAnswer can read it without an
     * uninitialized-property error.
     */
    private lateinit var metaData: String
    private var conditionRouting: String? = null

    private var photoButtonClickListener: OnPhotoButtonClickListener? = null
    private var photoReviewTextviewClickListener: OnPhotoReviewTextviewClickListener? = null
    private var selectedPhotoPath: String? = null

    init {
        // Inflating with attachToRoot true must come first, because the findViewById calls below
        // search this LinearLayout's children, which exist only after inflation.
        LayoutInflater.from(context).inflate(R.layout.view_information_question, this, true)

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
        questionText.text = questionModel.question

        // Only the value 1 marks the question as required; 0 or any other number makes it
        // optional.
        isAnswerRequired = parseRequired(questionModel.required)

        // The options string is shown verbatim as the information text rather than parsed into
        // choices.
        parseOptions(questionModel.options)

        conditionRouting = questionModel.conditionalRouting

        metaData = questionModel.metaData
        // Metadata is kept as given only when it already contains the substring question_order;
        // otherwise it is replaced entirely, e.g. questionId 12 and questionOrder 3 give
        // checklist_question_id:12,question_order:3.
        if(!metaData.contains("question_order"))
            metaData = "checklist_question_id:${questionModel.questionId},question_order:${questionModel.questionOrder}"

    }

    private fun setupListeners() {
        // Maps the checked button to "Yes" or "No". Once a choice exists, the required marker is
        // hidden and setError with an empty string removes the error icon.
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            response = when (checkedId) {
                R.id.radioYes -> "Yes"
                R.id.radioNo -> "No"
                else -> null
            }.toString()
            if (response.isNotEmpty()) {
                requiredText.visibility = View.GONE
                setError("")
            }
        }
    }

    fun setOnPhotoButtonClickListener(listener: OnPhotoButtonClickListener) {
        this.photoButtonClickListener = listener
    }

    fun setOnPhotoReviewTextviewClickListener(listener: OnPhotoReviewTextviewClickListener) {
        this.photoReviewTextviewClickListener = listener
    }
    /**
     * Needs both a stored photo path and a registered review listener. The callback replaces the
     * stored path when it returns one; when it returns null, it keeps the old path and shows a
     * toast.
     */
    private fun reviewPhoto() {
        val currentPhotoUri = selectedPhotoPath
        if (currentPhotoUri != null && photoReviewTextviewClickListener != null) {
            photoReviewTextviewClickListener?.onPhotoReviewTextviewButtonClick(
                questionModel.questionTypeId,currentPhotoUri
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

    /**
     * Returns the model's id, a separate field from the questionId that getAnswer puts into the
     * Answer.
     */
    override fun getQuestionId(): Int {
        return questionModel.id
    }

    /**
     * The timestamp uses the US locale (ASCII digits) and the device's time zone at the moment
     * of the call.
     * extraInfo is the photo path, or null if none was set.
     */
    override fun getAnswer(): Answer {
        val time = System.currentTimeMillis()
        val dateFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        val dateValue = dateFormatter.format(Date(time))
        // containerId and containerType are fixed to 1 and Checklist; response is whatever the
        // radio listener last stored, or the initial sentinel.
        val answer =Answer(createdDate = dateValue, containerId = 1, containerType = "Checklist", questionId = questionModel.questionId, response = response, fileList = selectedPhotoPath, metaData = metaData)
        return answer
    }

    fun setCapturedPhoto(photoPath: String) {
        selectedPhotoPath = photoPath
    }

    override fun validate(): Boolean {
        // RadioGroup reports -1 when no button is checked, so answered is decided by the group's
        // state and the response string is not consulted.
        val isAnswered=radioGroup.checkedRadioButtonId != -1
        if (isAnswerRequired && !isAnswered) {
            requiredText.visibility = View.VISIBLE
            setError("This question is required")
            return false
        }
        return true
    }

    override fun setError(error: String?) {
        // Existing drawables are cleared first, so null or an empty string removes the icon. A
        // non-empty message adds ic_error on the right side only, and the message text itself is
        // never displayed.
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
       informationText.text = questionOptions
    }
}
