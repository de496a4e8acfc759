/*
 * Builds the view for one checklist question by turning its type id into a QuestionType and
 * choosing the matching view class. Every branch is given the same context and question, and only
 * the group question view also gets the checklist view model. Any type value without its own
 * branch reaches the else branch and throws IllegalArgumentException. A new question type
 * therefore needs a branch here before this factory can build its view.
 */
package com.pelvazo.tasks.checklist.helper

import android.content.Context
import com.pelvazo.tasks.checklist.interfaces.QuestionView
import com.pelvazo.tasks.checklist.interfaces.QuestionViewFactory
import com.pelvazo.tasks.checklist.ui.model.Question
import com.pelvazo.tasks.checklist.ui.model.QuestionType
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

class DefaultQuestionViewFactory : QuestionViewFactory {
    /**
     * The factory has no fields, so one instance can serve any number of calls, and each call
     * builds a new view object.
     */
    override fun createView(
        question: Question,
        context: Context,
        checklistViewModel: ChecklistViewModel
    ): QuestionView {
        // Convert the question type ID to the enum for type-based dispatch
        val type = getQuestionType(question.questionTypeId)

        // Return the appropriate view implementation based on question type
        return when (type) {
            // Example: a question whose type id converts to QuestionType.YES_NO matches this
            // branch and gets a new YesNoQuestionView for that question.
            QuestionType.YES_NO -> YesNoQuestionView(context, question)
            QuestionType.CHECKBOX -> CheckboxQuestionView(context, question)
            QuestionType.DROP_DOWN -> DropDownQuestionView(context, question)
            QuestionType.PHOTO -> PhotoQuestionView(context, question)
            QuestionType.SIGNATURE -> SignatureQuestionView(context, question)
            QuestionType.SCAN_BARCODE -> ScanBarcodeQuestionView(context, question)
            QuestionType.TEXT -> TextQuestionView(context, question)
            QuestionType.SCAN_NFC -> ScanNfcQuestionView(context, question)
            QuestionType.INFORMATION -> InformationQuestionView(context, question)
            QuestionType.OVERLAY -> OverlayImageQuestionView(context, question)
            QuestionType.VOICE_NOTE -> VoiceNoteQuestionView(context, question)
            QuestionType.YES_NO_COMMENT -> YesNoCommentQuestionView(context, question)
            QuestionType.OCR -> OcrQuestionView(context, question)
            // This is the only branch that passes the checklist view model. Every other view is
            // built from the context and the question alone.
            QuestionType.GROUP_QUESTION -> GroupQuestionView(context, question, checklistViewModel)


            else -> throw IllegalArgumentException("Unsupported question type")

        }
    }

}
