/*
 * Builds the checklist screen from a list of questions and sends capture results back into the
 * right question view. populateQuestions sorts the questions by questionOrder and has
 * QuestionRepository build a view for each one. It connects each view's button callbacks to this
 * controller's listener fields, adds the view to the container and records it in questionViews.
 * The host sets those listeners through the set methods, and a tapped button reaches the host with
 * the question's type id and a callback. The update methods look up a stored view, write a
 * captured value into it and read back its answer. validateAll, getAllAnswers and getAnsweredCount
 * read only questionViews, so they see only what the latest populateQuestions call registered.
 */
package com.pelvazo.tasks.checklist.controller

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.LinearLayout

import com.pelvazo.tasks.checklist.interfaces.OnBarcodeButtonClickListener
import com.pelvazo.tasks.checklist.interfaces.OnNfcButtonClickListener
import com.pelvazo.tasks.checklist.interfaces.OnOcrButtonClickListener
import com.pelvazo.tasks.checklist.interfaces.OnOverlayButtonClickListener
import com.pelvazo.tasks.checklist.interfaces.OnPhotoButtonClickListener
import com.pelvazo.tasks.checklist.interfaces.OnPhotoReviewTextviewClickListener
import com.pelvazo.tasks.checklist.interfaces.OnSignatureButtonClickListener
import com.pelvazo.tasks.checklist.interfaces.OnVoiceNoteButtonClickListener
import com.pelvazo.tasks.checklist.interfaces.QuestionView
import com.pelvazo.tasks.checklist.repository.QuestionRepository
import com.pelvazo.tasks.checklist.ui.model.Answer
import com.pelvazo.tasks.checklist.ui.model.Barcode
import com.pelvazo.tasks.checklist.ui.model.OCR
import com.pelvazo.tasks.checklist.ui.model.Question
import com.pelvazo.tasks.checklist.ui.questions.CheckboxQuestionView
import com.pelvazo.tasks.checklist.ui.questions.DropDownQuestionView
import com.pelvazo.tasks.checklist.ui.questions.GroupQuestionView
import com.pelvazo.tasks.checklist.ui.questions.InformationQuestionView
import com.pelvazo.tasks.checklist.ui.questions.OcrQuestionView
import com.pelvazo.tasks.checklist.ui.questions.OverlayImageQuestionView
import com.pelvazo.tasks.checklist.ui.questions.PhotoQuestionView
import com.pelvazo.tasks.checklist.ui.questions.ScanBarcodeQuestionView
import com.pelvazo.tasks.checklist.ui.questions.ScanNfcQuestionView
import com.pelvazo.tasks.checklist.ui.questions.SignatureQuestionView
import com.pelvazo.tasks.checklist.ui.questions.TextQuestionView
import com.pelvazo.tasks.checklist.ui.questions.VoiceNoteQuestionView
import com.pelvazo.tasks.checklist.ui.questions.YesNoCommentQuestionView
import com.pelvazo.tasks.checklist.ui.questions.YesNoQuestionView
import com.pelvazo.tasks.checklist.viewmodel.ChecklistViewModel

/**
 * Every question view it creates goes into container, with context and checklistViewModel passed
 * on to the repository each time. Listener setters may be called before or after
 * populateQuestions, because the forwarding objects read the listener fields only when a click
 * happens.
 */
class QuestionController(private val context: Context, private val container: LinearLayout, private val checklistViewModel: ChecklistViewModel) {

    /**
     * Keyed by each question's id and filled in sorted questionOrder order. mutableMapOf keeps
     * insertion order, so validation and answer lists follow display order. If two questions share
     * an id, the later view replaces the stored one at the key's first position, while the earlier
     * view still stays in the container.
     */
    private val questionViews = mutableMapOf<Int, QuestionView>()
    /**
     * Receives the answer read back after each update call. Every call site uses ?.invoke, so
     * while this is null the captured value is still stored in the view, but no answer is passed
     * anywhere.
     */
    private var onAnswerChanged: ((com.pelvazo.tasks.checklist.ui.model.Answer) -> Unit)? = null

    /**
     * Read at click time by the forwarding objects built in populateQuestions rather than captured
     * when they are built, so setting or replacing it later still reaches existing views. While it
     * is null, photo clicks from every wired view are dropped and the view's callback is never
     * run.
     */
    private var onPhotoButtonClickListener: OnPhotoButtonClickListener? = null

