/*
 * Builds the checklist's question views inside a LinearLayout and keeps them in a map so their
 * answers can be read and updated later. populateQuestions asks QuestionRepository to create one
 * view per question, in questionOrder order, and connects each view's button callbacks to
 * controller-level listeners that the host sets through the setters. When the host has captured a
 * photo, barcode, NFC tag, signature, voice note, OCR photo or overlay image, it calls the
 * matching update method with a key. That method finds the view under that key, hands the result
 * to it and passes the view's new answer to onAnswerChanged if one is set. validateAll,
 * getAllAnswers and getAnsweredCount read from the same map, so they only see views created by the
 * most recent populateQuestions call.
 */
package com.pelvazo.checklistmodule.controller

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.LinearLayout

import com.pelvazo.checklistmodule.interfaces.OnBarcodeButtonClickListener
import com.pelvazo.checklistmodule.interfaces.OnNfcButtonClickListener
import com.pelvazo.checklistmodule.interfaces.OnOcrButtonClickListener
import com.pelvazo.checklistmodule.interfaces.OnOverlayButtonClickListener
import com.pelvazo.checklistmodule.interfaces.OnPhotoButtonClickListener
import com.pelvazo.checklistmodule.interfaces.OnPhotoReviewTextviewClickListener
import com.pelvazo.checklistmodule.interfaces.OnSignatureButtonClickListener
import com.pelvazo.checklistmodule.interfaces.OnVoiceNoteButtonClickListener
import com.pelvazo.checklistmodule.interfaces.QuestionView
import com.pelvazo.checklistmodule.repository.QuestionRepository
import com.pelvazo.checklistmodule.ui.model.Answer
import com.pelvazo.checklistmodule.ui.model.Barcode
import com.pelvazo.checklistmodule.ui.model.OCR
import com.pelvazo.checklistmodule.ui.model.Question
import com.pelvazo.checklistmodule.ui.questions.CheckboxQuestionView
import com.pelvazo.checklistmodule.ui.questions.DropDownQuestionView
import com.pelvazo.checklistmodule.ui.questions.GroupQuestionView
import com.pelvazo.checklistmodule.ui.questions.InformationQuestionView
import com.pelvazo.checklistmodule.ui.questions.OcrQuestionView
import com.pelvazo.checklistmodule.ui.questions.OverlayImageQuestionView
import com.pelvazo.checklistmodule.ui.questions.PhotoQuestionView
import com.pelvazo.checklistmodule.ui.questions.ScanBarcodeQuestionView
import com.pelvazo.checklistmodule.ui.questions.ScanNfcQuestionView
import com.pelvazo.checklistmodule.ui.questions.SignatureQuestionView
import com.pelvazo.checklistmodule.ui.questions.TextQuestionView
import com.pelvazo.checklistmodule.ui.questions.VoiceNoteQuestionView
import com.pelvazo.checklistmodule.ui.questions.YesNoCommentQuestionView
import com.pelvazo.checklistmodule.ui.questions.YesNoQuestionView
import com.pelvazo.checklistmodule.viewmodel.ChecklistViewModel

/**
 * The context and the view model are not used directly here; they are passed to the repository for
 * every view it creates. Question views are added to the container as children.
 */
