package com.pelvazo.checklistmodule

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import android.view.View
import android.widget.RadioButton
import com.pelvazo.checklistmodule.ui.BarcodeActivity
import com.pelvazo.checklistmodule.ui.NfcActivity
import com.pelvazo.checklistmodule.ui.OverlayActivity
import com.pelvazo.checklistmodule.ui.RecordVoiceNote
import com.pelvazo.checklistmodule.ui.SignatureActivity
import com.pelvazo.checklistmodule.ui.TakePhoto
import com.pelvazo.checklistmodule.ui.questions.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CaptureQuestionsTest : ChecklistTestBase() {

    private fun loaded() = launch().also {
        waitUntil("questions") { questions().childCount == 14 }
        waitUntil("group") { question<GroupQuestionView>().byId<android.widget.LinearLayout>(R.id.fragment_group_container).childCount == 2 }
    }

    /** Clicks a question's button, checks which activity it starts and hands that activity's result back. */
    private fun capture(button: View, expected: Class<*>, code: Int, data: Intent?) {
        button.performClick()
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(expected.name, started.intent.component!!.className)
        shadowOf(activity).receiveResult(started.intent, code, data)
        waitUntil("the result") { true }
    }

    private fun file(name: String) = File(activity.filesDir, name).apply { writeText("data of $name") }

    private fun answerRequiredAndSubmit() {
        question<YesNoQuestionView>().byId<RadioButton>(R.id.radioYes).performClick()
        question<YesNoCommentQuestionView>().byId<RadioButton>(R.id.radioYes).performClick()
        question<DropDownQuestionView>().byId<View>(R.id.editButton).performClick()
        ShadowAlertDialog.getLatestAlertDialog().listView.performItemClick(null, 1, 0)
        question<GroupQuestionView>().byId<android.widget.LinearLayout>(R.id.fragment_group_container)
            .getChildAt(0).findViewById<RadioButton>(R.id.radioYes).performClick()
        activity.findViewById<View>(R.id.submit).performClick()
        waitUntil("the checklist to return") { activity.isFinishing }
    }

    private fun fileFields(questionId: Int) = answerTo(questionId).getAsJsonArray("files").map { it.asJsonObject["field"].asString }

    @Test
    fun capturesComeBackIntoTheirAnswersAndReachTheServerWithTheirFiles() {
        loaded()
        capture(question<PhotoQuestionView>().byId(R.id.photoButton), TakePhoto::class.java, Activity.RESULT_OK,
            Intent().putExtra("filePath", file("gate.jpg").path))
        capture(question<SignatureQuestionView>().byId(R.id.signingButton), SignatureActivity::class.java, Activity.RESULT_OK,
            Intent().putExtra("signaturePath", "signature:" + file("sign.png").path))
        capture(question<VoiceNoteQuestionView>().byId(R.id.voiceNoteButton), RecordVoiceNote::class.java, Activity.RESULT_OK,
            Intent().putExtra("voiceNoteFile", file("note.3gp").path))
        capture(question<OverlayImageQuestionView>().byId(R.id.overlayButton), OverlayActivity::class.java, Activity.RESULT_OK,
            Intent().putExtra("overlayImage", file("plan.png").path))
        capture(question<ScanBarcodeQuestionView>().byId(R.id.scanBarcodeButton), BarcodeActivity::class.java, Activity.RESULT_OK,
            Intent().putExtra("barcode", "ASSET-42"))
        capture(question<ScanNfcQuestionView>().byId(R.id.scanNfcButton), NfcActivity::class.java, Activity.RESULT_OK,
            Intent().putExtra("tagId", 1))
        answerRequiredAndSubmit()

        assertEquals(listOf("photo[]"), fileFields(508))
        assertEquals(listOf("signature"), fileFields(509))
        assertEquals(listOf("voice_note[]"), fileFields(510))
        assertEquals(listOf("overlay_image"), fileFields(511))
        assertEquals("ASSET-42", answerTo(512)["response"].asString)
        assertEquals("1", answerTo(513)["response"].asString)
    }

    @Test
    fun aCancelledCaptureLeavesTheAnswerEmpty() {
        loaded()
        capture(question<PhotoQuestionView>().byId(R.id.photoButton), TakePhoto::class.java, Activity.RESULT_CANCELED, null)
        answerRequiredAndSubmit()
        assertTrue(fileFields(508).isEmpty())
    }

    private fun nfcScan(tagId: String): NfcActivity {
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        val mime = "application/vnd.pelvazo.site_id"
        val c = Robolectric.buildActivity(NfcActivity::class.java, Intent().putExtra("mimeType", mime)).setup()
        val nfc = c.get()
        val record = NdefRecord.createMime(mime, tagId.toByteArray())
        c.newIntent(Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).setType(mime)
            .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, arrayOf(NdefMessage(record))))
        waitUntil("the tag lookup") { nfc.isFinishing }
        return nfc
    }

    @Test
    fun anNdefTagIsLookedUpAndAnUnknownOneShowsTheLookupError() {
        deviceToken().let { app.storage.DeviceStorage(RuntimeEnvironment.getApplication()).saveDeviceToken(it) }
        app.storage.DeviceStorage(RuntimeEnvironment.getApplication()).savePortalUrl("https://portal.example.invalid/")
        val known = nfcScan("5001")
        assertEquals("Harbour gate tag", shadowOf(known).resultIntent.getStringExtra("tagName"))
        nfcScan("9999")
        assertEquals("Tag is not found", ShadowToast.getTextOfLatestToast())
    }
}