    /**
     * Replaces any earlier photo listener. Nothing in this class sets it back to null.
     */
    fun setOnPhotoButtonClickListener(listener: OnPhotoButtonClickListener) {
        onPhotoButtonClickListener = listener
    }

    /**
     * Gets taps on a question's photo review text together with a file path. It follows the same
     * click-time lookup and null rule as the photo listener.
     */
    private var onPhotoReviewTextviewClickListener: OnPhotoReviewTextviewClickListener? = null

    fun setOnPhotoReviewTextviewClickListener(listener: OnPhotoReviewTextviewClickListener) {
        onPhotoReviewTextviewClickListener = listener
    }

    /**
     * Only SignatureQuestionView instances forward to this listener.
     */
    private var onSignatureButtonClickListener: OnSignatureButtonClickListener? = null

    fun setOnSignatureButtonClickListener(listener: OnSignatureButtonClickListener) {
        onSignatureButtonClickListener = listener
    }

    /**
     * Only VoiceNoteQuestionView instances forward to this listener.
     */
    private var onVoiceNoteButtonClickListener: OnVoiceNoteButtonClickListener? = null

    fun setOnVoiceNoteButtonClickListener(listener: OnVoiceNoteButtonClickListener) {
        onVoiceNoteButtonClickListener = listener
    }

    /**
     * Only ScanNfcQuestionView forwards here, and its callback takes an Int rather than a String.
     */
    private var nfcButtonClickListener: OnNfcButtonClickListener? = null

    fun setOnNfcButtonClickListener(listener: OnNfcButtonClickListener) {
        nfcButtonClickListener = listener
    }

    /**
     * Only ScanBarcodeQuestionView forwards here; its callback takes a nullable Barcode.
     */
    private var onBarcodeButtonClickListener: OnBarcodeButtonClickListener? = null

    fun setOnBarcodeButtonClickListener(listener: OnBarcodeButtonClickListener) {
        onBarcodeButtonClickListener = listener
    }

    /**
     * Only OverlayImageQuestionView forwards here; its callback takes a nullable String.
     */
    private var onOverlayButtonClickListener: OnOverlayButtonClickListener? = null

    fun setOnOverlayButtonClickListener(listener: OnOverlayButtonClickListener) {
        onOverlayButtonClickListener = listener
    }

    /**
     * Only OcrQuestionView forwards here; its callback takes a nullable OCR.
     */
    private var onOcrButtonClickListener: OnOcrButtonClickListener? = null

    fun setOnOcrButtonClickListener(listener: OnOcrButtonClickListener) {
        onOcrButtonClickListener = listener
    }

