/*
 * Registers a DefaultQuestionViewFactory with the question repository for each of fourteen
 * question types, creating one factory per type. The JvmName annotation fixes the Java class name
 * under which this top-level function is compiled.
 */
@file:JvmName("DefaultQuestionViewFactoryKt")

package com.pelvazo.tasks.checklist.helper

import com.pelvazo.tasks.checklist.repository.QuestionRepository
import com.pelvazo.tasks.checklist.ui.model.QuestionType

/**
 * Initializes the repository with all supported question types.
 */
fun initializeQuestionRepository() {
    val repo = QuestionRepository.getInstance()
    // Register all question types with the default factory
    repo.registerViewFactory(QuestionType.YES_NO, DefaultQuestionViewFactory())
    // The registered types are the same fourteen that the factory's when branches handle, so the
    // factory can build a view for every type registered here.
    repo.registerViewFactory(QuestionType.YES_NO_COMMENT, DefaultQuestionViewFactory())
    repo.registerViewFactory(QuestionType.CHECKBOX, DefaultQuestionViewFactory())
    repo.registerViewFactory(QuestionType.DROP_DOWN, DefaultQuestionViewFactory())
    repo.registerViewFactory(QuestionType.TEXT, DefaultQuestionViewFactory())
    repo.registerViewFactory(QuestionType.PHOTO, DefaultQuestionViewFactory())
    repo.registerViewFactory(QuestionType.SCAN_NFC, DefaultQuestionViewFactory())
    repo.registerViewFactory(QuestionType.SCAN_BARCODE, DefaultQuestionViewFactory())
    repo.registerViewFactory(QuestionType.SIGNATURE, DefaultQuestionViewFactory())
    repo.registerViewFactory(QuestionType.VOICE_NOTE, DefaultQuestionViewFactory())
    repo.registerViewFactory(QuestionType.INFORMATION, DefaultQuestionViewFactory())
    repo.registerViewFactory(QuestionType.OCR, DefaultQuestionViewFactory())
    repo.registerViewFactory(QuestionType.OVERLAY, DefaultQuestionViewFactory())
    // DefaultQuestionViewFactory holds no state, so the separate instances registered here all
    // behave the same as a single shared one would.
    repo.registerViewFactory(QuestionType.GROUP_QUESTION, DefaultQuestionViewFactory())
}
