/*
 * Builds a checklist question view that collects one or more photos through an outside capture
 * listener, up to a count parsed from the options. Construction parses the options into a photo
 * limit and a camera facing. Each click passes the facing to the capture listener. Every returned
 * path raises the count, is appended to a comma-separated "photo:" list and updates the status,
 * and the button is disabled once the count reaches the limit. The review link hands that list to
 * a review listener that may replace it. getAnswer reports the list as the file list, and validate
 * requires it to be non-empty when the question is required.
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
import com.pelvazo.checklistmodule.interfaces.OnPhotoButtonClickListener
import com.pelvazo.checklistmodule.interfaces.OnPhotoReviewTextviewClickListener
import com.pelvazo.checklistmodule.interfaces.QuestionView
import com.pelvazo.checklistmodule.ui.model.Answer
import com.pelvazo.checklistmodule.ui.model.Question

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PhotoQuestionView @JvmOverloads constructor(
    context: Context,
    private val questionModel: Question
) : LinearLayout(context), QuestionView {

    private val questionText: TextView
    private val requiredText: TextView
    private val conditionalText: TextView
    private val photoButton: ImageButton
    private val reviewText:TextView
    private val statusText: TextView
    private var isAnswerRequired = false
    private var response: String = "Not Answered"
    /**
     * Holds the raw first option string before it is converted to photoLimit.
     */
    private lateinit var numberOfPhotos: String
    private lateinit var  metaData :String
    /**
     * parseOptions assigns this in both of its branches, so the default is overwritten during
     * construction.
     */
    private var cameraFacing : String = "Back"

    private var conditionRouting = ""
    private var selectedPhotoPath: String = ""
    private var photoButtonClickListener: OnPhotoButtonClickListener? = null
    private var photoReviewTextviewClickListener: OnPhotoReviewTextviewClickListener? = null

    /**
     * Null only until parseOptions runs; after that it always holds a number, with 1 used when
     * parsing fails.
     */
    private var photoLimit: Int? = null
    /**
     * Counts the photos returned so far and is compared with photoLimit after each capture.
     */
    private var photoIndex = 0

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.view_photo_question, this, true)

        questionText = findViewById(R.id.questionText)
        requiredText = findViewById(R.id.requiredText)
        conditionalText = findViewById(R.id.conditionalText)
        photoButton = findViewById(R.id.photoButton)
        reviewText = findViewById(R.id.reviewText)
        statusText = findViewById(R.id.statusText)
        // The views must be found before iniView writes to them, and the options must be parsed
        // before a click uses cameraFacing.
        iniView()
        setupListeners()
    }

    private fun iniView() {
        questionText.text = questionModel.question
        isAnswerRequired = parseRequired(questionModel.required)
        parseOptions(questionModel.options)
        conditionRouting = questionModel.conditionalRouting
        metaData = questionModel.metaData

        if(!metaData.contains("question_order")){
            metaData = "checklist_question_id:${questionModel.questionId}," +
                    "question_order:${questionModel.questionOrder}"
        }

    }

    private fun setupListeners() {
        photoButton.setOnClickListener {
            // The count rises only when a capture returns a photo, so a cancelled capture does not
            // count toward the limit and the status.
            photoButtonClickListener?.onPhotoButtonClick(questionModel.questionTypeId,cameraFacing) { filePath ->
                if (filePath != null) {
                    photoIndex++

                    // The button is disabled when the count equals the limit. With a limit of 3,
                    // this happens after the third photo is returned.
                    if (photoLimit != null && photoLimit == photoIndex){
                        photoButton.setEnabled(false)

                    }
                    // Paths are stored as absolute paths and joined with commas, e.g.
                    // "photo:/a.jpg,photo:/b.jpg" after two captures.
                    val file = File(filePath)
                    selectedPhotoPath =
                        if (selectedPhotoPath.length == 0) "photo:${file.absolutePath}"
                        else "$selectedPhotoPath,photo:${file.absolutePath}"

                    response = "ATTACHMENT"
                    // The review link becomes visible only after the first returned photo.
                    reviewText.visibility = View.VISIBLE
                    // Shows the photo count against the limit, e.g. "Photos Captured 2/3".
                    statusText.text = "Photos Captured $photoIndex/$photoLimit"
                    requiredText.visibility = View.GONE
                    setError("")
                } else {
                    Toast.makeText(context, "Photo capture cancelled or failed", Toast.LENGTH_SHORT).show()
                }

            }
        }

        // The review link passes the current photo list on; see reviewPhoto.
        reviewText.setOnClickListener {
            reviewPhoto()
        }
    }


    fun setOnPhotoButtonClickListener(listener: OnPhotoButtonClickListener) {
        this.photoButtonClickListener = listener

    }


    fun setOnPhotoReviewTextviewClickListener(listener: OnPhotoReviewTextviewClickListener) {
        this.photoReviewTextviewClickListener = listener

    }

    private fun reviewPhoto() {

        val imagePath = selectedPhotoPath

        photoReviewTextviewClickListener?.onPhotoReviewTextviewButtonClick(
            questionModel.questionTypeId,
            selectedPhotoPath
        ) { photoPath ->
            if (photoPath != null) {
                // The listener's returned string replaces the whole list, so it controls which
                // photo entries remain.
                selectedPhotoPath = photoPath
            } else {
                Toast.makeText(context, "Photo capture cancelled or failed", Toast.LENGTH_SHORT).show()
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
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        val formattedDate = dateFormat.format(Date(today))

        // fileList is the comma-separated list built by the capture callback, or an empty string
        // if nothing was captured.
        return Answer(
            createdDate = formattedDate,
            containerId = 1,
            containerType = "Checklist",
            questionId = questionModel.questionId,
            response = response,
            fileList = selectedPhotoPath,
            metaData = metaData
        )
    }

    fun setCapturedPhoto(photoPath: String){
       Log.d("TAG", "PHOTOS: $photoPath")
    }

    override fun validate(): Boolean {

        // The check uses the photo list, not response, so a review that returns an empty string
        // makes a required question fail again.
        if (isAnswerRequired && selectedPhotoPath.length == 0) {
            requiredText.visibility = View.VISIBLE
            setError("This question is required")
            return false
        }
        return true
    }

    override fun setError(error: String?) {
        // Clear previous compound drawables
        questionText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

        // Any non-empty message shows only an error icon beside the question text; the message
        // text itself is not shown.
        if (!error.isNullOrEmpty()) {
            val ctx = context
            val icon: Drawable? = ContextCompat.getDrawable(ctx, R.drawable.ic_error)
            questionText.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null)
        }
    }

    override fun isRequired(): Int {
        return questionModel.required
    }

    /**
     * Only a value of 1 means required. The field is also written here, as well as by the caller.
     */
    private fun parseRequired(required: Int): Boolean {
        isAnswerRequired = required == 1
        return isAnswerRequired
    }

    // Options are "<number of photos>,<camera facing>" or just "<number of photos>"
    private fun parseOptions(questionOptions: String?) {
        // Options must be non-null. Without a comma, or with nothing after it, the camera is
        // "Front", overriding the "Back" default.
        if (questionOptions!!.contains(",")) {
            // dropLastWhile removes trailing empty pieces, so "3," gives ["3"] and the camera
            // falls back to "Front", while "3,Back" gives a limit of 3 and the "Back" camera.
            val imageOptions = questionOptions.split(",".toRegex())
                .dropLastWhile { it.isEmpty() }
                .toTypedArray()

            numberOfPhotos   =  imageOptions[0]
            cameraFacing = imageOptions.getOrElse(1) { "Front" }

        } else{
            numberOfPhotos = questionOptions
            cameraFacing = "Front"
        }

        // A count that is not an integer, such as "many" or " 3" with a space, gives a limit of 1;
        // a parsed zero or negative number is never equal to the count, so the button stays
        // enabled.
        photoLimit = try {
            numberOfPhotos.toInt()
        } catch (e: NumberFormatException) {
            1
        }

    }

}