    /**
     * Rebuilds the whole list. The container and questionViews are both emptied first, so views
     * from an earlier call disappear and the update methods can no longer reach them. An empty
     * list leaves an empty container and map, after which validateAll returns true and both answer
     * methods report nothing.
     */
    fun populateQuestions(questions: List<Question>) {
        container.removeAllViews()
        questionViews.clear()

        // sortedBy is stable, so questions with equal questionOrder keep their input order. For
        // example, questions a, b and c with orders 2, 1 and 2 are shown as b, a, c.
        questions.sortedBy { it.questionOrder }.forEach { question ->
            val questionView = QuestionRepository.getInstance().createQuestionView(
                question,
                context,
                checklistViewModel
            )

            // Logs each created view under the Config tag, which helps when checking which view
            // class the repository returned for a question.
            Log.d("Config", "questionView: $questionView")


            // Forward the view's button clicks to the listeners set on this controller

            when (questionView) {
                is YesNoQuestionView -> {
                    // The anonymous listener passes every argument, the callback included, to the
                    // controller's photo listener unchanged. Whether and when that callback runs
                    // is up to the host's listener.
                    questionView.setOnPhotoButtonClickListener(object : OnPhotoButtonClickListener {
                        override fun onPhotoButtonClick(
                            questionTypeId: Int,
                            options: String,
                            callback: (String) -> Unit
                        ) {
                            onPhotoButtonClickListener?.onPhotoButtonClick(
                                questionTypeId,
                                options,
                                callback
                            )
                        }
                    })
                    // Review taps carry a file path instead of the options string, and they go to
                    // the review listener rather than the photo listener.
                    questionView.setOnPhotoReviewTextviewClickListener(object :
                        OnPhotoReviewTextviewClickListener {
                        override fun onPhotoReviewTextviewButtonClick(
                            questionTypeId: Int,
                            filePath: String,
                            callback: (String) -> Unit
                        ) {
                            onPhotoReviewTextviewClickListener?.onPhotoReviewTextviewButtonClick(
                                questionTypeId,
                                filePath,
                                callback
                            )
                        }
                    })
                }
                is YesNoCommentQuestionView -> {
                    // Same photo and review forwarding as the yes/no branch. Every branch below
                    // repeats these two calls, with OcrQuestionView setting its OCR listener
                    // before them.
                    questionView.setOnPhotoButtonClickListener(object : OnPhotoButtonClickListener {
                        override fun onPhotoButtonClick(
                            questionTypeId: Int,
                            options: String,
                            callback: (String) -> Unit
                        ) {
                            onPhotoButtonClickListener?.onPhotoButtonClick(
                                questionTypeId,
                                options,
                                callback
                            )
                        }
                    })
                    questionView.setOnPhotoReviewTextviewClickListener(object :
                        OnPhotoReviewTextviewClickListener {
                        override fun onPhotoReviewTextviewButtonClick(
                            questionTypeId: Int,
                            filePath: String,
                            callback: (String) -> Unit
                        ) {
                            onPhotoReviewTextviewClickListener?.onPhotoReviewTextviewButtonClick(
                                questionTypeId,
                                filePath,
                                callback
                            )
                        }
                    })
                }

                is CheckboxQuestionView -> {
                    // CheckboxQuestionView gets only the shared photo and review forwarding.
                    questionView.setOnPhotoButtonClickListener(object : OnPhotoButtonClickListener {
                        override fun onPhotoButtonClick(
                            questionTypeId: Int,
                            options: String,
                            callback: (String) -> Unit
                        ) {
                            onPhotoButtonClickListener?.onPhotoButtonClick(
                                questionTypeId,
                                options,
                                callback
                            )
                        }
                    })
                    questionView.setOnPhotoReviewTextviewClickListener(object :
                        OnPhotoReviewTextviewClickListener {
                        override fun onPhotoReviewTextviewButtonClick(
                            questionTypeId: Int,
                            filePath: String,
                            callback: (String) -> Unit
                        ) {
                            onPhotoReviewTextviewClickListener?.onPhotoReviewTextviewButtonClick(
                                questionTypeId,
                                filePath,
                                callback
                            )
                        }
                    })
                }

                is DropDownQuestionView -> {
                    // DropDownQuestionView gets only the shared photo and review forwarding.
                    questionView.setOnPhotoButtonClickListener(object : OnPhotoButtonClickListener {
                        override fun onPhotoButtonClick(
                            questionTypeId: Int,
                            options: String,
                            callback: (String) -> Unit
                        ) {
                            onPhotoButtonClickListener?.onPhotoButtonClick(
                                questionTypeId,
                                options,
                                callback
                            )
                        }
                    })
                    questionView.setOnPhotoReviewTextviewClickListener(object :
                        OnPhotoReviewTextviewClickListener {
                        override fun onPhotoReviewTextviewButtonClick(
                            questionTypeId: Int,
                            filePath: String,
                            callback: (String) -> Unit
                        ) {
                            onPhotoReviewTextviewClickListener?.onPhotoReviewTextviewButtonClick(
                                questionTypeId,
                                filePath,
                                callback
                            )
                        }
                    })
                }

                is InformationQuestionView -> {
                    // InformationQuestionView is wired for photos as well, and
                    // updatePhotoImageCaptured has a branch that casts to this class.
                    questionView.setOnPhotoButtonClickListener(object : OnPhotoButtonClickListener {
                        override fun onPhotoButtonClick(
                            questionTypeId: Int,
                            options: String,
                            callback: (String) -> Unit
                        ) {
                            onPhotoButtonClickListener?.onPhotoButtonClick(
                                questionTypeId,
                                options,
                                callback
                            )
                        }
                    })
                    questionView.setOnPhotoReviewTextviewClickListener(object :
                        OnPhotoReviewTextviewClickListener {
                        override fun onPhotoReviewTextviewButtonClick(
                            questionTypeId: Int,
                            filePath: String,
                            callback: (String) -> Unit
                        ) {
                            onPhotoReviewTextviewClickListener?.onPhotoReviewTextviewButtonClick(
                                questionTypeId,
                                filePath,
                                callback
                            )
                        }
                    })
                }

                is PhotoQuestionView -> {
                    // PhotoQuestionView uses the same shared photo listener as every other type,
                    // so the host tells them apart only by the questionTypeId argument.
                    questionView.setOnPhotoButtonClickListener(object : OnPhotoButtonClickListener {
                        override fun onPhotoButtonClick(
                            questionTypeId: Int,
                            options: String,
                            callback: (String) -> Unit
                        ) {
                            onPhotoButtonClickListener?.onPhotoButtonClick(
                                questionTypeId,
                                options,
                                callback
                            )
                        }
                    })
                    questionView.setOnPhotoReviewTextviewClickListener(object :
                        OnPhotoReviewTextviewClickListener {
                        override fun onPhotoReviewTextviewButtonClick(
                            questionTypeId: Int,
                            filePath: String,
                            callback: (String) -> Unit
                        ) {
                            onPhotoReviewTextviewClickListener?.onPhotoReviewTextviewButtonClick(
                                questionTypeId,
                                filePath,
                                callback
                            )
                        }
                    })
                }

                is SignatureQuestionView -> {
                    // SignatureQuestionView gets the shared photo forwarding plus its own
                    // signature listener further down.
                    questionView.setOnPhotoButtonClickListener(object : OnPhotoButtonClickListener {
                        override fun onPhotoButtonClick(
                            questionTypeId: Int,
                            options: String,
                            callback: (String) -> Unit
                        ) {
                            onPhotoButtonClickListener?.onPhotoButtonClick(
                                questionTypeId,
                                options,
                                callback
                            )
                        }
                    })
                    questionView.setOnPhotoReviewTextviewClickListener(object :
                        OnPhotoReviewTextviewClickListener {
                        override fun onPhotoReviewTextviewButtonClick(
                            questionTypeId: Int,
                            filePath: String,
                            callback: (String) -> Unit
                        ) {
                            onPhotoReviewTextviewClickListener?.onPhotoReviewTextviewButtonClick(
                                questionTypeId,
                                filePath,
                                callback
                            )
                        }
                    })

                    // Signature taps pass only the type id and a String callback.
                    // updateSignatureQuestion is the matching entry point for storing a signature
                    // path in this view.
                    questionView.setOnSignatureButtonClickListener(object : OnSignatureButtonClickListener {
                        override fun onSignatureButtonClick(
                            questionTypeId: Int,
                            callback: (String) -> Unit
                        ) {
                            onSignatureButtonClickListener?.onSignatureButtonClick(
                                questionTypeId,
                                callback
                            )
                        }
                    })
                }

                is TextQuestionView -> {
                    // TextQuestionView gets only the shared photo and review forwarding.
                    questionView.setOnPhotoButtonClickListener(object : OnPhotoButtonClickListener {
                        override fun onPhotoButtonClick(
                            questionTypeId: Int,
                            options: String,
                            callback: (String) -> Unit
                        ) {
                            onPhotoButtonClickListener?.onPhotoButtonClick(
                                questionTypeId,
                                options,
                                callback
                            )
                        }
                    })
                    questionView.setOnPhotoReviewTextviewClickListener(object :
                        OnPhotoReviewTextviewClickListener {
                        override fun onPhotoReviewTextviewButtonClick(
                            questionTypeId: Int,
                            filePath: String,
                            callback: (String) -> Unit
                        ) {
                            onPhotoReviewTextviewClickListener?.onPhotoReviewTextviewButtonClick(
                                questionTypeId,
                                filePath,
                                callback
                            )
                        }
                    })
                }

                is VoiceNoteQuestionView -> {
                    // VoiceNoteQuestionView gets the shared photo forwarding plus a voice note
                    // listener further down.
                    questionView.setOnPhotoButtonClickListener(object : OnPhotoButtonClickListener {
                        override fun onPhotoButtonClick(
                            questionTypeId: Int,
                            options: String,
                            callback: (String) -> Unit
                        ) {
                            onPhotoButtonClickListener?.onPhotoButtonClick(
                                questionTypeId,
                                options,
                                callback
                            )
                        }
                    })
                    questionView.setOnPhotoReviewTextviewClickListener(object :
                        OnPhotoReviewTextviewClickListener {
                        override fun onPhotoReviewTextviewButtonClick(
                            questionTypeId: Int,
                            filePath: String,
                            callback: (String) -> Unit
                        ) {
                            onPhotoReviewTextviewClickListener?.onPhotoReviewTextviewButtonClick(
                                questionTypeId,
                                filePath,
                                callback
                            )
                        }
                    })

                    // The view's setter is named setOnVoiceNoteClickListener, while the
                    // controller's is setOnVoiceNoteButtonClickListener; both take an
                    // OnVoiceNoteButtonClickListener. updateVoiceNoteQuestion is the matching
                    // entry point for a recorded path.
                    questionView.setOnVoiceNoteClickListener(object :
                        OnVoiceNoteButtonClickListener {
                        override fun onVoiceNoteButtonClick(
                            questionTypeId: Int,
                            callback: (String) -> Unit
                        ) {
                            onVoiceNoteButtonClickListener?.onVoiceNoteButtonClick(
                                questionTypeId,
                                callback
                            )
                        }
                    })
                }

                is ScanNfcQuestionView -> {
                    // ScanNfcQuestionView gets the shared photo forwarding plus an NFC listener
                    // further down.
                    questionView.setOnPhotoButtonClickListener(object : OnPhotoButtonClickListener {
                        override fun onPhotoButtonClick(
                            questionTypeId: Int,
                            options: String,
                            callback: (String) -> Unit
                        ) {
                            onPhotoButtonClickListener?.onPhotoButtonClick(
                                questionTypeId,
                                options,
                                callback
                            )
                        }
                    })
                    questionView.setOnPhotoReviewTextviewClickListener(object :
                        OnPhotoReviewTextviewClickListener {
                        override fun onPhotoReviewTextviewButtonClick(
                            questionTypeId: Int,
                            filePath: String,
                            callback: (String) -> Unit
                        ) {
                            onPhotoReviewTextviewClickListener?.onPhotoReviewTextviewButtonClick(
                                questionTypeId,
                                filePath,
                                callback
                            )
                        }
                    })

                    // Passes the view's mime type to the host. The callback takes an Int, while
                    // updateNfcQuestion accepts an Int? tag id.
                    questionView.setOnNfcButtonClickListener(object : OnNfcButtonClickListener {
                        override fun onNfcButtonClick(
                            questionTypeId: Int,
                            mimeType: String,
                            callback: (Int) -> Unit
                        ) {
                            // If no NFC listener has been set, the view's callback is never called
                            // and the view gets no value through this route.
                            nfcButtonClickListener?.onNfcButtonClick(
                                questionTypeId,
                                mimeType,
                                callback
                            )
                        }
                    })
                }

                is ScanBarcodeQuestionView -> {
                    // ScanBarcodeQuestionView gets the shared photo forwarding plus a barcode
                    // listener further down.
                    questionView.setOnPhotoButtonClickListener(object : OnPhotoButtonClickListener {
                        override fun onPhotoButtonClick(
                            questionTypeId: Int,
                            options: String,
                            callback: (String) -> Unit
                        ) {
                            onPhotoButtonClickListener?.onPhotoButtonClick(
                                questionTypeId,
                                options,
                                callback
                            )
                        }
                    })
                    questionView.setOnPhotoReviewTextviewClickListener(object :
                        OnPhotoReviewTextviewClickListener {
                        override fun onPhotoReviewTextviewButtonClick(
                            questionTypeId: Int,
                            filePath: String,
                            callback: (String) -> Unit
                        ) {
                            onPhotoReviewTextviewClickListener?.onPhotoReviewTextviewButtonClick(
                                questionTypeId,
                                filePath,
                                callback
                            )
                        }
                    })

                    // Passes the view's barcode string and a callback that takes a nullable
                    // Barcode object. updateBarcodeQuestion, by contrast, takes a String?.
                    questionView.setOnBarcodeButtonClickListener(object :
                        OnBarcodeButtonClickListener {
                        override fun onBarcodeButtonClick(
                            questionTypeId: Int,
                            barcode: String,
                            callback: (Barcode?) -> Unit
                        ) {
                            onBarcodeButtonClickListener?.onBarcodeButtonClick(
                                questionTypeId,
                                barcode,
                                callback
                            )
                        }
                    })
                }

                is OcrQuestionView -> {
                    // The only branch that sets its type-specific listener before the two shared
                    // photo listeners. The OCR callback takes a nullable OCR.
                    questionView.setOnOcrButtonClickListener(object : OnOcrButtonClickListener {
                        override fun onOcrButtonClick(
                            questionTypeId: Int,
                            callback: (OCR?) -> Unit
                        ) {
                            onOcrButtonClickListener?.onOcrButtonClick(questionTypeId, callback)
                        }
                    })

                    // OcrQuestionView also gets the shared photo listener, and both
                    // updateOcrQuestion and updatePhotoImageCaptured call setCapturedPhoto on it.
                    questionView.setOnPhotoButtonClickListener(object : OnPhotoButtonClickListener {
                        override fun onPhotoButtonClick(
                            questionTypeId: Int,
                            options: String,
                            callback: (String) -> Unit
                        ) {
                            onPhotoButtonClickListener?.onPhotoButtonClick(
                                questionTypeId,
                                options,
                                callback
                            )
                        }
                    })
                    questionView.setOnPhotoReviewTextviewClickListener(object :
                        OnPhotoReviewTextviewClickListener {
                        override fun onPhotoReviewTextviewButtonClick(
                            questionTypeId: Int,
                            filePath: String,
                            callback: (String) -> Unit
                        ) {
                            onPhotoReviewTextviewClickListener?.onPhotoReviewTextviewButtonClick(
                                questionTypeId,
                                filePath,
                                callback
                            )
                        }
                    })
                }

                is OverlayImageQuestionView -> {
                    // OverlayImageQuestionView gets the shared photo forwarding plus an overlay
                    // listener further down.
                    questionView.setOnPhotoButtonClickListener(object : OnPhotoButtonClickListener {
                        override fun onPhotoButtonClick(
                            questionTypeId: Int,
                            options: String,
                            callback: (String) -> Unit
                        ) {
                            onPhotoButtonClickListener?.onPhotoButtonClick(
                                questionTypeId,
                                options,
                                callback
                            )
                        }
                    })
                    questionView.setOnPhotoReviewTextviewClickListener(object :
                        OnPhotoReviewTextviewClickListener {
                        override fun onPhotoReviewTextviewButtonClick(
                            questionTypeId: Int,
                            filePath: String,
                            callback: (String) -> Unit
                        ) {
                            onPhotoReviewTextviewClickListener?.onPhotoReviewTextviewButtonClick(
                                questionTypeId,
                                filePath,
                                callback
                            )
                        }
                    })

                    // Hands the view's image path and question text to the host. The callback
                    // takes a nullable String, as does updateOverlayQuestion.
                    questionView.setOnOverlayButtonClickListener(object : OnOverlayButtonClickListener {
                        override fun onOverlayButtonClick(
                            questionTypeId: Int,
                            imagePath: String,
                            question: String,
                            callback: (String?) -> Unit
                        ) {
                            onOverlayButtonClickListener?.onOverlayButtonClick(
                                questionTypeId,
                                imagePath,
                                question,
                                callback
                            )
                        }
                    })
                }

                is GroupQuestionView -> {
                    // Wired like the basic branches. A QuestionView whose class is not listed in
                    // this when gets no forwarding at all, but it is still added and registered
                    // below.
                    questionView.setOnPhotoButtonClickListener(object : OnPhotoButtonClickListener {
                        override fun onPhotoButtonClick(
                            questionTypeId: Int,
                            options: String,
                            callback: (String) -> Unit
                        ) {
                            onPhotoButtonClickListener?.onPhotoButtonClick(
                                questionTypeId,
                                options,
                                callback
                            )
                        }
                    })
                    questionView.setOnPhotoReviewTextviewClickListener(object :
                        OnPhotoReviewTextviewClickListener {
                        override fun onPhotoReviewTextviewButtonClick(
                            questionTypeId: Int,
                            filePath: String,
                            callback: (String) -> Unit
                        ) {
                            onPhotoReviewTextviewClickListener?.onPhotoReviewTextviewButtonClick(
                                questionTypeId,
                                filePath,
                                callback
                            )
                        }
                    })
                }
            }


            // This cast throws ClassCastException if the repository returns a QuestionView that is
            // not an Android View. The throw happens before the view is stored, leaving earlier
            // questions in place and later ones unbuilt.
            container.addView(questionView as View)
            // Registration follows addView, so a view that fails the cast above is never reachable
            // by the update methods.
            questionViews[question.id] = questionView


        }
    }