class QuestionController(
    private val context: Context,
    private val container: LinearLayout,
    private val checklistViewModel: ChecklistViewModel
) {

    /*---------------- Callbacks ----------------*/
    // Invoked with the updated answer after a captured result is applied to a question view
    private var onAnswerChanged: ((Answer) -> Unit)? = null

    /**
     * Each wrapper built in populateQuestions reads this field when the button is clicked, not
     * when the view is created. A listener set after populateQuestions therefore still takes
     * effect. While the field is null, a photo click is dropped and the view's callback is never
     * called.
     */
    private var onPhotoButtonClickListener: OnPhotoButtonClickListener? = null
    /**
     * Replaces any earlier listener, because only one is held at a time. The views already built
     * pick up the new one on their next click.
     */
    fun setOnPhotoButtonClickListener(listener: OnPhotoButtonClickListener) {
        this.onPhotoButtonClickListener = listener
    }

    /**
     * Read when a photo-review text is clicked, in the same way as the photo listener. While it is
     * null, the click does nothing and the view's callback is not called.
     */
    private var onPhotoReviewTextviewClickListener: OnPhotoReviewTextviewClickListener? = null
    /**
     * Replaces any earlier review listener.
     */
    fun setOnPhotoReviewTextviewClickListener(listener: OnPhotoReviewTextviewClickListener) {
        this.onPhotoReviewTextviewClickListener = listener
    }

    /**
     * Only SignatureQuestionView wrappers forward to this listener. While it is null, a signature
     * request gets no callback.
     */
    private var onSignatureButtonClickListener: OnSignatureButtonClickListener? = null
    /**
     * Replaces any earlier signature listener.
     */
    fun setOnSignatureButtonClickListener(listener: OnSignatureButtonClickListener) {
        this.onSignatureButtonClickListener = listener
    }

    /**
     * Only VoiceNoteQuestionView wrappers forward to this listener. The result usually comes back
     * through the callback or through updateVoiceNoteQuestion.
     */
    private var onVoiceNoteButtonClickListener: OnVoiceNoteButtonClickListener? = null
    /**
     * Replaces any earlier voice-note listener.
     */
    fun setOnVoiceNoteButtonClickListener(listener: OnVoiceNoteButtonClickListener) {
        this.onVoiceNoteButtonClickListener = listener
    }

    /**
     * Only ScanNfcQuestionView wrappers forward to this listener. Its callback takes an Int?, not
     * a String like the photo callbacks.
     */
    private var nfcButtonClickListener: OnNfcButtonClickListener? = null
    /**
     * Replaces any earlier NFC listener.
     */
    fun setOnNfcButtonClickListener(listener: OnNfcButtonClickListener) {
        this.nfcButtonClickListener = listener
    }

    /**
     * Only ScanBarcodeQuestionView wrappers forward to this listener. Its callback takes a
     * Barcode?.
     */
    private var onBarcodeButtonClickListener: OnBarcodeButtonClickListener? = null
    /**
     * Replaces any earlier barcode listener.
     */
    fun setOnBarcodeButtonClickListener(listener: OnBarcodeButtonClickListener) {
        this.onBarcodeButtonClickListener = listener
    }

    /**
     * Only OverlayImageQuestionView wrappers forward to this listener. They pass four arguments,
     * including the image path and the question text.
     */
    private var onOverlayButtonClickListener: OnOverlayButtonClickListener? = null
    /**
     * Replaces any earlier overlay listener.
     */
    fun setOnOverlayButtonClickListener(listener: OnOverlayButtonClickListener) {
        this.onOverlayButtonClickListener = listener
    }

    /**
     * Only OcrQuestionView wrappers forward to this listener. Its callback takes an OCR?.
     */
    private var onOcrButtonClickListener: OnOcrButtonClickListener? = null
    /**
     * Replaces any earlier OCR listener.
     */
    fun setOnOcrButtonClickListener(listener: OnOcrButtonClickListener) {
        this.onOcrButtonClickListener = listener
    }

    // Map to store question views with their associated question IDs
    private val questionViews = mutableMapOf<Int, QuestionView>()

    /**
     * Rebuilds the whole form from the given list. Each question gets its view from the
     * repository, the listeners for that view's kind are wired, the view is appended to the
     * container and it is stored under question.id. An empty list leaves an empty container and an
     * empty map.
     */
    fun populateQuestions(questions: List<Question>) {
        // Clearing the container and the map first makes a repeated call replace the form instead
        // of appending to it. Views from an earlier call are dropped, and the update methods can
        // no longer reach them.
        container.removeAllViews()
        questionViews.clear()

        // sortedBy returns a new sorted list and is stable. For example, questions with orders 3,
        // 1, 1 are shown as the two 1s, in their original relative order, and then the 3. The list
        // passed in is left as it was.
        questions
            .sortedBy { it.questionOrder }
            .forEach { question ->

                val view = QuestionRepository.getInstance()
                    .createQuestionView(question, context, checklistViewModel)

                // Logs each created view under the "Config" tag at debug level.
                Log.d("Config", "questionView: $view")

                // Only the first matching branch runs for each view. A view of a type not listed
                // here is still added and stored, but with no listeners wired. Every wrapper below
                // forwards its arguments unchanged to the controller-level listener, including the
                // view's own callback. The view therefore gets its result only if the host calls
                // that callback.
                if (view is YesNoQuestionView) {
                    // Forwards the type id, the options string and the callback as received. The
                    // ?. means nothing happens when the host has not set a photo listener.
                    view.setOnPhotoButtonClickListener(object : OnPhotoButtonClickListener {
                        override fun onPhotoButtonClick(
                            questionTypeId: Int,
                            options: String,
                            callback: (String?) -> Unit
                        ) {
                            onPhotoButtonClickListener?.onPhotoButtonClick(
                                questionTypeId,
                                options,
                                callback
                            )
                        }
                    })
                    // Forwards the file path of an existing photo and the callback to the host's
                    // review listener, or does nothing if none is set.
                    view.setOnPhotoReviewTextviewClickListener(object :
                        OnPhotoReviewTextviewClickListener {
                        override fun onPhotoReviewTextviewButtonClick(
                            questionTypeId: Int,
                            filePath: String,
                            callback: (String?) -> Unit
                        ) {
                            onPhotoReviewTextviewClickListener?.onPhotoReviewTextviewButtonClick(
                                questionTypeId,
                                filePath,
                                callback
                            )
                        }
                    })
                } else if (view is YesNoCommentQuestionView) {
                    // YesNoCommentQuestionView gets the same photo and review wiring as
                    // YesNoQuestionView. It is a separate branch because each view type is checked
                    // on its own.
                    view.setOnPhotoButtonClickListener(object : OnPhotoButtonClickListener {
                        override fun onPhotoButtonClick(
                            questionTypeId: Int,
                            options: String,
                            callback: (String?) -> Unit
                        ) {
                            onPhotoButtonClickListener?.onPhotoButtonClick(
                                questionTypeId,
                                options,
                                callback
                            )
                        }
                    })
                    // Review clicks from the comment variant go to the same controller-level
                    // review listener.
                    view.setOnPhotoReviewTextviewClickListener(object :
                        OnPhotoReviewTextviewClickListener {
                        override fun onPhotoReviewTextviewButtonClick(
                            questionTypeId: Int,
                            filePath: String,
                            callback: (String?) -> Unit
                        ) {
                            onPhotoReviewTextviewClickListener?.onPhotoReviewTextviewButtonClick(
                                questionTypeId,
                                filePath,
                                callback
                            )
                        }
                    })
                } else if (view is CheckboxQuestionView) {
                    // Checkbox questions forward photo requests to the shared photo listener.
                    view.setOnPhotoButtonClickListener(object : OnPhotoButtonClickListener {
                        override fun onPhotoButtonClick(
                            questionTypeId: Int,
                            options: String,
                            callback: (String?) -> Unit
                        ) {
                            onPhotoButtonClickListener?.onPhotoButtonClick(
                                questionTypeId,
                                options,
                                callback
                            )
                        }
                    })
                    // Checkbox review clicks forward the file path to the shared review listener.
                    view.setOnPhotoReviewTextviewClickListener(object :
                        OnPhotoReviewTextviewClickListener {
                        override fun onPhotoReviewTextviewButtonClick(
                            questionTypeId: Int,
                            filePath: String,
                            callback: (String?) -> Unit
                        ) {
                            onPhotoReviewTextviewClickListener?.onPhotoReviewTextviewButtonClick(
                                questionTypeId,
                                filePath,
                                callback
                            )
                        }
                    })
                }else if (view is DropDownQuestionView) {
                    // Drop-down questions forward photo requests in the same way.
                    view.setOnPhotoButtonClickListener(object : OnPhotoButtonClickListener {
                        override fun onPhotoButtonClick(
                            questionTypeId: Int,
                            options: String,
                            callback: (String?) -> Unit
                        ) {
                            onPhotoButtonClickListener?.onPhotoButtonClick(
                                questionTypeId,
                                options,
                                callback
                            )
                        }
                    })
                    // Drop-down review clicks forward the file path to the shared review listener.
                    view.setOnPhotoReviewTextviewClickListener(object :
                        OnPhotoReviewTextviewClickListener {
                        override fun onPhotoReviewTextviewButtonClick(
                            questionTypeId: Int,
                            filePath: String,
                            callback: (String?) -> Unit
                        ) {
                            onPhotoReviewTextviewClickListener?.onPhotoReviewTextviewButtonClick(
                                questionTypeId,
                                filePath,
                                callback
                            )
                        }
                    })

                } else if (view is InformationQuestionView){

                    // Information questions also take photo wiring, so they can forward photo
                    // requests even though their type name points to display-only content.
                    view.setOnPhotoButtonClickListener(object : OnPhotoButtonClickListener{
                        override fun onPhotoButtonClick(
                            questionTypeId: Int,
                            options: String,
                            callback: (String?) -> Unit
                        ) {
                            onPhotoButtonClickListener?.onPhotoButtonClick(
                                questionTypeId,
                                options,
                                callback
                            )
                        }

                    })
                    // Information review clicks go to the shared review listener.
                    view.setOnPhotoReviewTextviewClickListener(object :
                        OnPhotoReviewTextviewClickListener {
                        override fun onPhotoReviewTextviewButtonClick(
                            questionTypeId: Int,
                            filePath: String,
                            callback: (String?) -> Unit
                        ) {
                            onPhotoReviewTextviewClickListener?.onPhotoReviewTextviewButtonClick(
                                questionTypeId,
                                filePath,
                                callback
                            )
                        }
                    })

                } else if (view is PhotoQuestionView) {
                    // Photo questions forward their capture request. The resulting path can come
                    // back through the callback or through updatePhotoImageCaptured.
                    view.setOnPhotoButtonClickListener(object : OnPhotoButtonClickListener {
                        override fun onPhotoButtonClick(
                            questionTypeId: Int,
                            options: String,
                            callback: (String?) -> Unit
                        ) {
                            onPhotoButtonClickListener?.onPhotoButtonClick(
                                questionTypeId,
                                options,
                                callback
                            )
                        }
                    })
                    // Photo questions forward review clicks with the stored file path.
                    view.setOnPhotoReviewTextviewClickListener(object :
                        OnPhotoReviewTextviewClickListener {
                        override fun onPhotoReviewTextviewButtonClick(
                            questionTypeId: Int,
                            filePath: String,
                            callback: (String?) -> Unit
                        ) {
                            onPhotoReviewTextviewClickListener?.onPhotoReviewTextviewButtonClick(
                                questionTypeId,
                                filePath,
                                callback
                            )
                        }
                    })
                } else if (view is SignatureQuestionView) {

                    // Signature questions get the photo and review wiring as well as a third
                    // listener for the signature itself.
                    view.setOnPhotoButtonClickListener(object : OnPhotoButtonClickListener {
                        override fun onPhotoButtonClick(
                            questionTypeId: Int,
                            options: String,
                            callback: (String?) -> Unit
                        ) {
                            onPhotoButtonClickListener?.onPhotoButtonClick(
                                questionTypeId,
                                options,
                                callback
                            )
                        }
                    })

                    // Signature review clicks go to the shared review listener.
                    view.setOnPhotoReviewTextviewClickListener(object :
                        OnPhotoReviewTextviewClickListener {
                        override fun onPhotoReviewTextviewButtonClick(
                            questionTypeId: Int,
                            filePath: String,
                            callback: (String?) -> Unit
                        ) {
                            onPhotoReviewTextviewClickListener?.onPhotoReviewTextviewButtonClick(
                                questionTypeId,
                                filePath,
                                callback
                            )
                        }
                    })

                    // The signature request carries only the type id and the callback, with no
                    // options or path. The host can answer through the callback or through
                    // updateSignatureQuestion.
                    view.setOnSignatureButtonClickListener(object : OnSignatureButtonClickListener {
                        override fun onSignatureButtonClick(
                            questionTypeId: Int,
                            callback: (String?) -> Unit
                        ) {
                            onSignatureButtonClickListener?.onSignatureButtonClick(
                                questionTypeId,
                                callback
                            )
                        }
                    })

                }else if (view is TextQuestionView) {

                    // Text questions forward photo requests to the shared listener.
                    view.setOnPhotoButtonClickListener(object : OnPhotoButtonClickListener {
                        override fun onPhotoButtonClick(
                            questionTypeId: Int,
                            options: String,
                            callback: (String?) -> Unit
                        ) {
                            onPhotoButtonClickListener?.onPhotoButtonClick(
                                questionTypeId,
                                options,
                                callback
                            )
                        }
                    })

                    // Text question review clicks go to the shared review listener.
                    view.setOnPhotoReviewTextviewClickListener(object :
                        OnPhotoReviewTextviewClickListener {
                        override fun onPhotoReviewTextviewButtonClick(
                            questionTypeId: Int,
                            filePath: String,
                            callback: (String?) -> Unit
                        ) {
                            onPhotoReviewTextviewClickListener?.onPhotoReviewTextviewButtonClick(
                                questionTypeId,
                                filePath,
                                callback
                            )
                        }
                    })


                } else if (view is VoiceNoteQuestionView){

                    // Voice-note questions get photo, review and voice-note wiring.
                    view.setOnPhotoButtonClickListener(object : OnPhotoButtonClickListener {
                        override fun onPhotoButtonClick(
                            questionTypeId: Int,
                            options: String,
                            callback: (String?) -> Unit
                        ) {
                            onPhotoButtonClickListener?.onPhotoButtonClick(
                                questionTypeId,
                                options,
                                callback
                            )
                        }
                    })

                    // Voice-note review clicks go to the shared review listener.
                    view.setOnPhotoReviewTextviewClickListener(object :
                        OnPhotoReviewTextviewClickListener {
                        override fun onPhotoReviewTextviewButtonClick(
                            questionTypeId: Int,
                            filePath: String,
                            callback: (String?) -> Unit
                        ) {
                            onPhotoReviewTextviewClickListener?.onPhotoReviewTextviewButtonClick(
                                questionTypeId,
                                filePath,
                                callback
                            )
                        }
                    })

                    // The view's setter here is named setOnVoiceNoteClickListener, but the
                    // controller-level field it forwards to is onVoiceNoteButtonClickListener.
                    view.setOnVoiceNoteClickListener(object : OnVoiceNoteButtonClickListener {
                        override fun onVoiceNoteButtonClick(
                            questionTypeId: Int,
                            callback: (String?) -> Unit
                        ) {
                            onVoiceNoteButtonClickListener?.onVoiceNoteButtonClick(
                                questionTypeId,
                                callback
                            )
                        }
                    })

                } else if (view is ScanNfcQuestionView){

                    // NFC questions get photo, review and NFC wiring.
                    view.setOnPhotoButtonClickListener(object : OnPhotoButtonClickListener {
                        override fun onPhotoButtonClick(
                            questionTypeId: Int,
                            options: String,
                            callback: (String?) -> Unit
                        ) {
                            onPhotoButtonClickListener?.onPhotoButtonClick(
                                questionTypeId,
                                options,
                                callback
                            )
                        }
                    })
                    // NFC review clicks go to the shared review listener.
                    view.setOnPhotoReviewTextviewClickListener(object :
                        OnPhotoReviewTextviewClickListener {
                        override fun onPhotoReviewTextviewButtonClick(
                            questionTypeId: Int,
                            filePath: String,
                            callback: (String?) -> Unit
                        ) {
                            onPhotoReviewTextviewClickListener?.onPhotoReviewTextviewButtonClick(
                                questionTypeId,
                                filePath,
                                callback
                            )
                        }
                    })

                    // Forwards the MIME type the view asks for. The Int? callback lets the host
                    // return a tag id or null, the same shape that updateNfcQuestion accepts.
                    view.setOnNfcButtonClickListener(object : OnNfcButtonClickListener {
                        override fun onNfcButtonClick(
                            questionTypeId: Int,
                            mimeType: String,
                            callback: (Int?) -> Unit
                        ) {
                            nfcButtonClickListener?.onNfcButtonClick(
                                questionTypeId,
                                mimeType,
                                callback
                            )
                        }

                    })

                } else if (view is ScanBarcodeQuestionView){


                            // Barcode questions get photo, review and barcode wiring.
                            view.setOnPhotoButtonClickListener(object : OnPhotoButtonClickListener {
                                override fun onPhotoButtonClick(
                                    questionTypeId: Int,
                                    options: String,
                                    callback: (String?) -> Unit
                                ) {
                                    onPhotoButtonClickListener?.onPhotoButtonClick(
                                        questionTypeId,
                                        options,
                                        callback
                                    )
                                }
                            })
                            // Barcode review clicks go to the shared review listener.
                            view.setOnPhotoReviewTextviewClickListener(object :
                                OnPhotoReviewTextviewClickListener {
                                override fun onPhotoReviewTextviewButtonClick(
                                    questionTypeId: Int,
                                    filePath: String,
                                    callback: (String?) -> Unit
                                ) {
                                    onPhotoReviewTextviewClickListener?.onPhotoReviewTextviewButtonClick(
                                        questionTypeId,
                                        filePath,
                                        callback
                                    )
                                }
                            })

                    // Forwards the barcode string the view supplies. The host replies through a
                    // Barcode? callback or by calling updateBarcodeQuestion with a String?.
                    view.setOnBarcodeButtonClickListener(object : OnBarcodeButtonClickListener {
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
                }else if (view is OcrQuestionView){

                    // OCR questions wire the OCR listener first and then photo and review. The
                    // order does not matter here, because each setter sets a different listener.
                    view.setOnOcrButtonClickListener(object : OnOcrButtonClickListener{
                        override fun onOcrButtonClick(questionTypeId: Int, callback: (OCR?) -> Unit) {
                                onOcrButtonClickListener?.onOcrButtonClick(questionTypeId, callback)
                        }

                    })

                    // OCR questions can also request a plain photo, which goes to the shared photo
                    // listener.
                    view.setOnPhotoButtonClickListener(object : OnPhotoButtonClickListener {
                        override fun onPhotoButtonClick(
                            questionTypeId: Int,
                            options: String,
                            callback: (String?) -> Unit
                        ) {
                            onPhotoButtonClickListener?.onPhotoButtonClick(
                                questionTypeId,
                                options,
                                callback
                            )
                        }
                    })
                    // OCR review clicks go to the shared review listener.
                    view.setOnPhotoReviewTextviewClickListener(object :
                        OnPhotoReviewTextviewClickListener {
                        override fun onPhotoReviewTextviewButtonClick(
                            questionTypeId: Int,
                            filePath: String,
                            callback: (String?) -> Unit
                        ) {
                            onPhotoReviewTextviewClickListener?.onPhotoReviewTextviewButtonClick(
                                questionTypeId,
                                filePath,
                                callback
                            )
                        }
                    })

                } else if (view is OverlayImageQuestionView){

                            // Overlay questions get photo, review and overlay wiring.
                            view.setOnPhotoButtonClickListener(object : OnPhotoButtonClickListener {
                                override fun onPhotoButtonClick(
                                    questionTypeId: Int,
                                    options: String,
                                    callback: (String?) -> Unit
                                ) {
                                    onPhotoButtonClickListener?.onPhotoButtonClick(
                                        questionTypeId,
                                        options,
                                        callback
                                    )
                                }
                            })
                            // Overlay review clicks go to the shared review listener.
                            view.setOnPhotoReviewTextviewClickListener(object :
                                OnPhotoReviewTextviewClickListener {
                                override fun onPhotoReviewTextviewButtonClick(
                                    questionTypeId: Int,
                                    filePath: String,
                                    callback: (String?) -> Unit
                                ) {
                                    onPhotoReviewTextviewClickListener?.onPhotoReviewTextviewButtonClick(
                                        questionTypeId,
                                        filePath,
                                        callback
                                    )
                                }
                            })

                            // Forwards the overlay image path and the question text along with the
                            // type id. The host can reply through the callback or through
                            // updateOverlayQuestion.
                            view.setOnOverlayButtonClickListener(object : OnOverlayButtonClickListener{
                                override fun onOverlayButtonClick(
                                    questionTypeId: Int,
                                    imagePath: String,
                                    question: String,
                                    callback: (String?) -> Unit
                                ) {
                                   onOverlayButtonClickListener?.onOverlayButtonClick(questionTypeId, imagePath, question, callback)
                                }

                            })

                } else if (view is GroupQuestionView){
                    // Group questions get only photo and review wiring at this level.
                    view.setOnPhotoButtonClickListener(object : OnPhotoButtonClickListener{
                        override fun onPhotoButtonClick(
                            questionTypeId: Int,
                            options: String,
                            callback: (String?) -> Unit
                        ) {
                            onPhotoButtonClickListener?.onPhotoButtonClick(
                                questionTypeId,
                                options,
                                callback
                            )
                        }

                    })

                    // Group review clicks go to the shared review listener.
                    view.setOnPhotoReviewTextviewClickListener(object :
                        OnPhotoReviewTextviewClickListener {
                        override fun onPhotoReviewTextviewButtonClick(
                            questionTypeId: Int,
                            filePath: String,
                            callback: (String?) -> Unit
                        ) {
                            onPhotoReviewTextviewClickListener?.onPhotoReviewTextviewButtonClick(
                                questionTypeId,
                                filePath,
                                callback
                            )
                        }
                    })
                }

                // Every QuestionView the repository returns must also be an Android View.
                // Otherwise this cast throws, ending the loop with earlier views already added and
                // stored.
                container.addView(view as View)
                // The map key is question.id. If two questions share an id, both views stay in the
                // container but only the later one is kept in the map. It keeps the first entry's
                // position, because mutableMapOf preserves the order keys were first inserted.
                questionViews[question.id] = view
            }

    }

    /**
     * Returns true only if every stored view reports itself valid. An empty form counts as valid.
     */
    fun validateAll(): Boolean {
        // all stops at the first failure, so validate is not called on the views after it. For
        // example, with three views where the second fails, the third's validate never runs.
        return questionViews.values.all { it.validate() }
    }

    /**
     * Collects the non-null answers from all stored views. Views without an answer are left out
     * rather than producing nulls.
     */
    fun getAllAnswers(): List<Answer> {
        // The result follows the map's insertion order, which is the sorted questionOrder order
        // from populateQuestions. For example, four views where the second has no answer give a
        // list of three.
        return questionViews.values.mapNotNull { it.getAnswer() }
    }

    /**
     * Counts how many stored views currently return an answer. It calls getAnswer on each of them
     * again rather than reusing getAllAnswers.
     */
    fun getAnsweredCount(): Int {
        // For example, with 5 views of which 3 return a non-null answer, the result is 3.
        return questionViews.values.count { it.getAnswer() != null }
    }

    /**
     * typeId is used as the map key, and populateQuestions stores views under question.id. So the
     * photo reaches a view only if one is stored under that number and it is an OcrQuestionView.
     */
    fun updateOcrQuestion(typeId: Int, file: String){
        // Logs the key received, under the tag "TAG".
        Log.d("TAG", "Going there: $typeId")
        // as? gives null both when the key is absent and when the stored view is another type.
        // Every later step then does nothing.
        val view = questionViews[typeId] as? OcrQuestionView
        view?.setCapturedPhoto(file)

        // The answer is read after the photo is set, so the notification carries the updated
        // answer. No notification is sent if the answer is null or onAnswerChanged is unset.
        view?.getAnswer()?.let { answer ->
            onAnswerChanged?.invoke(answer)
        }
    }

    /**
     * Applies an overlay result to the OverlayImageQuestionView stored under typeId, then reports
     * its answer.
     */
    fun updateOverlayQuestion(typeId: Int, overlayPath: String?){

        // Logs the path at info level before it is applied.
        Log.i("TAG", "Overlay Question there: $overlayPath")
        // The overlay image path may be null. A null value is passed through to
        // setCapturedOverlayImage as it is.
        val view = questionViews[typeId] as? OverlayImageQuestionView
        // Runs only if the entry under typeId is an OverlayImageQuestionView, and it receives the
        // path even when the path is null.
        view?.setCapturedOverlayImage(overlayPath)
        // Logs the same path again at error level after applying it.
        Log.e("TAG", "Overlay Question there: $overlayPath")
        // Reports the answer only if the view exists and now has one.
        view?.getAnswer()?.let { answer ->
            onAnswerChanged?.invoke(answer)
        }
    }

    /**
     * The barcode text may be null, and a null value is passed to the view as it is.
     */
    fun updateBarcodeQuestion(typeId: Int, barcode: String?){
        // Nothing happens unless the view stored under typeId is a ScanBarcodeQuestionView.
        val view = questionViews[typeId] as? ScanBarcodeQuestionView
        // A null barcode is passed to setCapturedBarcode as is.
        view?.setCapturedBarcode(barcode)

        // Reports the answer only if one exists after the barcode is set.
        view?.getAnswer()?.let { answer ->
            onAnswerChanged?.invoke(answer)
        }
    }

    /**
     * Applies a recorded voice-note path to the VoiceNoteQuestionView stored under typeId.
     */
    fun updateVoiceNoteQuestion(typeId: Int, voiceNotePath: String){
        // Gives null if the key is missing or holds another view type, so the call does nothing.
        val view = questionViews[typeId] as? VoiceNoteQuestionView
        // Runs only when the lookup found a voice-note view.
        view?.setCapturedVoiceNote(voiceNotePath)

        // The answer is read after the voice note is applied and is reported if it is non-null.
        view?.getAnswer()?.let { answer ->
            onAnswerChanged?.invoke(answer)
        }
    }

    /**
     * Applies a signature file path to the SignatureQuestionView stored under typeId.
     */
    fun updateSignatureQuestion(typeId: Int, signPath: String){
        // A missing key or another view type makes this null, so nothing else happens.
        val view = questionViews[typeId] as? SignatureQuestionView
        // The path goes through setSignaturePath, which is separate from the setCapturedPhoto path
        // that updatePhotoImageCaptured uses for the same view type.
        view?.setSignaturePath(signPath)

        // Reports the updated answer if the view produced one.
        view?.getAnswer()?.let { answer ->
            onAnswerChanged?.invoke(answer)
        }
    }

    /**
     * tagId may be null, matching the Int? callback wired for NFC questions.
     */
    fun updateNfcQuestion(typeId: Int, tagId: Int?){
        // Nothing happens unless the stored view is a ScanNfcQuestionView.
        val view = questionViews[typeId] as? ScanNfcQuestionView
        // A null tag id is passed to setCapturedTagged as is.
        view?.setCapturedTagged(tagId)

        // Reports the answer only when it is non-null after the tag is set.
        view?.getAnswer()?.let { answer ->
           onAnswerChanged?.invoke(answer)
        }
    }

    // The key identifies which kind of question view receives the captured photo
    fun updatePhotoImageCaptured(questionTypeId: Int, photoPath: String) {
        // One number both picks the expected view type and is the map key. Values other than 1 to
        // 13 and 99 match no branch, so the photo is dropped.
        when (questionTypeId) {
            // For example, questionTypeId 1 looks up questionViews[1] and applies the photo only
            // if that entry is a YesNoQuestionView. Any other entry, or none, leaves everything
            // unchanged.
            1 -> {
                val view = questionViews[questionTypeId] as? YesNoQuestionView
                view?.setCapturedPhoto(photoPath)

                view?.getAnswer()?.let { answer ->
                    onAnswerChanged?.invoke(answer)
                }
            }
            // Key 2 expects a CheckboxQuestionView.
            2 -> {
                val view = questionViews[questionTypeId] as? CheckboxQuestionView
                view?.setCapturedPhoto(photoPath)

                view?.getAnswer()?.let { answer ->
                    onAnswerChanged?.invoke(answer)
                }
            }
            // Key 3 expects a DropDownQuestionView.
            3 -> {
                val view = questionViews[questionTypeId] as? DropDownQuestionView
                view?.setCapturedPhoto(photoPath)

                view?.getAnswer()?.let { answer ->
                    onAnswerChanged?.invoke(answer)
                }
            }
            // Key 4 expects a PhotoQuestionView.
            4 -> {
                val view = questionViews[questionTypeId] as? PhotoQuestionView
                view?.setCapturedPhoto(photoPath)

                view?.getAnswer()?.let { answer ->
                    onAnswerChanged?.invoke(answer)
                }
            }
            // Key 5 expects a ScanBarcodeQuestionView. This branch sets only its photo, while the
            // scanned value arrives through updateBarcodeQuestion.
            5 -> {
                val view = questionViews[questionTypeId] as? ScanBarcodeQuestionView
                view?.setCapturedPhoto(photoPath)

                view?.getAnswer()?.let { answer ->
                    onAnswerChanged?.invoke(answer)
                }
            }
            // Key 6 expects a TextQuestionView.
            6 -> {
                val view = questionViews[questionTypeId] as? TextQuestionView
                view?.setCapturedPhoto(photoPath)
                view?.getAnswer()?.let { answer ->
                    onAnswerChanged?.invoke(answer)
                }
            }
            // Key 7 expects a ScanNfcQuestionView. The photo is set here, and the tag arrives
            // through updateNfcQuestion.
            7 -> {
                val view = questionViews[questionTypeId] as? ScanNfcQuestionView
                view?.setCapturedPhoto(photoPath)

                view?.getAnswer()?.let { answer ->
                    onAnswerChanged?.invoke(answer)
                }
            }
            // Key 8 expects a SignatureQuestionView. The photo is set through setCapturedPhoto,
            // not through setSignaturePath.
            8 -> {
                val view = questionViews[questionTypeId] as? SignatureQuestionView
                view?.setCapturedPhoto(photoPath)

                view?.getAnswer()?.let { answer ->
                    onAnswerChanged?.invoke(answer)
                }
            }

            // Key 9 expects a YesNoCommentQuestionView.
            9 -> {
                val view = questionViews[questionTypeId] as? YesNoCommentQuestionView
                view?.setCapturedPhoto(photoPath)

                view?.getAnswer()?.let { answer ->
                    onAnswerChanged?.invoke(answer)
                }
            }
            // Key 10 expects an OcrQuestionView. It goes through the same setCapturedPhoto call
            // that updateOcrQuestion makes, followed by the same answer notification.
            10 -> {
                val view = questionViews[questionTypeId] as? OcrQuestionView
                view?.setCapturedPhoto(photoPath)

                view?.getAnswer()?.let { answer ->
                    onAnswerChanged?.invoke(answer)
                }
            }
            // Key 11 expects a VoiceNoteQuestionView. The photo is set separately from the voice
            // note.
            11 -> {
                val view = questionViews[questionTypeId] as? VoiceNoteQuestionView
                view?.setCapturedPhoto(photoPath)

                view?.getAnswer()?.let { answer ->
                    onAnswerChanged?.invoke(answer)
                }
            }

            // Key 12 expects an InformationQuestionView.
            12 -> {
                val view = questionViews[questionTypeId] as? InformationQuestionView
                view?.setCapturedPhoto(photoPath)

                view?.getAnswer()?.let { answer ->
                    onAnswerChanged?.invoke(answer)
                }
            }

            // Key 13 expects an OverlayImageQuestionView. The photo is set here, and the overlay
            // image arrives through updateOverlayQuestion.
            13 -> {
                val view = questionViews[questionTypeId] as? OverlayImageQuestionView
                view?.setCapturedPhoto(photoPath)

                view?.getAnswer()?.let { answer ->
                    onAnswerChanged?.invoke(answer)
                }
            }

            // Key 99 expects a GroupQuestionView. Keys 14 to 98 fall through the when and do
            // nothing.
            99 -> {
                val view = questionViews[questionTypeId] as? GroupQuestionView
                view?.setCapturedPhoto(photoPath)

                view?.getAnswer()?.let { answer ->
                    onAnswerChanged?.invoke(answer)
                }
            }
        }
    }
}
