package com.pelvazo.checklistmodule.interfaces

import android.content.Context
import com.pelvazo.checklistmodule.ui.model.Answer
import com.pelvazo.checklistmodule.ui.model.Question
import com.pelvazo.checklistmodule.viewmodel.ChecklistViewModel

/** A question's view on the checklist: its answer, its check and its error mark. */
interface QuestionView {
    fun getQuestionId(): Int
    fun getAnswer(): Answer?
    fun validate(): Boolean
    fun setError(error: String?)
    fun isRequired(): Int
}

interface QuestionViewFactory {
    fun createView(question: Question, context: Context, checklistViewModel: ChecklistViewModel): QuestionView
}
