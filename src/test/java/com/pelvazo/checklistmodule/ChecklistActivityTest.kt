/*
 * Drives the checklist screen through its question views and submit button, then checks what was
 * recorded. Each test calls loaded() or launch() to show the checklist, answers through radio
 * clicks and dialogs, and submits. Results are read back from state() as checklist_instances and
 * through answerTo() and answers(). Tests that edit the data restart the server before loading, so
 * the checklist is built from the edited copy. Comment edits and submission are awaited with
 * waitUntil rather than checked straight after the click.
 */
package com.pelvazo.checklistmodule

import android.app.AlertDialog
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import com.pelvazo.android.tasks.AppTestSupport
import com.pelvazo.checklistmodule.ui.questions.DropDownQuestionView
import com.pelvazo.checklistmodule.ui.questions.GroupQuestionView
import com.pelvazo.checklistmodule.ui.questions.ScanBarcodeQuestionView
import com.pelvazo.checklistmodule.ui.questions.YesNoCommentQuestionView
import com.pelvazo.checklistmodule.ui.questions.YesNoQuestionView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ChecklistActivityTest : ChecklistTestBase() {

    /**
     * Children are the group's member question views in display order: index 0 is the yes/no 601,
     * index 1 the checkbox 603 and index 2 the dropdown 602.
     */
    private fun group() = question<GroupQuestionView>().byId<LinearLayout>(R.id.fragment_group_container)

    /**
     * Types the text into the comment dialog's EditText and confirms it, then waits until the
     * question's comment line shows the same text.
     */
    private fun comment(text: String) {
        question<YesNoCommentQuestionView>().byId<View>(R.id.editCommentButton).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        (shadowOf(dialog).view as EditText).setText(text)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil("the comment") { question<YesNoCommentQuestionView>().byId<TextView>(R.id.commentText).text.toString() == text }
    }

    /** Every required question but the yes/no with comment (502): 501 Yes, the dropdown's first choice, the group's yes/no No, the signature. */
    private fun answerTheOtherRequiredQuestions() {
        question<YesNoQuestionView>().byId<RadioButton>(R.id.radioYes).performClick()
        question<DropDownQuestionView>().byId<View>(R.id.editButton).performClick()
        ShadowAlertDialog.getLatestAlertDialog().listView.performItemClick(null, 1, 0)
        // The group's first member, 601, is answered No; the full submit test checks that value.
        group().getChildAt(0).findViewById<RadioButton>(R.id.radioNo).performClick()
        sign()
    }

    /**
     * The activity finishing is how these tests tell that a submit was accepted, so this helper is
     * used only once every required answer is given.
     */
    private fun submit() {
        activity.findViewById<View>(R.id.submit).performClick()
        waitUntil("the checklist to return") { activity.isFinishing }
    }

    /**
     * The question text of each top-level row in display order, so index 13 is the fourteenth row.
     */
    private fun texts() = (0 until questions().childCount).map { questions().getChildAt(it).findViewById<TextView>(R.id.questionText).text.toString() }

    @Test
    fun opensWithItsQuestionsInOrder() {
        loaded()
        assertEquals("Are all exits clear?", texts()[0])
        assertEquals("Protective equipment", question<GroupQuestionView>().byId<TextView>(R.id.txtHeader).text.toString())
        assertEquals("Read the meter", texts()[13])
        // N/A only where the options allow it: 501 does; 502 and the group's yes/no (601) don't.
        assertEquals(View.VISIBLE, question<YesNoQuestionView>().byId<View>(R.id.radioNa).visibility)
        assertEquals(View.GONE, question<YesNoCommentQuestionView>().byId<View>(R.id.radioNa).visibility)
        assertEquals(View.GONE, question<GroupQuestionView>().byId<LinearLayout>(R.id.fragment_group_container).getChildAt(0).findViewById<View>(R.id.radioNa).visibility)
        // The dropdown's edit and photo buttons: a placeholder and a word of their own.
        val buttons = listOf(R.id.editButton, R.id.photoButton).map { question<DropDownQuestionView>().byId<ImageButton>(it) }
        assertEquals(listOf("Edit", "Take photo"), buttons.map { it.contentDescription })
        // Both buttons use GradientDrawables, and their fill colours must differ, so each button
        // is told apart by colour as well as by its description.
        assertTrue((buttons[0].drawable as GradientDrawable).color != (buttons[1].drawable as GradientDrawable).color)
    }

    @Test
    fun submitWithARequiredAnswerMissingShowsTheMessageAndSendsNothing() {
        loaded()
        // Submits with nothing answered at all.
        activity.findViewById<android.view.View>(R.id.submit).performClick()
        waitUntil("toast") { ShadowToast.getLatestToast() != null }
        assertEquals("Please fill all the required fields", ShadowToast.getTextOfLatestToast())
        // "Required" by the unanswered required yes/no; the optional barcode question shows none.
        assertTrue(question<YesNoQuestionView>().byId<TextView>(R.id.requiredText).run { isShown && text == "Required" })
        assertTrue(!question<ScanBarcodeQuestionView>().byId<View>(R.id.requiredText).isShown)
        // The refused submit records no checklist instance.
        assertEquals(0, state().getAsJsonArray("checklist_instances").size())
    }

    @Test
    fun answeringAllAndSubmittingRecordsTheInstanceItsAnswersAndTheCompleteStatus() {
        loaded()
        // 502 gets its choice before any comment, and the recorded response joins the two as "Yes
        // - first, second".
        question<YesNoCommentQuestionView>().byId<RadioButton>(R.id.radioYes).performClick()
        // The comment edited twice: the response keeps the choice and the latest comment.
        listOf("first", "first, second").forEach { comment(it) }
        // A change of choice afterwards keeps the comment.
        listOf(R.id.radioNo, R.id.radioYes).forEach { question<YesNoCommentQuestionView>().byId<RadioButton>(it).performClick() }
        // The group's children answered out of their id order (602, then 601), the checkbox between them (603) left blank.
        group().getChildAt(2).findViewById<View>(R.id.editButton).performClick()
        // Item position 1 in the dropdown's dialog is the one recorded below as "Yellow" for 602.
        ShadowAlertDialog.getLatestAlertDialog().listView.performItemClick(null, 1, 0)
        answerTheOtherRequiredQuestions()
        submit()

        // single() also asserts that this submit recorded exactly one instance.
        val instance = state().getAsJsonArray("checklist_instances").single().asJsonObject
        assertEquals(instance["slug"].asString, resultSlug())
        // status_id 4 is the status the test name calls complete.
        assertEquals(4, instance["status_id"].asInt)
        assertEquals("Yes", answerTo(501)["response"].asString)
        assertEquals("Yes - first, second", answerTo(502)["response"].asString)
        assertEquals("Good", answerTo(504)["response"].asString)
        assertEquals("No", answerTo(601)["response"].asString)
        // A group member's meta_data starts with the group's slug, ppe-group here.
        assertTrue(answerTo(601)["meta_data"].asString.startsWith("question_group:ppe-group"))
        assertEquals("Yellow", answerTo(602)["response"].asString)
        // The blank checkbox 603 produces no answer row at all, rather than an empty one.
        assertTrue(answers().none { it["question_id"].asString == "603" })
        // This total holds only for the unedited data with the answers given above.
        assertEquals(16, answers().size)
    }

    @Test
    fun twoGroupQuestionsEachShowTheirOwnGroup() {
        // A second group of one question, asked by a second group question, in a data file of the test's own.
        server = AppTestSupport.restartOnEditedData(server) {
            val groups = it.getAsJsonArray("question_groups")
            // The copy keeps only the first question of the first group. remove(2) runs before
            // remove(1) so that the first removal doesn't shift the index of the second. The
            // question kept is renamed to tell the two groups apart.
            groups.add(groups[0].deepCopy().asJsonObject.apply {
                addProperty("slug", "vehicle-group")
                getAsJsonArray("questions").run { remove(2); remove(1); this[0].asJsonObject.addProperty("question", "Tyres checked?") }
            })
            val checklist = it.getAsJsonArray("checklists")[0].asJsonObject.getAsJsonArray("questions")
            // Copies the checklist entry at index 6, the group question, gives it new ids and
            // order 16, and points its options at the new group's slug.
            checklist.add(checklist[6].deepCopy().asJsonObject.apply { addProperty("id", 86); addProperty("question_id", 516); addProperty("question_order", 16); addProperty("options", "vehicle-group") })
        }
        launch()
        // 16 rows, which include the added group question.
        waitUntil("questions") { questions().childCount == 16 }
        val groups = (0 until 16).map { questions().getChildAt(it) }.filterIsInstance<GroupQuestionView>().map { it.byId<LinearLayout>(R.id.fragment_group_container) }
        // The members of each group appear after the rows do, so their counts are read only once
        // both containers are non-empty.
        waitUntil("both groups") { groups.all { it.childCount > 0 } }
        // The first group shows its three members, and the copy shows only the one it kept.
        assertEquals(listOf(3, 1), groups.map { it.childCount })
        assertEquals("Tyres checked?", groups[1].getChildAt(0).findViewById<TextView>(R.id.questionText).text.toString())
    }

    @Test
    fun anOptionalYesNoWithCommentNeedsACommentOnlyWhenNoIsChosen() {
        // 502 made optional in a data file of the test's own.
        server = AppTestSupport.restartOnEditedData(server) {
            // Index 1 of the checklist's questions is 502, and required 0 makes it optional.
            it.getAsJsonArray("checklists")[0].asJsonObject.getAsJsonArray("questions")[1].asJsonObject.addProperty("required", 0)
        }
        // Left unanswered, it lets the checklist through.
        loaded()
        answerTheOtherRequiredQuestions()
        submit()
        // Instance counts add up across loads on the same server: one here, still one after the
        // refused submit, then two after the accepted one.
        assertEquals(1, state().getAsJsonArray("checklist_instances").size())
        // No without a comment is refused; with a comment it goes through.
        loaded()
        answerTheOtherRequiredQuestions()
        question<YesNoCommentQuestionView>().byId<RadioButton>(R.id.radioNo).performClick()
        activity.findViewById<View>(R.id.submit).performClick()
        // A No without a comment is refused with the same toast as a missing required answer.
        waitUntil("toast") { ShadowToast.getTextOfLatestToast() == "Please fill all the required fields" }
        // This row's required text states the comment rule instead of "Required".
        assertTrue(question<YesNoCommentQuestionView>().byId<TextView>(R.id.requiredText).run { isShown && text == "Answer 'No' requires a comment" })
        assertEquals(1, state().getAsJsonArray("checklist_instances").size())
        comment("lid missing")
        submit()
        assertEquals(2, state().getAsJsonArray("checklist_instances").size())
        // last picks 502's answer from the latest submission.
        assertEquals("No - lid missing", answers().last { it["question_id"].asString == "502" }["response"].asString)
    }
}