    /**
     * Returns true when no views are registered, since all holds on an empty collection. Views are
     * checked in questionViews insertion order, which is sorted display order.
     */
    fun validateAll(): Boolean {
        // Stops at the first question that fails validation
        return questionViews.values.all { it.validate() }
    }

    /**
     * Views whose getAnswer returns null are left out, so the list can be shorter than the number
     * of questions. Its order follows questionViews.
     */
    fun getAllAnswers(): List<com.pelvazo.tasks.checklist.ui.model.Answer> {
        return questionViews.values.mapNotNull { it.getAnswer() }
    }

    /**
     * Asks every view for its answer afresh instead of reusing getAllAnswers, so the count
     * reflects the views' state at the moment of the call.
     */
    fun getAnsweredCount(): Int {
        return questionViews.values.count { it.getAnswer() != null }
    }

    /**
     * Does nothing if no view is stored under typeId or the stored view is not an OcrQuestionView,
     * because the as? cast yields null instead of throwing. Otherwise it stores the file and
     * forwards the refreshed answer if the view reports one.
     */
    fun updateOcrQuestion(typeId: Int, file: String) {
        Log.d("TAG", "Going there: " + typeId)
        (questionViews[typeId] as? OcrQuestionView)?.apply {
            setCapturedPhoto(file)
            getAnswer()?.let { onAnswerChanged?.invoke(it) }
        }
    }

