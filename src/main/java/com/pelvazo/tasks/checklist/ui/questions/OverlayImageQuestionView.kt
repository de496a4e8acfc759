/*
 * A checklist question view that fills its layout from a Question and hands overlay capture to a
 * host-supplied OnOverlayButtonClickListener. When that listener's callback returns a path, or the
 * host calls setCapturedOverlayImage, the view stores an "overlay_image:" entry and sets the
 * response to "ATTACHMENT". It also hides the required marker and clears the error icon. getAnswer
 * builds an Answer stamped with the current time, joining the overlay entry with any plain photo
 * given through setCapturedPhoto. validate fails only when the question is required and no overlay
 * has been recorded, because it checks the response rather than the attachments.
 */
package com.pelvazo.tasks.checklist.ui.questions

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
import com.pelvazo.tasks.checklist.interfaces.OnOverlayButtonClickListener
import com.pelvazo.tasks.checklist.interfaces.OnPhotoButtonClickListener
import com.pelvazo.tasks.checklist.interfaces.OnPhotoReviewTextviewClickListener
import com.pelvazo.tasks.checklist.interfaces.QuestionView
import com.pelvazo.tasks.checklist.ui.model.Answer
import com.pelvazo.tasks.checklist.ui.model.Question

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class OverlayImageQuestionView(
    context: Context,
    private val questionModel: Question
) : LinearLayout(context), QuestionView {

    private val questionText: TextView
    private val requiredText: TextView
    private val conditionalText: TextView
    private val overlayButton: ImageButton
    private val statusText : TextView
    /**
     * Stays "Not Answered" until an overlay is recorded; validate compares against this exact
     * text, so both must keep the same spelling.
     */
    private var response = "Not Answered"
    private var isAnswerRequired = false
    /**
     * Assigned in setupView during init, so it is set before getAnswer can read it.
     */
    private lateinit var metaData : String
    private var imageOptions : String? = null
    private var overlayPath : String? = null
    /**
     * An empty string means no plain photo; getAnswer checks isNotEmpty before adding a "photo:"
     * entry.
     */
    private var selectedPhotoPath : String = ""
    private var conditionRouting : String? = null
    private var photoReviewTextviewClickListener : OnPhotoReviewTextviewClickListener? = null
    private var photoButtonClickListener: OnPhotoButtonClickListener? = null
    private var overlayButtonClickListener: OnOverlayButtonClickListener? = null

    init {
        // With attachToRoot true, the layout's children become children of this LinearLayout, so
        // the findViewById calls below can find them right away; setupView must run after them
        // because it writes to these views.
        LayoutInflater.from(context).inflate(R.layout.view_overlay_image_question, this, true)
        questionText = findViewById(R.id.questionText)
        requiredText = findViewById(R.id.requiredText)
        conditionalText = findViewById(R.id.conditionalText)
        overlayButton = findViewById(R.id.overlayButton)
        statusText = findViewById(R.id.statusText)
        setupView()
        setupListeners()
    }

    private fun setupView() {
        questionText.text = questionModel.question
        isAnswerRequired = parseRequired(questionModel.required)
        imageOptions = parseOptions(questionModel.options)
        conditionRouting = questionModel.conditionalRouting
        metaData = questionModel.metaData // retrieve metadata
        // Metadata without "question_order" is replaced outright rather than extended; for
        // example, questionId 12 and questionOrder 3 give
        // "checklist_question_id:12,question_order:3".
        if(metaData.contains("question_order").not()){
            metaData = "checklist_question_id:"+questionModel.questionId+","+"question_order:"+questionModel.questionOrder
        }
    }

    private fun setupListeners() {
        // Clicks do nothing until setOnOverlayButtonClickListener has been called; a null path in
        // the callback leaves every field as it was.
        overlayButton.setOnClickListener {
            // Call the overlay button click listener with the question type ID, overlay options and question text
            overlayButtonClickListener?.onOverlayButtonClick(
                questionModel.questionTypeId,
                imageOptions!!,questionModel.question
            ) { photoPath ->
                if (photoPath != null) {
                    // Process the returned photo path
                    Log.e("COFIG","HAGH "+photoPath)
                    response = "ATTACHMENT"
                    // Each capture overwrites the previous entry, so only the latest overlay is
                    // kept.
                    overlayPath = "overlay_image:$photoPath"
                    statusText.text = "Capture Success!"
                    requiredText.visibility = View.GONE
                    // An empty message makes setError remove the error icon without adding a new
                    // one.
                    setError("")
                } else {
                    // Handle the case where photo capture was cancelled or failed
                    Toast.makeText(context, "Photo capture cancelled or failed", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    fun setOnPhotoButtonClickListener(listener: OnPhotoButtonClickListener) {
        this.photoButtonClickListener = listener
    }

    fun setOnPhotoReviewTextviewClickListener(listener: OnPhotoReviewTextviewClickListener) {
        this.photoReviewTextviewClickListener = listener
    }

    fun setOnOverlayButtonClickListener(listener: OnOverlayButtonClickListener) {
        this.overlayButtonClickListener = listener
    }

    private fun reviewPhoto() {
        if (photoReviewTextviewClickListener != null) {
            photoReviewTextviewClickListener?.onPhotoReviewTextviewButtonClick(
                questionModel.questionTypeId,
                selectedPhotoPath
            ) { photoPath ->
                if (photoPath != null) {
                    // Update the view with the new photo path
                    selectedPhotoPath = photoPath
                } else {
                    // Handle the case where photo capture was cancelled or failed
                    Toast.makeText(context, "Photo capture cancelled or failed", Toast.LENGTH_SHORT).show()
                }
            }
        } else {
            // Handle the case where no photo is available for review
            Toast.makeText(context, "No photo available to review", Toast.LENGTH_SHORT).show()
        }
    }


    override fun getQuestionId(): Int = questionModel.id
    override fun getAnswer(): Answer {

        // The timestamp is taken when the answer is built, not when the image was captured, and it
        // is formatted in the device's default locale and time zone.
        val currentTimestamp: Long = System.currentTimeMillis()
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val createdDate: String = simpleDateFormat.format(Date(currentTimestamp))
        // The File is used only for absolutePath, so a relative path is resolved against the
        // process working directory; with no plain photo, attachments is overlayPath and may be
        // null.
        val photoFile = File(selectedPhotoPath)
        // When a plain photo was set, its absolute path follows the overlay entry, if any. For
        // example, "overlay_image:/a.png,photo:/b.jpg". The result is used for this answer only.
        val attachments = if (selectedPhotoPath.isNotEmpty()){
            (overlayPath?.let { "$it," } ?: "") + "photo:${photoFile.absolutePath}"
        }else overlayPath


        val answer = Answer(
            createdDate,
            1,
            "Checklist",
            questionModel.questionId,
            response,
            attachments,
            0.0,
            0.0,
            metaData
        )
        return answer
    }

    /**
     * Replaces any earlier plain photo rather than adding to it, so at most one "photo:" entry
     * reaches the answer.
     */
    fun setCapturedPhoto(photoPath: String){
        selectedPhotoPath = photoPath
    }
    /**
     * Same state changes as the button callback; a null argument is still stored, as the text
     * "overlay_image:null", and still counts as answered.
     */
    fun setCapturedOverlayImage(photoPath: String?){
        response = "ATTACHMENT"
        overlayPath = "overlay_image:$photoPath"
        statusText.text = "Capture Success!"
        requiredText.visibility = View.GONE
        setError("")
    }

    override fun validate(): Boolean {
        // A plain photo alone does not satisfy a required question, because only response is
        // checked.
        if (isAnswerRequired && response == "Not Answered") {
            requiredText.visibility = View.VISIBLE
            setError("This question is required")
            return false
        }
        return true
    }

    override fun setError(error: String?) {
        // Clearing every compound drawable first means each call resets the icon; a non-empty
        // message then places ic_error in the end (right) slot.
        questionText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        if (!error.isNullOrEmpty()) {
            val errorDrawable = ContextCompat.getDrawable(context, R.drawable.ic_error)
            questionText.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                errorDrawable,
                null
            )
        }
    }

    override fun isRequired(): Int {
        // Returns the raw value from the model, not the boolean worked out by parseRequired.
        return questionModel.required
    }

    private fun parseOptions(options: String?): String? {
        Log.e("Config","OVERLAY parseOptions: $options")
        // The options text is returned unchanged and becomes the overlay options passed to the
        // listener.
        return options
    }


    private fun parseRequired(required: Int): Boolean {
        // Only 1 counts as required; 0, 2 or any other value gives false. The field is also
        // written here, and setupView assigns it again from the return value.
        isAnswerRequired = when (required) {
            1 -> true
            else -> false
        }
        return isAnswerRequired
    }
}
