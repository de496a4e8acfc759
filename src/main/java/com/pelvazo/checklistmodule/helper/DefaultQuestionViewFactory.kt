/*
 * Builds the QuestionView for a question by resolving its numeric questionTypeId to a QuestionType
 * and picking the matching view class. Each call constructs a new view from the given context and
 * question, so nothing is cached between calls and two calls for one question give two separate
 * views. Only the group view also receives the ChecklistViewModel. The factory holds no state, so
 * one instance could serve any type.
 */
package com.pelvazo.checklistmodule.helper

import android.content.Context
import com.pelvazo.checklistmodule.interfaces.QuestionView
import com.pelvazo.checklistmodule.interfaces.QuestionViewFactory
import com.pelvazo.checklistmodule.ui.model.Question
import com.pelvazo.checklistmodule.ui.model.QuestionType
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

class DefaultQuestionViewFactory : QuestionViewFactory {
    override fun createView(
        question: Question,
        context: Context,
        checklistViewModel: ChecklistViewModel
    ): QuestionView {
        // getQuestionType turns an id that no entry has into UNKNOWN, which no branch names, so
        // such a question reaches else and throws IllegalArgumentException instead of returning a
        // view.
        return when (getQuestionType(question.questionTypeId)) {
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
            QuestionType.VOICE_NOTE ->  VoiceNoteQuestionView(context, question)
            QuestionType.YES_NO_COMMENT ->  YesNoCommentQuestionView(context, question)
            QuestionType.OCR -> OcrQuestionView(context, question)
            // This branch alone passes checklistViewModel through; every other constructor takes
            // just the context and the question.
            QuestionType.GROUP_QUESTION -> GroupQuestionView(context, question, checklistViewModel)
            else -> throw IllegalArgumentException("Unsupported question type")
        }
    }
}
