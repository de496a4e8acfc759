/*
 * Shows one checklist question that is answered by capturing a signature, and builds the Answer
 * that carries the signature file path. Tapping the button passes the question type to an
 * OnSignatureButtonClickListener set from outside. A non-null path from its callback marks the
 * response as an attachment and clears the required hint and error icon. setSignaturePath and
 * setCapturedPhoto let the host store paths directly, and getAnswer joins both paths into one
 * string. validate checks only the response, so a path stored through setSignaturePath alone does
 * not satisfy a required question.
 */
package com.pelvazo.tasks.checklist.ui.questions

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.pelvazo.tasks.checklist.R
import com.pelvazo.tasks.checklist.interfaces.OnPhotoButtonClickListener
import com.pelvazo.tasks.checklist.interfaces.OnPhotoReviewTextviewClickListener
import com.pelvazo.tasks.checklist.interfaces.OnSignatureButtonClickListener
import com.pelvazo.tasks.checklist.interfaces.QuestionView
import com.pelvazo.tasks.checklist.ui.model.Answer
import com.pelvazo.tasks.checklist.ui.model.Question
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * SignatureQuestionView - Handles signature drawing questions
 */
@SuppressLint("ClickableViewAccessibility")
class SignatureQuestionView(
    context: Context,
    private val questionModel: Question
) : LinearLayout(context), QuestionView {

    private var response = "Not Answered"
    private var isAnswerRequired = false
    private var conditionRouting: String? = null
    /**
     * An empty string means no photo; getAnswer tests for emptiness, not null.
     */
    private var selectedPhotoPath = ""
    /**
     * Stays null until a signature is captured or set, in which case getAnswer can pass a null
     * path.
     */
    private var signaturePath: String? = null
    private var photoReviewTextviewClickListener: OnPhotoReviewTextviewClickListener? = null

    private val signingButton: ImageButton
    private val questionText: TextView
    private val requiredText: TextView
    private val conditionalText: TextView
    private val statusText: TextView
    private var photoButtonClickListener: OnPhotoButtonClickListener? = null
    private var signatureButtonClickListener: OnSignatureButtonClickListener? = null

    private lateinit var metaData: String

    /**
     * Views are looked up before setupView and setupListeners, which both use them.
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
        this.signatureButtonClickListener = listener
    }


    fun setOnPhotoButtonClickListener(listener: OnPhotoButtonClickListener) {
        this.photoButtonClickListener = listener
    }


    fun setOnPhotoReviewTextviewClickListener(listener: OnPhotoReviewTextviewClickListener) {
        this.photoReviewTextviewClickListener = listener
    }


    private fun setupView() {
        questionText.text = questionModel.question
        isAnswerRequired = parseRequired(questionModel.required)
        parseOptions(questionModel.options)

        conditionRouting = questionModel.conditionalRouting
        metaData = questionModel.metaData

        //check for question order reference
        if(!metaData.contains("question_order"))
            metaData = "checklist_question_id:"+questionModel.questionId + ",question_order:" + questionModel.questionOrder

    }


    private fun setupListeners() {

        signingButton.setOnClickListener {
            // Taps do nothing until a listener is set. Response becomes the fixed marker
            // "ATTACHMENT" rather than the path, which is kept separately for getAnswer; setError
            // with an empty string clears the icon.
            signatureButtonClickListener?.onSignatureButtonClick(questionModel.questionTypeId) { signPath ->
                if (signPath != null) {
                    signaturePath = signPath
                    response = "ATTACHMENT"
                    statusText.text = "Capture Success!"
                    requiredText.visibility = GONE
                    setError("")
                } else {
                    Toast.makeText(context, "Photo capture cancelled or failed", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }


    private fun reviewPhoto() {
        if (photoReviewTextviewClickListener != null) {
            photoReviewTextviewClickListener!!.onPhotoReviewTextviewButtonClick(questionModel.questionTypeId, selectedPhotoPath) { photoPath ->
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


    fun setCapturedPhoto(photoPath: String) {
        selectedPhotoPath = photoPath
    }

    /**
     * Stores a path without changing response, so validate still treats the question as unanswered
     * unless the button callback has run.
     */
    fun setSignaturePath(signPath: String) {
        this.signaturePath = signPath
    }

    override fun getQuestionId(): Int = questionModel.id

    /**
     * The date is taken at call time. File is built even with no photo, since selectedPhotoPath
     * starts empty, but its absolute path is used only in the photo branch.
     */
    override fun getAnswer(): Answer {
        val today = System.currentTimeMillis()
        val createdDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(today))
        val file = File(selectedPhotoPath)
        // A photo is appended after the signature path. For example, "/a/sig.png" with photo
        // "/b/p.jpg" gives "/a/sig.png,photo:/b/p.jpg". With no signature it starts at "photo:".
        val answerPath = if (selectedPhotoPath.isNotEmpty()) {
            (signaturePath?.let { "$it," } ?: "") + "photo:" + file.absolutePath
        } else {
            // Without a photo, the path is the signature path alone, or null if none was captured.
            signaturePath
        }
        return Answer(
            createdDate, 1, "Checklist", questionModel.questionId, response, answerPath, 0.0, 0.0, metaData
        )
    }

    /**
     * Fails only for required questions whose response still holds the sentinel, and then shows
     * both the hint and the error icon.
     */
    override fun validate(): Boolean {
        if (isAnswerRequired) {
            if (response == "Not Answered") {
                requiredText.visibility = View.VISIBLE
                setError("This question is required")
                return false
            }
        }
        return true
    }

    /**
     * Only the icon reflects the error; the message text itself is never displayed, and null or
     * empty clears the icon.
     */
    override fun setError(error: String?) {
        questionText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        if (!error.isNullOrEmpty()) {
            val errorDrawable = ContextCompat.getDrawable(context, R.drawable.ic_error)
            questionText.setCompoundDrawablesWithIntrinsicBounds(null, null, errorDrawable, null)
        }
    }

    /**
     * Returns the raw flag, where 1 means required.
     */
    override fun isRequired(): Int = questionModel.required

    /**
     * Any value other than 1 means optional; the result is also written to isAnswerRequired
     * directly.
     */
    private fun parseRequired(required: Int): Boolean {
        isAnswerRequired = (required == 1)
        return isAnswerRequired
    }

    /**
     * Only logs the options, which have no effect on this view.
     */
    private fun parseOptions(questionOptions: String) {
        Log.e("Config", "Signature parseOptions: $questionOptions")
        // No special parsing required at the moment
    }
}
