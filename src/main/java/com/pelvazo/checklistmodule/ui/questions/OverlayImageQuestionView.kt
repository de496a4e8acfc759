/*
 * Builds a checklist question view whose answer is an overlay image captured by an outside
 * listener, optionally paired with a photo path. Question text, the required flag, options and
 * metadata are read once at construction. A click asks the overlay listener for an image, and its
 * callback (or a direct setCapturedOverlayImage call) sets response, overlayPath and the status
 * text, then clears any error icon. setCapturedPhoto only stores a path. getAnswer later joins
 * that path with the overlay entry into the answer's file list, and validate checks only whether
 * response has left its "Not Answered" value.
 */
package com.pelvazo.checklistmodule.ui.questions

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
import com.pelvazo.checklistmodule.interfaces.OnOverlayButtonClickListener
import com.pelvazo.checklistmodule.interfaces.OnPhotoButtonClickListener
import com.pelvazo.checklistmodule.interfaces.OnPhotoReviewTextviewClickListener
import com.pelvazo.checklistmodule.interfaces.QuestionView
import com.pelvazo.checklistmodule.ui.model.Answer
import com.pelvazo.checklistmodule.ui.model.Question

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The Question supplies the text, required flag, options, routing string and metadata, all read
 * once when the view is built.
 */
class OverlayImageQuestionView @JvmOverloads constructor(
    context: Context,
    private val questionModel: Question
) : LinearLayout(context), QuestionView {

    private val questionText: TextView
    private val requiredText: TextView
    private val conditionalText: TextView
    private val overlayButton: ImageButton
    private val statusText: TextView
    private var isAnswerRequired = false
    private var imageOptions: String? = null
    /**
     * validate compares against this exact string, so it must stay "Not Answered" until a capture
     * succeeds.
     */
    private var response: String = "Not Answered"
    /**
     * Null until a capture arrives, then the path with an "overlay_image:" prefix.
     */
    private var overlayPath: String? = null
    private lateinit var  metaData :String

    private var conditionRouting = ""
    private var overlayButtonClickListener: OnOverlayButtonClickListener? = null
    /**
     * An empty string means no photo, and getAnswer tests its length to decide whether to add a
     * photo entry.
     */
    private var selectedPhotoPath: String = ""
    private var photoButtonClickListener: OnPhotoButtonClickListener? = null
    private var photoReviewTextviewClickListener: OnPhotoReviewTextviewClickListener? = null

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.view_overlay_image_question, this, true)

        questionText = findViewById(R.id.questionText)
        requiredText = findViewById(R.id.requiredText)
        conditionalText = findViewById(R.id.conditionalText)
        overlayButton = findViewById(R.id.overlayButton)
        statusText = findViewById(R.id.statusText)

        // setupView fills imageOptions, which the click handler set up next passes on, and both
        // need the views found above.
        setupView()
        setupListeners()
    }

    private fun setupView() {
        questionText.text = questionModel.question
        // Only a value of 1 counts as required; any other number means optional.
        isAnswerRequired = parseRequired(questionModel.required)
        imageOptions = parseOptions(questionModel.options)
        conditionRouting = questionModel.conditionalRouting
        metaData = questionModel.metaData

        // Metadata without "question_order" is replaced whole, not appended to, e.g. questionId 12
        // and order 3 give "checklist_question_id:12,question_order:3".
        if(!metaData.contains("question_order")){
            metaData = "checklist_question_id:${questionModel.questionId}," +
                    "question_order:${questionModel.questionOrder}"
        }


    }

    private fun setupListeners() {
        overlayButton.setOnClickListener {
            // With no listener set the click does nothing; with one set, null options make the !!
            // throw here.
            overlayButtonClickListener?.onOverlayButtonClick(
                questionModel.questionTypeId,
                imageOptions!!,
                questionModel.question
            ) { photoPath ->
                if (photoPath != null) {
                    Log.e("COFIG", "HAGH " + photoPath)
                    // This branch makes the same state changes as setCapturedOverlayImage, so both
                    // routes leave the view in the same answered state.
                    response = "ATTACHMENT"
                    overlayPath = "overlay_image:$photoPath"
                    statusText.text = "Capture Success!"
                    requiredText.visibility = View.GONE
                    // An empty message only removes the error icon; see setError.
                    setError("")
                } else {
                    Toast.makeText(context, "Photo capture cancelled or failed", Toast.LENGTH_SHORT)
                        .show()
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

    /**
     * Hands the current photo path to the review listener and stores whatever non-null path it
     * returns in its place.
     */
    private fun reviewPhoto() {
        photoReviewTextviewClickListener?.onPhotoReviewTextviewButtonClick(
            questionModel.questionTypeId,
            selectedPhotoPath
        ) { photoPath ->
            if (photoPath != null) {
                selectedPhotoPath = photoPath
            } else {
                Toast.makeText(context, "Photo capture cancelled or failed", Toast.LENGTH_SHORT)
                    .show()
            }
        } ?: run {
            // Runs when the safe call yields null, as when no review listener has been set.
            Toast.makeText(context, "No photo available to review", Toast.LENGTH_SHORT).show()
        }
    }

    override fun getQuestionId(): Int {
        return questionModel.id
    }

    override fun getAnswer(): Answer {

        val today = System.currentTimeMillis() // or any timestamp in milliseconds
        // Uses the US locale (ASCII digits), with the time to the second.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        val formattedDate = dateFormat.format(Date(today))

        val file = File(selectedPhotoPath)

        // With a photo selected, notes become "overlay_image:<path>,photo:<absolute path>".
        // Otherwise they hold only the overlay entry. overlayPath itself is left as it is.
        val fileList = if(selectedPhotoPath.length > 0){
            (overlayPath?.let { "$it," } ?: "") + "photo:${file.absolutePath}"
        } else{
            // With neither a photo nor an overlay captured, the file list is null.
            overlayPath
        }
        // Container id and type are fixed values, and the timestamp is taken when the answer is
        // built, not when the image was captured.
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

    fun setCapturedPhoto(photoPath: String){
        selectedPhotoPath = photoPath
    }

    /**
     * Lets the host deliver an overlay result from outside the click callback, with the same
     * effect as a successful capture.
     */
    fun setCapturedOverlayImage(photoPath: String?) {
        response = "ATTACHMENT"
        overlayPath = "overlay_image:$photoPath"
        statusText.text = "Capture Success!"
        requiredText.visibility = View.GONE
        setError("")
    }

    override fun validate(): Boolean {
        // Only response is checked, so a stored photo path alone does not satisfy a required
        // question.
        if (isAnswerRequired && response == "Not Answered") {
            requiredText.visibility = View.VISIBLE
            setError("This question is required")
            return false
        }
        return true
    }

    /**
     * Any non-empty message shows only an error icon at the end of the question text; the message
     * text itself is not displayed.
     */
    override fun setError(error: String?) {
        // Clear previous compound drawables
        questionText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

        if (!error.isNullOrEmpty()) {
            val ctx = context
            val icon: Drawable? = ContextCompat.getDrawable(ctx, R.drawable.ic_error)
            questionText.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null)
        }
    }

    /**
     * Returns the raw value, not the Boolean derived from it, so callers see the model's number.
     */
    override fun isRequired(): Int {
        return questionModel.required
    }

    private fun parseOptions(options: String?): String? {
        Log.e("Config", "OVERLAY parseOptions: $options")
        return options
    }

    /**
     * Also writes the field, which setupView then assigns again from the return value.
     */
    private fun parseRequired(required: Int): Boolean {
        isAnswerRequired = required == 1
        return isAnswerRequired
    }

}
