/*
 * Shows a group of checklist questions as one composite question view and merges their answers. On
 * creation it inflates its layout, shows the spinner and starts a registerDevice request for the
 * group slug. When the context is a LifecycleOwner, it also observes the view model's state and
 * builds one child view per returned option. The children are kept in questions, keyed by question
 * slug. getAnswer, validate and getNumberOfQuestions all read that map, so they see children only
 * after a SuccessResult with data has arrived.
 */
package app.checklist.ui

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import app.checklist.data.ChecklistViewModel
import app.checklist.model.Answer
import app.checklist.model.ErrorResult
import app.checklist.model.LoadingState
import app.checklist.model.QuestionModel
import app.checklist.model.SuccessResult
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class QuestionGroupView(
    private val questionModel: QuestionModel,
    private val checklistViewModel: ChecklistViewModel,
    context: Context
) : LinearLayout(context), QuestionView {
    /**
     * Built in getAnswer on the first call; once it contains question_order it is never rebuilt.
     */
    private var answerKey: String = ""
    // Map to hold questions and their corresponding views
    private val questions = LinkedHashMap<String, QuestionView>()
    private val answersContainer: LinearLayout
    private val errorView: TextView
    private val progressBar: ProgressBar
    /**
     * Only a required value of exactly 1 makes the group demand an answer; any other value,
     * including 0, does not.
     */
    private val requiresAnswer: Boolean = questionModel.required == 1
    /**
     * Used as the registerDevice argument and, after its mode suffixes are stripped, to match
     * options that represent this nested group.
     */
    private val groupSlug = questionModel.groupSlug

    // Read by PhotoEventRelay (Java) as fields
    @JvmField var photoButtonListener: PhotoButtonListener? = null
    @JvmField var photoReviewListener: PhotoReviewListener? = null

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.group_multi_choice_question, this, true)
        answersContainer = findViewById(R.id.answersContainer)
        errorView = findViewById(R.id.errorView)
        progressBar = findViewById(R.id.progressBar2)
        val questionTextView = findViewById<TextView>(R.id.questionText)
        val infoTextView = findViewById<TextView>(R.id.infoText)
        val mediaTextView = findViewById<TextView>(R.id.mediaText)

        // The answers stay hidden behind the spinner until the observer below receives a
        // SuccessResult with data.
        progressBar.visibility = VISIBLE
        answersContainer.visibility = GONE

        // Load the questions of this group
        checklistViewModel.viewModelScope.launch {
            // The outcome of this coroutine goes to checklistViewModelDeviceState, not to the
            // state observed below.
            checklistViewModel.checklistViewModelDeviceState.j(LoadingState)
            // An empty group slug skips the request and reports an ErrorResult instead.
            if (groupSlug.isNotEmpty()) {
                val result = checklistViewModel.api.registerDevice(groupSlug)
                if (result.isSuccess) {
                    checklistViewModel.checklistViewModelDeviceState.j(SuccessResult(result.getOrNull()))
                } else {
                    val exception = result.exceptionOrNull()
                    val errorMessage = exception?.message ?: "Unknown error"
                    checklistViewModel.checklistViewModelDeviceState.j(ErrorResult(errorMessage))
                }
            } else {
                checklistViewModel.checklistViewModelDeviceState.j(ErrorResult("Device ID not available"))
            }
        }

         // Only a LifecycleOwner context gets an observer; otherwise no child views are created
         // here and the map stays empty.
         if(context is LifecycleOwner) {
             checklistViewModel.state.observe(context) { state ->
                 when (state) {
                     is LoadingState -> {
                         progressBar.visibility = VISIBLE
                     }
                     is ErrorResult -> {
                         errorView.visibility = VISIBLE
                         progressBar.visibility = GONE
                         errorView.setError(state.message)
                     }
                     is SuccessResult -> {
                         progressBar.visibility = GONE
                         errorView.visibility = VISIBLE
                         // Loop through each option to create a view for it
                         if(state.data!=null) {
                             answersContainer.visibility = View.VISIBLE
                             // Both the container and the map are cleared first, so a repeated
                             // success replaces the children instead of appending duplicates.
                             answersContainer.removeAllViews()
                             questions.clear()
                             state.data.forEachIndexed { index, option ->
                                 val qtSlug = option.questionTypeSlug
                                 // True when any of the option's options strings mentions
                                 // question_group.
                                 val isContainsNestedGroups: Boolean = option.options.any { m -> m.contains("question_group") }
                                // Strips the /multi, /optional and /single suffixes. For example,
                                // group slug g_single_choice/single becomes g_single_choice, so an
                                // option with that exact type slug counts as the nested group
                                // option.
                                val normalizeGroupSlug = groupSlug.replace("/multi", "").replace("/optional", "").replace("/single", "")
                                 var isNestedGroupOption = normalizeGroupSlug == qtSlug

                                 // A type slug containing single_choice gives a radio view and one
                                 // containing multiple_choice gives a checkbox view. The group
                                 // variants are used only when the option matches the normalized
                                 // group slug and also mentions question_group. Any other type
                                 // falls back to a plain radio option view.
                                 var optionView: QuestionView =
                                     if (qtSlug.contains("single_choice")) {
                                         if(isContainsNestedGroups && isNestedGroupOption) {
                                             QuestionGroupRadioView(checklistViewModel, option, context).apply {
                                                 visibility = View.VISIBLE
                                             }
                                         } else {
                                             QuestionRadioOptionView(checklistViewModel, qtSlug, option, context).apply {
                                                 visibility = View.VISIBLE
                                             }
                                         }

                                     } else if (qtSlug.contains("multiple_choice")) {
                                         if(isNestedGroupOption && isContainsNestedGroups) {
                                             QuestionGroupCheckboxView(checklistViewModel, option, context).apply {
                                                 visibility = View.VISIBLE
                                             }
                                         } else {
                                             QuestionCheckboxOptionView(checklistViewModel, qtSlug, option, context).apply {
                                                 visibility = View.VISIBLE
                                             }
                                         }
                                     }

                                     else {
                                         QuestionRadioOptionView(checklistViewModel, qtSlug, option, context).apply { visibility = View.VISIBLE }
                                     }
                                 // Options that share a question slug overwrite the earlier map
                                 // entry, yet both views stay in the container, so only the later
                                 // one feeds getAnswer and validate.
                                 questions[option.questionSlug] = optionView
                                 answersContainer.addView(optionView as View) // Add each option view to the container

                             }
                         } else {
                             // A success without data leaves any earlier children in place and
                             // shows the fallback text.
                             errorView.visibility = View.VISIBLE
                             errorView.text = "No data available"
                         }
                     }
                     else -> {
                         progressBar.visibility = GONE
                     }
                 }
             }
        }
    }

    override fun getAnswer(): Answer? {
        // Combines the answers of all questions in this group into a single answer
        val timestamp = System.currentTimeMillis()
        // Client time is the device's current local time, formatted with the default locale.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val formattedDate = dateFormat.format(Date(timestamp))

        // The built key contains question_order, so it is built on the first call and reused
        // afterwards.
        if (!answerKey.contains("question_order")) {
            answerKey = "question_group:$groupSlug,checklist_question_id:${questionModel.checklistQuestionId},question_order:${questionModel.questionOrder}"
        }

        // Children that return null are unanswered and are dropped, so the joined fields line up
        // child by child in map insertion order.
        val answers = questions.values.mapNotNull { it.getAnswer() }
        // Each field joins the children's values with |; for example, two answered children with
        // checklistQuestionId 4 and 7 give answer 4|7.
        return if(answers.isNotEmpty()) {
            Answer(
                clientTime = formattedDate,
                checklistQuestionId = questionModel.checklistQuestionId,
                answerKey = answerKey,
                groupSlug = groupSlug,
                answer = answers.map { it.checklistQuestionId }.joinToString("|"),
                answerId = answers.map { it.answerId }.joinToString("|"),
                answerText = answers.map { it.answerText }.joinToString("|"),
                photo = answers.map { it.photo }.joinToString("|")
            )
        }
        else {
            null
        }
    }

    override fun validate(): Boolean {
        var valid = true

        // Validate if group itself requires an answer
        if (requiresAnswer) {
            // any stops at the first child whose getAnswer is non-null.
            val hasAnyAnswer = questions.values.any { it.getAnswer() != null }

            if (hasAnyAnswer) {
                setError(null)
            } else {
                setError("This group requires at least one answer")
                valid = false
            }
        }

        // Validate all child questions
        questions.values.forEach { childView ->
            if (!childView.validate()) {
                // There is no early exit, so every child is validated and each one can show its
                // own error.
                valid = false
            }
        }

        return valid
    }

    /**
     * Counts only the children currently in the map, so the result is zero before the first
     * successful load.
     */
    fun getNumberOfQuestions(): Int {
        // Return the number of questions in the group
        return questions.size
    }
    override fun getQuestionId(): Int {
        return questionModel.id
    }
    override fun setError(error: String?) {
        // Clears any previous drawable first, so a cleared error leaves no icon behind.
        errorView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        if (error != null && error.isNotEmpty()) {
            errorView.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                context.getDrawable(R.drawable.ic_error),
                null
            )
            errorView.setError(error)
        } else {
            errorView.setError(null)
        }
    }

    override fun setCapturedPhoto(photoPath: String) {
        // Photos are not handled at group level; the path is only logged.
        Log.e("Group Questions", "setCapturedPhoto: $photoPath")
    }

    fun setOnPhotoButtonClickListener(listener: PhotoButtonListener) {
        this.photoButtonListener = listener
    }

    fun setOnPhotoReviewTextviewClickListener(listener: PhotoReviewListener) {
        this.photoReviewListener = listener
    }
}