    /**
     * Same lookup as the other update methods, written with a local variable and ?. at each step.
     * A null barcode is still passed to setCapturedOverlayImage.
     */
    fun updateOverlayQuestion(typeId: Int, barcode: String?) {
        Log.i("TAG", "Overlay Question there: " + barcode)
        val questionView = questionViews[typeId] as? OverlayImageQuestionView
        questionView?.setCapturedOverlayImage(barcode)
        Log.e("TAG", "Overlay Question there: " + barcode)
        // Runs even when the view was not found, but then yields nothing because questionView is
        // null.
        questionView?.getAnswer()?.let { onAnswerChanged?.invoke(it) }
    }

    /**
     * A null barcode is passed to setCapturedBarcode as it is. The answer is forwarded only if the
     * view then returns a non-null one.
     */
    fun updateBarcodeQuestion(typeId: Int, barcode: String?) {
        (questionViews[typeId] as? ScanBarcodeQuestionView)?.apply {
            setCapturedBarcode(barcode)
            getAnswer()?.let {
                onAnswerChanged?.invoke(it)
            }
        }
    }

    /**
     * Stores the path only when the view under typeId is a VoiceNoteQuestionView; any other case
     * is silently ignored.
     */
    fun updateVoiceNoteQuestion(typeId: Int, voiceNotePath: String) {
        (questionViews[typeId] as? VoiceNoteQuestionView)?.apply {
            setCapturedVoiceNote(voiceNotePath)
            getAnswer()?.let { onAnswerChanged?.invoke(it) }
        }
    }

