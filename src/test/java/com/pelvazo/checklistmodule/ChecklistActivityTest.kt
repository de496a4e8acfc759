package com.pelvazo.checklistmodule

import android.widget.RadioButton
import android.widget.TextView
import com.pelvazo.checklistmodule.ui.questions.DropDownQuestionView
import com.pelvazo.checklistmodule.ui.questions.GroupQuestionView
import com.pelvazo.checklistmodule.ui.questions.YesNoCommentQuestionView
import com.pelvazo.checklistmodule.ui.questions.YesNoQuestionView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ChecklistActivityTest : ChecklistTestBase() {

    private fun texts() = (0 until questions().childCount).map { questions().getChildAt(it).findViewById<TextView>(R.id.questionText).text.toString() }

    @Test
    fun opensWithItsQuestionsInOrder() {
        loaded()
        assertEquals("Are all exits clear?", texts()[0])
        assertEquals("Protective equipment", question<GroupQuestionView>().byId<TextView>(R.id.txtHeader).text.toString())
        assertEquals("Read the meter", texts()[13])
    }

    @Test
    fun submitWithARequiredAnswerMissingShowsTheMessageAndSendsNothing() {
        loaded()
        activity.findViewById<android.view.View>(R.id.submit).performClick()
        waitUntil("toast") { ShadowToast.getLatestToast() != null }
        assertEquals("Please fill all the required fields", ShadowToast.getTextOfLatestToast())
        assertEquals(0, state().getAsJsonArray("checklist_instances").size())
    }

    @Test
    fun answeringAllAndSubmittingRecordsTheInstanceItsAnswersAndTheCompleteStatus() {
        loaded()
        question<YesNoQuestionView>().byId<RadioButton>(R.id.radioYes).performClick()
        question<YesNoCommentQuestionView>().byId<RadioButton>(R.id.radioYes).performClick()
        question<DropDownQuestionView>().byId<android.view.View>(R.id.editButton).performClick()
        ShadowAlertDialog.getLatestAlertDialog().listView.performItemClick(null, 1, 0)
        question<GroupQuestionView>().byId<android.widget.LinearLayout>(R.id.fragment_group_container)
            .getChildAt(0).findViewById<RadioButton>(R.id.radioNo).performClick()
        sign()
        activity.findViewById<android.view.View>(R.id.submit).performClick()
        waitUntil("the checklist to return") { activity.isFinishing }

        val instance = state().getAsJsonArray("checklist_instances").single().asJsonObject
        assertEquals(instance["slug"].asString, resultSlug())
        assertEquals(4, instance["status_id"].asInt)
        assertEquals("Yes", answerTo(501)["response"].asString)
        assertEquals("Good", answerTo(504)["response"].asString)
        assertEquals("No", answerTo(601)["response"].asString)
        assertTrue(answerTo(601)["meta_data"].asString.startsWith("question_group:ppe-group"))
        assertEquals(16, answers().size)
    }
}
