/*
 * Builds checklist question views and runs checklist network jobs on the IO dispatcher. The
 * secondary constructor picks one of two ApiClient configurations and stores the resulting service
 * in apiService. The job classes read that service back through their repository reference, so
 * that constructor must run before fetchChecklist or uploadAnswers. createWidget builds a view
 * only for a question type that was first registered through registerFactory.
 */
package app.checklist

import android.app.Application
import android.content.Context
import app.api.ApiClient
import app.api.ChecklistApiService
import app.api.model.AnswerResponse
import app.checklist.data.ChecklistViewModel
import app.checklist.ui.CheckboxQuestionView
import app.checklist.ui.ChecklistQuestionView
import app.checklist.ui.NfcQuestionView
import app.checklist.ui.SignatureQuestionView
import app.checklist.ui.BarcodeQuestionView
import app.checklist.ui.TextQuestionView
import app.checklist.ui.RadioCommentPhotoQuestionView
import app.checklist.ui.PhotoQuestionView
import app.checklist.ui.OcrQuestionView
import app.checklist.ui.OverlayQuestionView
import app.checklist.ui.RadioPhotoQuestionView
import app.checklist.ui.RadioQuestionView
import app.checklist.ui.VoiceNoteQuestionView
import app.checklist.ui.AttachmentQuestionView
import app.checklist.ui.QuestionGroupView
import app.checklist.data.QuestionModel
import app.checklist.data.Answer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.LinkedHashMap

class AnswerRepository() {

    /**
     * Keyed by QuestionType. LinkedHashMap keeps registration order, and registering the same type
     * again replaces its earlier entry.
     */
    private val factories: MutableMap<QuestionType, QuestionWidgetFactory<out ChecklistQuestionView>> = LinkedHashMap()

    /**
     * The no-argument constructor leaves this unset, and reading it then throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var apiService: ChecklistApiService

    /**
     * A flag of exactly 1 passes true to ApiClient.create, while 0, 2 or any other value passes
     * false.
     */
    constructor(application: Application, application2: Int) : this() {
        if (application2 == 1) {
            apiService = ApiClient.create(application, true)
        } else {
            apiService = ApiClient.create(application, false)
        }
    }

    // PUBLIC: Create widget for given question and context
    fun createWidget(
        question: QuestionModel,
        checklistViewModel: ChecklistViewModel,
        context: Context
    ): ChecklistQuestionView {
        val type = question.type
        val questionType = QuestionType.fromId(type)

        // This lookup is a gate: a type with no registered factory throws here before any view is
        // built. The view itself comes from the switch below.
        factories[questionType] ?: throw IllegalArgumentException("No factory registered for type: $questionType")
        // The view is chosen by the position of the type within QuestionType
        return when (QuestionType.fromId(type).ordinal) {
            0 -> CheckboxQuestionView(context, question)
            1 -> NfcQuestionView(context, question)
            2 -> SignatureQuestionView(context, question)
            3 -> BarcodeQuestionView(context, question)
            4 -> TextQuestionView(context, question)
            5 -> RadioCommentPhotoQuestionView(context, question)
            6 -> PhotoQuestionView(context, question)
            7 -> OcrQuestionView(context, question)
            8 -> OverlayQuestionView(context, question)
            9 -> RadioPhotoQuestionView(context, question)
            10 -> RadioQuestionView(context, question)
            11 -> VoiceNoteQuestionView(context, question)
            12 -> AttachmentQuestionView(context, question)
            13 -> QuestionGroupView(question, checklistViewModel, context)
            else -> throw IllegalArgumentException("Unsupported question type")
        }
    }

    fun registerFactory(type: QuestionType, factory: QuestionWidgetFactory<out ChecklistQuestionView>) {
        factories[type] = factory
    }

    suspend fun fetchChecklist(slug: String) =
        withContext(Dispatchers.IO) { FetchChecklistJob(this@AnswerRepository, slug).invoke() }

    /**
     * assignmentId becomes the job's checklistId, and sessionId is passed in the job's slug
     * position, so it is what the slug part carries.
     */
    suspend fun uploadAnswers(assignmentId : Int?, sessionId : String?, answer2 : Answer?): Result<AnswerResponse> =
        withContext(Dispatchers.IO) { UploadAnswersJob(this@AnswerRepository, assignmentId, answer2, sessionId).invoke() }


    companion object {
        @Volatile
        private var instance: AnswerRepository? = null
    }

}
