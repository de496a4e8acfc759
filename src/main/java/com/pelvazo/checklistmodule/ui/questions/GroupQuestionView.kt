/*
 * Shows a checklist question group: the question's options field holds a group slug, the group's
 * questions are requested from ChecklistViewModel, and on a successful LiveData result each one
 * becomes a child question view inside groupContainer. Construction runs in a fixed order: inflate
 * and look up views, set groupSlug in setupView, then subscribe in observeStateQuestion, which
 * reads that slug. Photo and photo-review requests from YesNo, YesNoComment and DropDown children
 * are passed on to the listeners set on this view. getAnswer and validate work over
 * childQuestions, joining child answers with "|" and validating every child.
 */
package com.pelvazo.checklistmodule.ui.questions

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.pelvazo.checklistmodule.R
import com.pelvazo.checklistmodule.interfaces.OnPhotoButtonClickListener
import com.pelvazo.checklistmodule.interfaces.OnPhotoReviewTextviewClickListener
import com.pelvazo.checklistmodule.interfaces.QuestionView
import com.pelvazo.checklistmodule.model.Questions
import com.pelvazo.checklistmodule.network.Resource
import com.pelvazo.checklistmodule.repository.QuestionRepository
import com.pelvazo.checklistmodule.ui.model.Answer
import com.pelvazo.checklistmodule.ui.model.Question
import com.pelvazo.checklistmodule.viewmodel.ChecklistViewModel

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class GroupQuestionView(
    context: Context,
    private val questionModel: Question,
    private val checklistViewModel: ChecklistViewModel
) : LinearLayout(context), QuestionView {

    /**
     * Set by parseRequired; true only when the question's required value is exactly 1.
     */
    private var isAnswerRequired = false
    /**
     * Written by setCapturedPhoto and by the review callback in reviewPhoto, which is also its
     * only reader.
     */
    private var selectedPhotoPath: String? = null
    private var requiredAnswer: String? = null
    private var response = "Not Answered"
    private var photoButtonClickListener: OnPhotoButtonClickListener? = null
    private var photoReviewTextviewClickListener: OnPhotoReviewTextviewClickListener? = null
    /**
     * Built on the first getAnswer call and then reused; the presence of "question_order" marks it
     * as already built.
     */
    private var metaData: String = ""
    /**
     * Assigned in setupView before observeStateQuestion reads it; reading it earlier would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var groupSlug: String

    // Storage for child questions and their answers
    private val childQuestions = linkedMapOf<Int, QuestionView>()

    /**
     * Holds the child question views, the empty-state text or fallback texts; hidden while the
     * spinner shows.
     */
    private val groupContainer: LinearLayout
    private val headerText: TextView
    private val progressBar: ProgressBar

    private val questionText: TextView
    private val requiredText: TextView
    private val conditionalText: TextView


    /**
     * The forwarding objects made in loadQuestions read this field only when a child asks, so a
     * listener set after the children exist still receives their requests.
     */
    fun setOnPhotoButtonClickListener(listener: OnPhotoButtonClickListener) {
        this.photoButtonClickListener = listener
    }
    fun setOnPhotoReviewTextviewClickListener(listener: OnPhotoReviewTextviewClickListener) {
        this.photoReviewTextviewClickListener = listener
    }

    init {

        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.view_group_question, this, true)

        // These lookups must come before setupView, because its showLoading call touches
        // progressBar and groupContainer.
        questionText = findViewById(R.id.questionText)
        requiredText = findViewById(R.id.requiredText)
        conditionalText = findViewById(R.id.conditionalText)

        groupContainer = findViewById(R.id.fragment_group_container)
        headerText = findViewById(R.id.txtHeader)
        progressBar = findViewById(R.id.progressBar)

        // setupView must run before observeStateQuestion, since the observer is keyed by
        // groupSlug, which setupView assigns.
        setupView()
        setupListeners()
        observeStateQuestion()
    }

    /**
     * Calling this again repeats the request for the same slug; the observer is attached only
     * once, from init.
     */
    fun setupView() {


        // Set required state
        isAnswerRequired = parseRequired(questionModel.required)

        // Get group slug from options
        groupSlug = questionModel.options

        // Request the group's questions
        showLoading()
        // The group's questions arrive only through its slug's checklistGroupState, which
        // observeStateQuestion subscribes to after this call. LiveData hands the latest value to a
        // new observer, so the result is still received if the request finishes first.
        checklistViewModel.getChecklistGroupQuestions(groupSlug)
    }

    private fun setupListeners() {
    }

    /**
     * Hands the current path to the review listener; a non-null path from its callback replaces
     * the stored one, a null one shows a toast, and no stored path also shows a toast.
     */
    private fun reviewPhoto() {
        selectedPhotoPath?.let {
            photoReviewTextviewClickListener?.let { listener ->
                // Photo already selected - show review dialog
                listener.onPhotoReviewTextviewButtonClick(
                    questionModel.questionTypeId,
                    selectedPhotoPath!!
                ) { newPhotoPath ->
                    if (newPhotoPath != null) {
                        selectedPhotoPath = newPhotoPath
                    } else {
                        Toast.makeText(context, "Photo capture cancelled or failed", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        } ?: Toast.makeText(context, "No photo available to review", Toast.LENGTH_SHORT).show()

    }

    /**
     * Only a LifecycleOwner context gets an observer; otherwise nothing subscribes and the spinner
     * shown by setupView stays visible. Because the observer is bound to that owner, LiveData
     * stops delivering once the owner is destroyed.
     */
    private fun observeStateQuestion() {

        // Observe state
        (context as? LifecycleOwner)?.let { lifecycleOwner ->
            checklistViewModel.checklistGroupState(groupSlug).observe(lifecycleOwner, Observer { state ->
                when (state) {
                    is Resource.Loading -> {
                        showLoading()
                    }
                    is Resource.Success -> {
                        hideLoading()
                        Log.d("Config", "Questions: ${state.data.questions}")
                        // Every Success emission rebuilds all children from scratch, so earlier
                        // answers in the child views are lost.
                        sortQuestions(state.data.questions)

                    }
                    is Resource.Error -> {
                        hideLoading()
                        // hideLoading runs first, so the container reappears with whatever
                        // children a previous success left in it.
                        showError(state.message)

                    }

                }
            })
        }
    }

    /**
     * Converts the network models to UI questions, keeping the received order and dropping any
     * entry whose id is 0 or less; null routing and metadata become "". For ids 0, 4 and 9, only 4
     * and 9 become children.
     */
    private fun sortQuestions(questions: List<Questions>) {

        var listOfquestions = mutableListOf<Question>()

        questions.forEach { question ->
            val id = question.id

            if(id > 0) {
                val updateQuestion = Question(
                    id = id,
                    questionId = question.questionId,
                    questionOrder = question.questionOrder,
                    required = question.required,
                    question = question.question,
                    questionTypeId = question.questionTypeId,
                    options = question.options,
                    conditionalRouting = question.conditionalRouting ?: "",
                    metaData = question.metaData ?: ""
                )

                Log.d("Config", "Questions: $updateQuestion")

                listOfquestions.add(updateQuestion)

            }

        }

        loadQuestions(listOfquestions)

    }


    /**
     * The header takes the parent question's text here, so it is set only once a result arrives.
     */
    private fun loadQuestions(questions: List<Question>) {

        headerText.text = questionModel.question

        // Clearing the map and the container together keeps them in step and stops a second
        // emission from adding duplicate views.
        childQuestions.clear()
        groupContainer.removeAllViews()

        if (questions.isEmpty()) {
            Log.d("GroupQuestion", "No questions to display")
            showEmptyState()
            return
        }

        for (q in questions) {
            try {
                val view = QuestionRepository.getInstance().createQuestionView(q, context, checklistViewModel)
                // createQuestionView yields a QuestionView; only one that is also a View can be
                // added, and anything else gets a fallback text instead.
                if (view != null && view is View) {
                    // The linked map keeps insertion order, so getAnswer joins answers in display
                    // order; a repeated id replaces the earlier value but keeps its first
                    // position.
                    childQuestions[q.id] = view

                    // Set layout params for child views
                    val params = LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT
                    )
                    // These margins, like the paddings below, are raw pixels, not dp.
                    params.setMargins(0, 16, 0, 16)
                    view.layoutParams = params

                    // Forward the children's photo requests to this view's listeners
                    if (view is YesNoQuestionView) {
                        // If this view has no listener when a child asks, the request is dropped
                        // and the child's callback is never called.
                        val photoListener = object : OnPhotoButtonClickListener {
                            override fun onPhotoButtonClick(questionTypeId: Int, options: String, callback: (String?) -> Unit) {
                                photoButtonClickListener?.onPhotoButtonClick(questionTypeId, options, callback)
                            }
                        }
                        view.setOnPhotoButtonClickListener(photoListener)
                        val reviewListener = object : OnPhotoReviewTextviewClickListener {
                            override fun onPhotoReviewTextviewButtonClick(questionTypeId: Int, filePath: String, callback: (String?) -> Unit) {
                                photoReviewTextviewClickListener?.onPhotoReviewTextviewButtonClick(questionTypeId, filePath, callback)
                            }
                        }
                        view.setOnPhotoReviewTextviewClickListener(reviewListener)
                    }

                    // Same forwarding as for YesNoQuestionView, applied to this child type.
                    if (view is YesNoCommentQuestionView) {
                        val photoListener = object : OnPhotoButtonClickListener {
                            override fun onPhotoButtonClick(questionTypeId: Int, options: String, callback: (String?) -> Unit) {
                                photoButtonClickListener?.onPhotoButtonClick(questionTypeId, options, callback)
                            }
                        }
                        view.setOnPhotoButtonClickListener(photoListener)
                        val reviewListener = object : OnPhotoReviewTextviewClickListener {
                            override fun onPhotoReviewTextviewButtonClick(questionTypeId: Int, filePath: String, callback: (String?) -> Unit) {
                                photoReviewTextviewClickListener?.onPhotoReviewTextviewButtonClick(questionTypeId, filePath, callback)
                            }
                        }
                        view.setOnPhotoReviewTextviewClickListener(reviewListener)
                    }

                    // Same forwarding again for drop-down children.
                    if (view is DropDownQuestionView) {
                        val photoListener = object : OnPhotoButtonClickListener {
                            override fun onPhotoButtonClick(questionTypeId: Int, options: String, callback: (String?) -> Unit) {
                                photoButtonClickListener?.onPhotoButtonClick(questionTypeId, options, callback)
                            }
                        }
                        view.setOnPhotoButtonClickListener(photoListener)
                        val reviewListener = object : OnPhotoReviewTextviewClickListener {
                            override fun onPhotoReviewTextviewButtonClick(questionTypeId: Int, filePath: String, callback: (String?) -> Unit) {
                                photoReviewTextviewClickListener?.onPhotoReviewTextviewButtonClick(questionTypeId, filePath, callback)
                            }
                        }
                        view.setOnPhotoReviewTextviewClickListener(reviewListener)
                    }

                    groupContainer.addView(view as View?)
                    Log.d("GroupQuestion", "Successfully added question view to container")
                } else {
                    Log.e("GroupQuestion", "QuestionView is null or not a View: $view")
                    addFallbackView(q, "View creation failed")
                }
            } catch (e: Exception) {
                Log.e("GroupQuestion", "Error creating view for question: ${q.question}", e)
                addFallbackView(q, "Error: ${e.message}")
            }
        }
        // Posting defers the relayout until after the current message, once all children have been
        // added.
        groupContainer.post {
            groupContainer.requestLayout()
        }
    }

    /**
     * Shown only when the converted list is empty, including when every incoming id was 0 or less.
     */
    private fun showEmptyState() {
        val emptyView = TextView(context).apply {
            text = "No questions available in this group"
            setTextColor(Color.GRAY)
            gravity = android.view.Gravity.CENTER
            textSize = 14f
        }
        val params = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        emptyView.setPadding(0, 50, 0, 50)
        emptyView.layoutParams = params
        groupContainer.addView(emptyView)
    }

    /**
     * Fallback texts are not put in childQuestions, so they give no answer, are not validated and
     * are not counted by getNumberOfQuestions.
     */
    private fun addFallbackView(question: Question, error: String) {
        val fallbackView = TextView(context).apply {
            text = "Could not load: ${question.question}\n($error)"
            setTextColor(Color.RED)
            textSize = 12f
        }
        val params = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        fallbackView.setPadding(32, 16, 32, 16)
        fallbackView.layoutParams = params
        groupContainer.addView(fallbackView)
    }

    /**
     * The spinner and the container are never visible together; hideLoading reverses both.
     */
    private fun showLoading() {
        progressBar.visibility = VISIBLE
        groupContainer.visibility = GONE
    }

    private fun hideLoading() {
        progressBar.visibility = GONE
        groupContainer.visibility = VISIBLE
    }

    private fun showError(message: String?) {
        Toast.makeText(context, "Failed to load questions: $message", Toast.LENGTH_SHORT).show()
    }


    override fun getQuestionId(): Int = questionModel.id

    /**
     * Returns null when no child has an answer, so an untouched group reports nothing.
     */
    override fun getAnswer(): Answer? {

        val createdDate = System.currentTimeMillis()
        // The timestamp uses the device's time zone and the US locale (ASCII digits). No zone is
        // included in the string.
        val createdDateFormatted = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(createdDate))

        // For slug "safety", questionId 12 and order 3 this gives
        // "question_group:safety,checklist_question_id:12,question_order:3".
        if(!metaData.contains("question_order")) {
            metaData = "question_group:${groupSlug},checklist_question_id:${questionModel.questionId},question_order:${questionModel.questionOrder}"
        }

        // Filter out null answers
        val responses = childQuestions.values.mapNotNull { it.getAnswer() }

        // With two answering children "Yes" (id 5) and "No" (id 7), response is "Yes|No" and
        // groupQuestionIds is "5|7"; children without answers leave no empty slot.
        return if (responses.isNotEmpty()) {
            Answer(
                createdDate = createdDateFormatted,
                containerId = 1,
                containerType = "Checklist",
                questionId = questionModel.questionId,
                response = responses.joinToString("|") { it.response },
                fileList = responses.joinToString("|") { it.fileList.toString() },
                metaData = metaData,
                groupSlug = groupSlug,
                groupQuestionIds = responses.joinToString("|") { it.questionId.toString() },
                groupQuestionOrder = responses.joinToString("|") { it.groupQuestionOrder }
            )
        } else null
    }

    /**
     * Every child is validated even after one fails, so each invalid child gets to show its own
     * error.
     */
    override fun validate(): Boolean {
        var isValid = true

        if (isAnswerRequired) {

            // A required group passes this check when any single child returns an answer.
            val hasAnswers = childQuestions.any { it.value.getAnswer() != null }
            if (!hasAnswers) {
                setError("This group requires at least one answer")
                isValid = false
            } else {
                setError(null)
            }
        }

        childQuestions.values.forEach { child ->
            if (!child.validate()) isValid = false
        }

        return isValid
    }

    /**
     * Counts only created child views, not fallback or empty-state texts.
     */
    fun getNumberOfQuestions(): Int = childQuestions.size
    override fun isRequired(): Int = questionModel.required

    /**
     * Also stores the result in isAnswerRequired as a side effect.
     */
    private fun parseRequired(required: Int): Boolean {
        this.isAnswerRequired = required == 1

        return isAnswerRequired
    }

    /**
     * The old icon and error are cleared first, so null or an empty string leaves the header with
     * no error shown.
     */
    override fun setError(error: String?) {
        headerText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        headerText.error = null
        if (!error.isNullOrEmpty()) {
            val icon: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_error)
            headerText.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null)
            headerText.error = error
        }
    }

    /**
     * Only stores the path; reviewPhoto later hands it to the review listener.
     */
    fun setCapturedPhoto(photoPath: String) {
        this.selectedPhotoPath = photoPath

        Log.e("Group Questions", "setCapturedPhoto: $photoPath")
    }


    /**
     * The views stay in the container, but afterwards getAnswer returns null and validate fails
     * only when the group is required.
     */
    fun onDestroy() {
        childQuestions.clear()
    }
}
