/*
 * A LinearLayout row for one checklist question that asks a listener set by the host to capture a
 * signature and reports it as an attachment answer. Construction inflates the layout, reads the
 * required flag, routing and metadata from the model, and wires the signing button. A non-null
 * path from the signature callback sets response to ATTACHMENT and clears the required state.
 * getAnswer then joins the signature path and any photo path into fileList. setSignaturePath and
 * setCapturedPhoto store paths directly but leave response unchanged, so a required question
 * answered only through them still fails validate.
 */
package com.pelvazo.checklistmodule.ui.questions

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.pelvazo.checklistmodule.R
import com.pelvazo.checklistmodule.interfaces.OnPhotoButtonClickListener
import com.pelvazo.checklistmodule.interfaces.OnPhotoReviewTextviewClickListener
import com.pelvazo.checklistmodule.interfaces.OnSignatureButtonClickListener
import com.pelvazo.checklistmodule.interfaces.QuestionView
import com.pelvazo.checklistmodule.ui.model.Answer
import com.pelvazo.checklistmodule.ui.model.Question

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Signature question view implementation
 */
@SuppressLint("ViewConstructor")
class SignatureQuestionView(
        context: Context,
        private val questionModel: Question
) : LinearLayout(context), QuestionView {

    private val questionText: TextView
    private val conditionalText: TextView
    private val requiredText: TextView
    private val signingButton: ImageButton
    private val statusText: TextView

    private var metaData: String = ""
    /**
     * An empty string means there is no photo, and getAnswer checks its length to decide whether
     * to add a photo entry.
     */
    private var selectedPhotoPath: String = ""
    private var conditionRouting: String? = null
    private var isAnswerRequired: Boolean = false
    /**
     * Only the signature callback replaces this marker, with ATTACHMENT. validate compares against
     * the exact text.
     */
    private var response: String = "Not Answered"
    private var signatureButtonClickListener: OnSignatureButtonClickListener? = null
    private var photoButtonClickListener: OnPhotoButtonClickListener? = null
    private var photoReviewTextviewClickListener: OnPhotoReviewTextviewClickListener? = null
    /**
     * Null until a signature arrives from the callback or from setSignaturePath.
     */
    private var signaturePath: String? = null

    /**
     * The views must be found before setupView and setupListeners use them.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_signature_question, this, true)
        signingButton = findViewById(R.id.signingButton)
        questionText = findViewById(R.id.questionText)
        requiredText = findViewById(R.id.requiredText)
        conditionalText = findViewById(R.id.conditionalText)
        statusText = findViewById(R.id.statusText)

        setupView()
        setupListeners()
    }

    fun setOnSignatureButtonClickListener(listener: OnSignatureButtonClickListener) {
        signatureButtonClickListener = listener
    }

    fun setOnPhotoButtonClickListener(listener: OnPhotoButtonClickListener) {
        photoButtonClickListener = listener
    }

    fun setOnPhotoReviewTextviewClickListener(listener: OnPhotoReviewTextviewClickListener) {
        photoReviewTextviewClickListener = listener
    }

    private fun setupView() {
        // Set up the UI based on the question model
        questionText.text = questionModel.question
        isAnswerRequired = parseRequired(questionModel.required)
        // The result is discarded because parseOptions only logs the options.
        parseOptions(questionModel.options)
        conditionRouting = questionModel.conditionalRouting
        metaData = questionModel.metaData

        // Metadata without question_order is replaced by the id and order form, for example
        // question id 7 with order 3 gives checklist_question_id:7,question_order:3.
        if (!metaData.contains("question_order")) {
            metaData = "checklist_question_id:${questionModel.questionId},question_order:${questionModel.questionOrder}"
        }
    }

    private fun setupListeners() {
        // With no listener set, a tap does nothing.
        signingButton.setOnClickListener {
            // Ask the listener to capture a signature
            signatureButtonClickListener?.let { listener ->
                listener.onSignatureButtonClick(questionModel.questionTypeId) { photoPath ->
                    if (photoPath != null) {
                        signaturePath = photoPath
                        response = "ATTACHMENT"
                        statusText.text = "Capture Success!"
                        requiredText.visibility = View.GONE
                        // An empty message only clears the error icon, which removes one left by a
                        // failed validate.
                        setError("")

                    } else {
                        // On a null path, the earlier signature, response and status stay as they
                        // were.
                        Toast.makeText(context, "Photo capture cancelled or failed", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    /**
     * With no review listener set, the elvis branch shows the toast. An empty selectedPhotoPath is
     * still passed to a listener when one exists.
     */
    private fun reviewPhoto() {
        // Ask the listener to show the photo for review
        photoReviewTextviewClickListener?.let { listener ->
            listener.onPhotoReviewTextviewButtonClick(questionModel.questionTypeId, selectedPhotoPath) { photoPath ->
                if (photoPath != null) {
                    selectedPhotoPath = photoPath
                } else {
                    Toast.makeText(context, "Photo capture cancelled or failed", Toast.LENGTH_SHORT).show()
                }
            }
        } ?: Toast.makeText(context, "No photo available to review", Toast.LENGTH_SHORT).show()
    }

    fun setCapturedPhoto(photoPath: String) {
        selectedPhotoPath = photoPath
    }

    /**
     * Sets the path only. response stays "Not Answered" unless the callback ran.
     */
    fun setSignaturePath(signPath: String) {
        signaturePath = signPath
    }

    override fun getQuestionId(): Int {
        return questionModel.id
    }

    override fun getAnswer(): Answer {

        val today = System.currentTimeMillis()
        val formattedDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(today))

      // Built even when the path is empty, but used only when a photo path exists.
      val photoFile = File(selectedPhotoPath)

        // For example, signature "s.png" and photo "p.jpg" give "s.png,photo:" followed by the
        // absolute path of p.jpg. With no signature the result is just "photo:" and that path, and
        // with no photo it is signaturePath, which may be null.
        var fileList = signaturePath
        if(selectedPhotoPath.length > 0){
            fileList = (signaturePath?.let { "$it," } ?: "") + "photo:" + photoFile.absolutePath
        }

        return Answer(
                createdDate = formattedDate,
                containerId = 1,
                containerType = "Checklist",
                questionId = questionModel.questionId,
                response = response,
                fileList = fileList,
                metaData = metaData
        )
    }

    /**
     * A passing check never hides requiredText or the icon. Only the signature callback clears
     * them.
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
     * Every non-empty message shows the same icon, and null or empty only clears it. The message
     * text is not displayed.
     */
    override fun setError(error: String?) {
        // Reset any previous error
        questionText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

        if (!error.isNullOrEmpty()) {
            val errorIcon: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_error)
            questionText.setCompoundDrawablesWithIntrinsicBounds(null, null, errorIcon, null)
        }
    }

    override fun isRequired(): Int {
        return questionModel.required
    }

    /**
     * Sets the field as a side effect as well as returning it, so setupView stores the same value
     * twice.
     */
    private fun parseRequired(required: Int): Boolean {
        // A value of 1 marks the question as required
        isAnswerRequired = required == 1

        return isAnswerRequired
    }

    /**
     * Only logs the options. A signature question reads nothing from them.
     */
    private fun parseOptions(questionOptions: String) {
        Log.e("Config", "Signature parseOptions: "+questionOptions)
    }
}
