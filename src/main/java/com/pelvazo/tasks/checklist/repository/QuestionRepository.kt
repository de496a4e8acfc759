/*
 * Keeps one shared registry that maps each QuestionType to a QuestionViewFactory and builds
 * question views through it. Factories must be registered before createQuestionView is asked for
 * their type.
 */
package com.pelvazo.tasks.checklist.repository

import android.content.Context
import com.pelvazo.tasks.checklist.helper.getQuestionType
import com.pelvazo.tasks.checklist.interfaces.QuestionView
import com.pelvazo.tasks.checklist.interfaces.QuestionViewFactory
import com.pelvazo.tasks.checklist.ui.model.Question
import com.pelvazo.tasks.checklist.ui.model.QuestionType
import com.pelvazo.tasks.checklist.viewmodel.ChecklistViewModel

class QuestionRepository private constructor() {
    private val viewFactories = mutableMapOf<QuestionType, QuestionViewFactory>()

    companion object {
        @Volatile
        private var instance: QuestionRepository? = null

        fun getInstance(): QuestionRepository {
            // Double-checked locking: the volatile read skips the lock once the instance exists,
            // and the second check inside the lock stops two threads from each creating one.
            return instance ?: synchronized(this) {
                instance ?: QuestionRepository().also { instance = it }
            }
        }
    }

    fun registerViewFactory(type: QuestionType, factory: QuestionViewFactory) {
        // Registering a type again replaces its earlier factory.
        viewFactories[type] = factory
    }

    fun createQuestionView(question: Question, context: Context, checklistViewModel: ChecklistViewModel): QuestionView {
        val type = question.questionTypeId.getQuestionType()
        // The type comes from the question's numeric id. A type with no registered factory throws
        // IllegalArgumentException rather than returning a view.
        val factory = viewFactories[type]
            ?: throw IllegalArgumentException("No factory registered for type: $type")

        return factory.createView(question, context, checklistViewModel)
    }
}
