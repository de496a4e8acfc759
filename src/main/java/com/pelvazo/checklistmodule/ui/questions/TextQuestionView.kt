/*
 * Shows one checklist question whose answer is free text, a number, a phone number, a date or a
 * time, and reports it as an Answer. Construction inflates the layout, fills in the question text,
 * required flag and metadata, then wires the edit button and the response text to getInput.
 * getInput picks a time picker, a date picker or a text dialog from the question's options. Each
 * of them ends in updateResponse, which sets both the shown text and the response field that
 * getAnswer and validate read. A photo path can be set from outside and is carried into the
 * answer.
 */
package com.pelvazo.checklistmodule.ui.questions

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.DatePickerDialog.OnDateSetListener
import android.app.TimePickerDialog
import android.app.TimePickerDialog.OnTimeSetListener
import android.content.Context
import android.content.DialogInterface
import android.text.InputType
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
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
import java.util.Calendar
import java.util.Date
import java.util.Locale

class TextQuestionView(
        context: Context,
        private val questionModel: Question
    ) : LinearLayout(context), QuestionView {

    private lateinit var metaData: String
    private var isAnswerRequired = false
    /**
     * Placeholder meaning no answer yet; validate compares against this exact string, and
     * updateResponse never sets it back because it ignores empty input.
     */
    private var response: String = "Not Answered"
    private var selectedPhotoPath: String? = null
    /**
     * Reset to the current time in getInput before any picker opens; the picker listeners write
     * the chosen fields back into it.
     */
    private lateinit var cal: Calendar
    private var conditionRouting: String? = null
    private var photoButtonClickListener: OnPhotoButtonClickListener? = null
    private var photoReviewTextviewClickListener: OnPhotoReviewTextviewClickListener? = null
    private val questionText: TextView
    private val requiredText: TextView
    private val conditionalText: TextView
    private val responseText: TextView
    private val editButton: ImageButton

    /**
     * The views are looked up before setupView and setupListeners run, since both of them use the
     * views.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_question_text, this, true)
        questionText = findViewById(R.id.questionText)
        requiredText = findViewById(R.id.requiredText)
        conditionalText = findViewById(R.id.conditionalText)
        responseText = findViewById(R.id.responseText)
        editButton = findViewById(R.id.editButton)

        setupView()
        setupListeners()
    }

    private fun setupView() {
        questionText.text = questionModel.question
        isAnswerRequired = parseRequired(questionModel.required)
        parseOptions(questionModel.options)
        conditionRouting = questionModel.conditionalRouting

        // Kept as given when it already mentions question_order; otherwise it is replaced whole,
        // e.g. questionId 12 and questionOrder 3 give checklist_question_id:12,question_order:3.
        metaData = questionModel.metaData // Preserve original metaData
        if (!metaData.contains("question_order")) {
            metaData =
                "checklist_question_id:${questionModel.questionId},question_order:${questionModel.questionOrder}"
        }
    }

    /**
     * The edit button and the response text both open the same input path at first; the pickers
     * later rebind the response text.
     */
    private fun setupListeners() {
        editButton.setOnClickListener {
            getInput(questionModel.options)  // Call function when edit button is clicked
        }
        responseText.setOnClickListener {
            getInput(questionModel.options)  // Call function when response text is clicked
        }
    }

    fun setOnPhotoButtonClickListener(listener: OnPhotoButtonClickListener) {
        photoButtonClickListener = listener
    }

    fun setOnPhotoReviewTextviewClickListener(listener: OnPhotoReviewTextviewClickListener) {
        photoReviewTextviewClickListener = listener
    }

    /**
     * Passes the stored photo path to the review listener, whose callback keeps the returned path
     * or shows a toast when it returns null; with no path or no listener only a toast appears.
     */
    private fun reviewPhoto() {
        if (selectedPhotoPath != null && photoReviewTextviewClickListener != null) {
            photoReviewTextviewClickListener?.onPhotoReviewTextviewButtonClick(
                questionModel.questionTypeId,
                selectedPhotoPath!!,
            ) { photoPath ->
                if (photoPath != null) {
                    selectedPhotoPath = photoPath
                } else {
                    Toast.makeText(context, "Photo capture cancelled or failed", Toast.LENGTH_SHORT).show()
                }
            }
        } else {
            Toast.makeText(context, "No photo available to review", Toast.LENGTH_SHORT).show()
        }
    }

    private fun getInput(questionOptions: String?) {
        // Placeholder text is treated as empty so the dialog does not open with it prefilled.
        var currentText: String = responseText.getText().toString()

        if (currentText == "Not Answered") {
            currentText = ""
        }

        val inputType: String
        // Options are compared case-insensitively, so date and Date both open the date picker;
        // null or unknown options fall back to the text dialog.
        when (questionOptions?.uppercase(Locale.ROOT)) {
            "NUMERIC" -> inputType = "numeric"
            "DATE" -> inputType = "date"
            "TIME" -> inputType = "time"
            "PHONE" -> inputType = "phone"
            else -> inputType = "text"
        }

        // A fresh calendar each time means the edit button always opens the pickers at the current
        // date and time.
        cal = Calendar.getInstance()

        if (inputType == "time") {
            showTimePicker()
        } else if (inputType == "date") {
            showDatePicker()
        } else {
            showTextDialog(currentText, inputType)
        }
    }

    private fun showTimePicker() {
        val listener =
            OnTimeSetListener { view, hour, minute ->
                cal[Calendar.HOUR_OF_DAY] = hour
                cal[Calendar.MINUTE] = minute

                // 24-hour and zero-padded: hour 9, minute 5 gives 09:05.
                val timeString =
                    String.format(Locale.ENGLISH, "%02d:%02d", hour, minute)
                updateResponse(timeString)
            }

        val timePickerDialog = TimePickerDialog(context, listener, cal[Calendar.HOUR_OF_DAY], cal[Calendar.MINUTE], true)
        timePickerDialog.show()
        // Replaces the click listener from setupListeners, so later taps on the response text
        // reopen this picker at the last chosen time held in cal instead of calling getInput.
        responseText.setOnClickListener {
            val timePickerDialog = TimePickerDialog(context, listener, cal[Calendar.HOUR_OF_DAY], cal[Calendar.MINUTE], true)
            timePickerDialog.show()
        }
    }

    private fun showDatePicker() {
        val listener =
            OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                cal[Calendar.YEAR] = year
                cal[Calendar.MONTH] = monthOfYear
                cal[Calendar.DAY_OF_MONTH] = dayOfMonth

                // Calendar months are zero-based but the formatter prints them one-based, so month
                // index 0 becomes 01.
                val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)

                updateResponse(formatter.format(cal.time))
            }

        val dialog = DatePickerDialog(
            context,
            listener,
            cal[Calendar.YEAR],
            cal[Calendar.MONTH],
            cal[Calendar.DATE]
        )
        dialog.show()
        // As with the time picker, taps on the response text from now on reopen the date picker,
        // preset to the last chosen date in cal.
        responseText.setOnClickListener {
            val dialog = DatePickerDialog(
                context,
                listener,
                cal[Calendar.YEAR],
                cal[Calendar.MONTH],
                cal[Calendar.DATE]
            )
            dialog.show()
        }
    }

    private fun showTextDialog(currentText: String, type: String) {
        val input = EditText(context)
        input.setText(currentText)

        // getInput passes only numeric, phone or text here; text gets a four-line box with the
        // cursor placed after the existing answer.
        when (type) {
            "numeric" -> input.inputType = (InputType.TYPE_CLASS_NUMBER
                    or InputType.TYPE_NUMBER_FLAG_DECIMAL
                    or InputType.TYPE_NUMBER_FLAG_SIGNED)

            "number" -> input.inputType = (InputType.TYPE_CLASS_NUMBER
                    or InputType.TYPE_NUMBER_FLAG_DECIMAL
                    or InputType.TYPE_NUMBER_FLAG_SIGNED)

            "text" -> {
                input.setLines(4)
                input.setGravity(Gravity.TOP)
                input.setSelection(currentText.length)
            }

            "email" -> input.inputType = (InputType.TYPE_CLASS_TEXT
                    or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)

            "phone" -> input.inputType = InputType.TYPE_CLASS_PHONE
            else -> input.inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        }

        // The message is the question with its HTML markup turned into plain text; pressing OK
        // with an empty entry leaves the previous answer unchanged.
        val dialog: AlertDialog = AlertDialog.Builder(context)
            .setTitle("Question")
            .setMessage(HtmlCompat.fromHtml(questionText.getText().toString(), HtmlCompat.FROM_HTML_MODE_LEGACY).toString())
            .setView(input)
            .setPositiveButton("OK") { dialogInterface: DialogInterface, i: Int ->
                val value = input.getText().toString()
                if (value.length > 0)
                    updateResponse(value)
            }
            .setNegativeButton("Cancel") { dialog, which -> dialog.cancel() }
            .create()
        dialog.show()
    }

    /**
     * Empty input is ignored, so the response can move from the placeholder to an answer but never
     * back to the placeholder.
     */
    private fun updateResponse(userInput: String) {
        if (userInput.length > 0) {
            response = userInput
            responseText.setText(userInput)
        }
    }


    fun setCapturedPhoto(photoPath: String) {
        selectedPhotoPath = photoPath
    }

    override fun getQuestionId(): Int = questionModel.id

    /**
     * The timestamp is taken when the answer is collected, not when the user entered it.
     */
    override fun getAnswer(): Answer {
        val date = System.currentTimeMillis()
        // The check timestamp uses the US locale (ASCII digits) and the device's time zone, as
        // the ENGLISH answer formats use a fixed locale too.
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        val dateChecked = formatter.format(Date(date))

        return Answer(
            dateChecked,
            1,
            "Checklist",
            questionModel.questionId,
            response,
            selectedPhotoPath,
            metaData = metaData
        )
    }

    /**
     * Fails only for a required question that still holds the placeholder; it shows the required
     * label and the error icon, and nothing in this view hides them again.
     */
    override fun validate(): Boolean {
        if (isAnswerRequired && response == "Not Answered") {
            requiredText.visibility = View.VISIBLE
            setError("This question is required")
            return false
        }
        return true
    }

    /**
     * Always clears the compound drawables first; a non-empty message then puts the error icon at
     * the end of the question text, while null or empty only clears it.
     */
    override fun setError(error: String?) {
        questionText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        if (!error.isNullOrEmpty()) {
            val errorDrawable = ContextCompat.getDrawable(context, R.drawable.ic_error)
            questionText.setCompoundDrawablesWithIntrinsicBounds(
                null, null, errorDrawable, null
            )
        }
    }

    /**
     * Returns the raw flag from the model, whereas isAnswerRequired is true only when that flag is
     * 1.
     */
    override fun isRequired(): Int = questionModel.required

    /**
     * Sets the field as a side effect and also returns it; setupView assigns the result to the
     * same field.
     */
    private fun parseRequired(required: Int): Boolean {
        isAnswerRequired = (required == 1)
        return isAnswerRequired
    }

    /**
     * Only logs the options; the input kind is decided later, in getInput.
     */
    private fun parseOptions(questionOptions: String?) {
        Log.e("Config", "TEXT parseOptions: $questionOptions")
    }
}
