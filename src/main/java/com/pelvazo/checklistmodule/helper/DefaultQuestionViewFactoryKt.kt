/*
 * Registers DefaultQuestionViewFactory with the QuestionRepository for each question type it can
 * build, and resolves numeric type ids to QuestionType entries.
 */
package com.pelvazo.checklistmodule.helper

import com.pelvazo.checklistmodule.repository.QuestionRepository
import com.pelvazo.checklistmodule.ui.model.QuestionType

/**
 * Each of the fourteen types named in the when of DefaultQuestionViewFactory.createView gets its
 * own new factory instance here, although that factory keeps no state. UNKNOWN is left
 * unregistered, which matches the branch in createView that throws for it.
 */
fun initializeQuestionRepository() {
    val repository = QuestionRepository.getInstance()
    repository.registerViewFactory(QuestionType.YES_NO, DefaultQuestionViewFactory())
    repository.registerViewFactory(QuestionType.YES_NO_COMMENT, DefaultQuestionViewFactory())
    repository.registerViewFactory(QuestionType.CHECKBOX, DefaultQuestionViewFactory())
    repository.registerViewFactory(QuestionType.DROP_DOWN, DefaultQuestionViewFactory())
    repository.registerViewFactory(QuestionType.TEXT, DefaultQuestionViewFactory())
    repository.registerViewFactory(QuestionType.PHOTO, DefaultQuestionViewFactory())
    repository.registerViewFactory(QuestionType.SCAN_NFC, DefaultQuestionViewFactory())
    repository.registerViewFactory(QuestionType.SCAN_BARCODE, DefaultQuestionViewFactory())
    repository.registerViewFactory(QuestionType.SIGNATURE, DefaultQuestionViewFactory())
    repository.registerViewFactory(QuestionType.VOICE_NOTE, DefaultQuestionViewFactory())
    repository.registerViewFactory(QuestionType.INFORMATION, DefaultQuestionViewFactory())
    repository.registerViewFactory(QuestionType.OCR, DefaultQuestionViewFactory())
    repository.registerViewFactory(QuestionType.OVERLAY, DefaultQuestionViewFactory())
    repository.registerViewFactory(QuestionType.GROUP_QUESTION, DefaultQuestionViewFactory())


}

/** The question type with this id; an id no type has is UNKNOWN. */
fun getQuestionType(id: Int): QuestionType = QuestionType.entries.firstOrNull { it.id == id } ?: QuestionType.UNKNOWN