    /**
     * Stores the signature path only when the view under typeId is a SignatureQuestionView, then
     * forwards its answer if it has one.
     */
    fun updateSignatureQuestion(typeId: Int, signPath: String) {
        (questionViews[typeId] as? SignatureQuestionView)?.apply {
            setSignaturePath(signPath)
            getAnswer()?.let { onAnswerChanged?.invoke(it) }
        }
    }

    /**
     * Accepts a null tag id and passes it to setCapturedTagged unchanged. A missing or mismatched
     * view does nothing.
     */
    fun updateNfcQuestion(typeId: Int, tagId: Int?) {
        (questionViews[typeId] as? ScanNfcQuestionView)?.apply {
            setCapturedTagged(tagId)
            getAnswer()?.let {
                onAnswerChanged?.invoke(it)
            }
        }
    }

    /**
     * The value of questionTypeId chooses the expected view class and is also used as the map key.
     * For 4, it takes the view stored under key 4 and acts only if that view is a
     * PhotoQuestionView. A value with no branch, such as 14, or a stored view of another class,
     * does nothing.
     */
    fun updatePhotoImageCaptured(questionTypeId: Int, photoPath:String){
        Log.d("Config", " type question ${questionTypeId} and photo $photoPath")
        when(questionTypeId){
            // Each branch performs the same two steps as the single-type update methods: store the
            // photo path, then forward the answer if the view reports one.
            1 ->(questionViews[questionTypeId] as? YesNoQuestionView)?.apply {
                setCapturedPhoto(photoPath)
                getAnswer()?.let { onAnswerChanged?.invoke(it) }
            }
            2->(questionViews[questionTypeId] as? CheckboxQuestionView)?.apply {
                setCapturedPhoto(photoPath)
                getAnswer()?.let { onAnswerChanged?.invoke(it) }
            }
            3->(questionViews[questionTypeId] as? DropDownQuestionView)?.apply {
                setCapturedPhoto(photoPath)
                getAnswer()?.let { onAnswerChanged?.invoke(it) }
            }
            4->(questionViews[questionTypeId] as? PhotoQuestionView)?.apply {
                setCapturedPhoto(photoPath)
                getAnswer()?.let { onAnswerChanged?.invoke(it) }
            }
            // For 5, the stored view must be a ScanBarcodeQuestionView. The path goes to
            // setCapturedPhoto, not to the barcode setter used by updateBarcodeQuestion.
            5->(questionViews[questionTypeId] as? ScanBarcodeQuestionView)?.apply {
                setCapturedPhoto(photoPath)
                getAnswer()?.let { onAnswerChanged?.invoke(it) }
            }
            6->(questionViews[questionTypeId] as? TextQuestionView)?.apply {
                setCapturedPhoto(photoPath)
                getAnswer()?.let { onAnswerChanged?.invoke(it) }
            }
            7->(questionViews[questionTypeId] as? ScanNfcQuestionView)?.apply {
                setCapturedPhoto(photoPath)
                getAnswer()?.let { onAnswerChanged?.invoke(it) }
            }
            8->(questionViews[questionTypeId] as? SignatureQuestionView)?.apply {
                setCapturedPhoto(photoPath)
                getAnswer()?.let { onAnswerChanged?.invoke(it) }
            }
            9->(questionViews[questionTypeId] as? YesNoCommentQuestionView)?.apply {
                setCapturedPhoto(photoPath)
                getAnswer()?.let { onAnswerChanged?.invoke(it) }
            }
            // For 10, this writes through the same setCapturedPhoto call that updateOcrQuestion
            // uses. Either route leaves the OCR view with the latest path it was given.
            10->(questionViews[questionTypeId] as? OcrQuestionView)?.apply {
                setCapturedPhoto(photoPath)
                getAnswer()?.let { onAnswerChanged?.invoke(it) }
            }
            11->(questionViews[questionTypeId] as? VoiceNoteQuestionView)?.apply {
                setCapturedPhoto(photoPath)
                getAnswer()?.let { onAnswerChanged?.invoke(it) }
            }
            12->(questionViews[questionTypeId] as? InformationQuestionView)?.apply {
                setCapturedPhoto(photoPath)
                getAnswer()?.let { onAnswerChanged?.invoke(it) }
            }
            13->(questionViews[questionTypeId] as? OverlayImageQuestionView)?.apply {
                setCapturedPhoto(photoPath)
                getAnswer()?.let { onAnswerChanged?.invoke(it) }
            }
            // 99 is the only value outside the consecutive run from 1 to 13, and it expects a
            // GroupQuestionView stored under key 99.
            99->(questionViews[questionTypeId] as? GroupQuestionView)?.apply {
                setCapturedPhoto(photoPath)
                getAnswer()?.let { onAnswerChanged?.invoke(it) }
            }
        }
    }
}
