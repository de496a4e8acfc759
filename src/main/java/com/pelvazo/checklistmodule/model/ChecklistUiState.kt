/*
 * Immutable screen state whose defaults give a not-loading state with no questions, error or
 * answers.
 */
package com.pelvazo.checklistmodule.model

data class ChecklistUiState(
    val isLoading: Boolean = false,
    val questions: QuestionResponse? = null,
    val errorMessage: String? = null,
    val answers: Map<String, QuestionResponse> = emptyMap()
)
