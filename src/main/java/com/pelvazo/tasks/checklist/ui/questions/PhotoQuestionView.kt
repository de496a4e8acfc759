/*
 * A checklist question view that captures one or more photos through a host-supplied
 * OnPhotoButtonClickListener, up to a limit read from the question's options. parseOptions turns
 * the options text into a photo limit and a camera facing, which is sent with every capture
 * request. Each returned path is added to a comma-separated list of "photo:" entries and increases
 * a counter. The button is disabled once the counter reaches the limit. The review link passes
 * that list to a review listener, whose result replaces it. getAnswer submits the list as the
 * attachments, and validate fails for a required question while the list is empty.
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
import com.pelvazo.tasks.checklist.interfaces.OnPhotoButtonClickListener
import com.pelvazo.tasks.checklist.interfaces.OnPhotoReviewTextviewClickListener
import com.pelvazo.tasks.checklist.interfaces.QuestionView
import com.pelvazo.tasks.checklist.ui.model.Answer
import com.pelvazo.tasks.checklist.ui.model.Question

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PhotoQuestionView(context: Context, private val questionModel: Question) :
    LinearLayout(context), QuestionView {

    private val questionText: TextView
    private val requiredText: TextView
    private val conditionalText: TextView
    private val photoButton: ImageButton
    private val reviewText: TextView
    private val statusText: TextView
    private var response = "Not Answered"
    private var isAnswerRequired = false
    private lateinit var metaData : String
    /**
     * Assigned on both branches of parseOptions during init, and only read there to derive
     * photoLimit.
     */
    private lateinit var numberOfPhotos : String
    /**
     * parseOptions always overwrites this during init, and it falls back to "Front" when the
     * options have no second field, so "Back" is never the value actually sent.
     */
    private var cameraFacing : String = "Back"
    private var selectedPhotoPath : String = ""
    private var conditionRouting : String? = null
    /**
     * Counts only captures that returned a path; it never goes down, even when a review replaces
     * the photo list.
     */
    private var photoIndex = 0
    /**
     * After init this always holds a number, because a parse failure in parseOptions sets it to 1.
     */
    private var photoLimit : Int? = null
    private var photoReviewTextviewClickListener : OnPhotoReviewTextviewClickListener? = null
    private var photoButtonClickListener: OnPhotoButtonClickListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_photo_question, this, true)
        questionText = findViewById(R.id.questionText)
        requiredText = findViewById(R.id.requiredText)
        conditionalText = findViewById(R.id.conditionalText)
        photoButton = findViewById(R.id.photoButton)
        reviewText = findViewById(R.id.reviewText)
        statusText = findViewById(R.id.statusText)
        // iniView runs before setupListeners so that cameraFacing and photoLimit are set before
        // any click can use them.
        iniView()
        setupListeners()
    }

    private fun iniView() {
        questionText.text = questionModel.question
        isAnswerRequired = parseRequired(questionModel.required)
        parseOptions(questionModel.options)
        conditionRouting = questionModel.conditionalRouting
        metaData = questionModel.metaData // retrieve metadata
        if(metaData.contains("question_order").not()){
          // Metadata without "question_order" is replaced outright; for example, questionId 7 and
          // questionOrder 2 give "checklist_question_id:7,question_order:2".
          metaData = "checklist_question_id:"+questionModel.questionId+","+"question_order:"+questionModel.questionOrder
        }
    }

    private fun setupListeners() {
        photoButton.setOnClickListener {
            // The counter rises only when a capture returns a photo. A cancelled or failed capture,
            // or a missing listener, does not use up one of the allowed photos.
            if (photoButtonClickListener != null) {
                photoButtonClickListener?.onPhotoButtonClick(
                    questionModel.questionTypeId,
                    cameraFacing
                ) { photoPath ->
                    if (photoPath != null) {
                        photoIndex +=1
                        // The button is disabled on an exact match; with a limit of 3 it is
                        // switched off right after the third returned photo.
                        if(photoLimit!=null&& photoLimit == photoIndex) {
                            photoButton.isEnabled = false
                        }
                        // Update UI or perform other actions based on the returned photo path
                        val photoFile = File(photoPath)
                        // Entries are added in capture order; for example, "photo:/a.jpg" after
                        // the first capture becomes "photo:/a.jpg,photo:/b.jpg" after the second.
                        selectedPhotoPath = if (selectedPhotoPath.isEmpty()){
                                "photo:${photoFile.absolutePath}"
                            }else{
                                "$selectedPhotoPath,photo:${photoFile.absolutePath}"
                            }

                        response = "ATTACHMENT"
                        // The review link appears only after the first photo has been returned.
                        reviewText.visibility = View.VISIBLE
                        // This shows, for example, "Photos Captured 2/3". It counts captures that
                        // returned a photo.
                        statusText.text = "Photos Captured $photoIndex/$photoLimit"
                        requiredText.visibility = View.GONE
                        setError("")
                    } else {
                        // Handle the case where photo capture was cancelled or failed
                        Toast.makeText(
                            context,
                            "Photo capture cancelled or failed",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }
        // Lets the review listener edit the list built above; its result replaces
        // selectedPhotoPath as given.
        reviewText.setOnClickListener{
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
        if (photoReviewTextviewClickListener != null) {
            // The listener receives the whole comma-separated list, and a non-null result
            // overwrites it exactly, without being checked or re-prefixed.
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

        val currentTimestamp: Long = System.currentTimeMillis()
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val createdDate: String = simpleDateFormat.format(Date(currentTimestamp))
        // The attachments argument is the raw photo list, which is an empty string, not null, when
        // no photo was taken.
        val answer = Answer(
            createdDate,
            1,
            "Checklist",
            questionModel.questionId,
            response,
            selectedPhotoPath,
            0.0,
            0.0,
            metaData
        )
        return answer
    }

    fun setCapturedPhoto(photoPath: String){
        Log.d("TAG", "PHOTOS: $photoPath")
    }

    override fun validate(): Boolean {
        var isValid = true
        // Uses the photo list rather than response, so a review that returns an empty string makes
        // a required question fail again.
        if (isAnswerRequired && selectedPhotoPath.isEmpty()) {
            requiredText.visibility = View.VISIBLE
            setError("This question is required")
            isValid = false
        }
        return isValid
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
        return questionModel.required
    }


    private fun parseRequired(required: Int): Boolean {
        // Only 1 counts as required; 0, 2 or any other value gives false, and the field is written
        // here as well as by the caller.
        isAnswerRequired = when (required) {
            1 -> true
            else -> false
        }
        return isAnswerRequired
    }

    private fun parseOptions(questionOptions : String){
        // Worked cases: "3,Back" gives limit 3 and "Back"; "2" gives limit 2 and "Front"; "3,"
        // loses its trailing empty piece and gives limit 3 and "Front".
        if(questionOptions.contains(",")){
            // dropLastWhile removes only trailing empty pieces, so ",Back" keeps an empty first
            // field and ends with a limit of 1.
            val options = questionOptions.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            numberOfPhotos = options[0]
            cameraFacing = options.getOrElse(1) { "Front" }
        }
        else{
            numberOfPhotos = questionOptions
            cameraFacing = "Front"
        }

        try {
            // toInt does not trim spaces, so " 3" or "abc" fails and falls back to a limit of 1.
            photoLimit = numberOfPhotos.toInt()
        }catch (e: NumberFormatException){
            photoLimit = 1
        }
    }
}
