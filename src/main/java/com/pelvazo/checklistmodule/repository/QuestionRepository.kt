/*
 * Keeps one process-wide registry that maps question types to view factories. Callers register a
 * factory for each QuestionType with registerViewFactory. createQuestionView then resolves a
 * question's type id and hands the work to that factory, so registration must happen before any
 * view of that type is requested.
 */
package com.pelvazo.checklistmodule.repository

import android.content.Context
import com.pelvazo.checklistmodule.helper.getQuestionType
import com.pelvazo.checklistmodule.interfaces.QuestionView
import com.pelvazo.checklistmodule.interfaces.QuestionViewFactory
import com.pelvazo.checklistmodule.ui.model.Question
import com.pelvazo.checklistmodule.ui.model.QuestionType
import com.pelvazo.checklistmodule.viewmodel.ChecklistViewModel

/**
 * Repository for creating and managing question views
 */
class QuestionRepository private constructor() {

    companion object {
        @Volatile
        private var instance: QuestionRepository? = null

        fun getInstance(): QuestionRepository {
            // Double-checked locking: @Volatile makes the instance written inside the lock visible
            // to other threads, and the second null check stops two threads from each creating
            // one.
            return instance ?: synchronized(this) {
                instance ?: QuestionRepository().also { instance = it }
            }
        }
    }

    /**
     * Holds one factory per type; registering again for the same type replaces the earlier
     * factory.
     */
    private val viewFactories = mutableMapOf<QuestionType, QuestionViewFactory>()

    /**
     * Register a factory for a specific question type
     */
    fun registerViewFactory(type: QuestionType, factory: QuestionViewFactory) {
        viewFactories[type] = factory
    }

    /**
     * Create a question view based on question type
     */
    fun createQuestionView(
        question: Question,
        context: Context,
        checklistViewModel: ChecklistViewModel
    ): QuestionView {
        val type = getQuestionType(question.questionTypeId)
        // A type with no registered factory throws IllegalArgumentException naming the type,
        // rather than returning a default view.
        val factory = viewFactories[type] ?: throw IllegalArgumentException("No factory registered for type: $type")
        return factory.createView(question, context, checklistViewModel)
    }
}
