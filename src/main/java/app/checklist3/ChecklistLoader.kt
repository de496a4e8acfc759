/*
 * Loads the answer for every checklist item concurrently through the fragment, then stamps the
 * current question with a load time. Items whose group contains "question_group" are expanded into
 * one Answer per parsed question, and each of those is loaded on the IO dispatcher. Other items
 * are loaded unchanged on the caller's scope. load suspends until all loads finish, then waits ten
 * seconds, then launches the time update in the view model's scope without awaiting it.
 */
package app.checklist3

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ChecklistLoader(
    private val items: ArrayList<Answer>,
    private val fragment: ChecklistFragment
) {
    suspend fun load(scope: CoroutineScope) {
        // Synchronized so concurrent additions cannot corrupt the list, although the loop itself
        // adds from a single coroutine.
        val deferredResults = java.util.Collections.synchronizedList(ArrayList<kotlinx.coroutines.Deferred<Unit>>())

        items.forEach { item ->
            if (item.group.contains("question_group")) {
                // A group packs its questions, alerts, ids and orders as "|"-separated lists
                val questions = item.question.split("|").map { it.trim() }.filter { it.isNotEmpty() }
                val alerts = item.alert?.split("|")?.map { it.trim() }?.filter { it.isNotEmpty() } ?: emptyList()
                val questionIds = item.questionIds.split("|").map { it.trim() }.filter { it.isNotEmpty() }
                val questionOrders = item.questionOrders.split("|").map { it.trim() }.filter { it.isNotEmpty() }

                // Indexes follow the questions list, so a missing alert, id or order at the same
                // index becomes empty. A question whose id is not an integer is dropped: questions
                // "A|B" with ids "7|x" yield only A, with id 7.
                val groupAnswers = questions.mapIndexedNotNull { index, question ->
                    val alert = alerts.getOrNull(index) ?: ""
                    val questionId = questionIds.getOrNull(index) ?: ""
                    val questionOrder = questionOrders.getOrNull(index) ?: ""
                    val tag = "question_group:${item.groupId},checklist_question_id:$questionId,question_order:$questionOrder"
                    val parsedId = questionId.toIntOrNull() ?: return@mapIndexedNotNull null
                    Answer(item.id, parsedId, question, alert.ifEmpty { null }, tag, null, null, null)
                }

                groupAnswers.forEach { answer ->
                    deferredResults.add(scope.async(Dispatchers.IO) {
                        fragment.loadQuestionAnswer(answer)
                    })
                }
            } else {
                deferredResults.add(scope.async {
                    fragment.loadAnswer(item)
                })
            }
        }

        // Wait for all launched tasks to finish
        deferredResults.awaitAll()

        delay(10000)

        // Record the load time in the background
        val viewModel = fragment.getChecklistViewModel()
        // The index is read after every load has finished, so it reflects the fragment's position
        // at that moment.
        val position = fragment.questionIndex
        val timestamp = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(System.currentTimeMillis()))
        viewModel.viewModelScope.launch {
            viewModel.updateAnswerTime(position, timestamp)
        }
    }
}
