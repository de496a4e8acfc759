package com.pelvazo.checklistmodule

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.camera.core.ImageCapture
import androidx.exifinterface.media.ExifInterface
import com.google.zxing.client.android.Intents
import com.pelvazo.android.tasks.AppTestSupport
import com.pelvazo.checklistmodule.ui.BarcodeActivity
import com.pelvazo.checklistmodule.ui.NfcActivity
import com.pelvazo.checklistmodule.ui.OverlayActivity
import com.pelvazo.checklistmodule.ui.PhotoViewerActivity
import com.pelvazo.checklistmodule.ui.RecordVoiceNote
import com.pelvazo.checklistmodule.ui.TakeOcrActivity
import com.pelvazo.checklistmodule.ui.TakeOcrCaptureCallback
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CaptureQuestionsTest : ChecklistTestBase() {

    private fun answerRequiredAndSubmit() {
        question<YesNoQuestionView>().byId<RadioButton>(R.id.radioYes).performClick()
        question<YesNoCommentQuestionView>().byId<RadioButton>(R.id.radioYes).performClick()
        question<DropDownQuestionView>().byId<View>(R.id.editButton).performClick()
        ShadowAlertDialog.getLatestAlertDialog().listView.performItemClick(null, 1, 0)
        question<GroupQuestionView>().byId<android.widget.LinearLayout>(R.id.fragment_group_container)
            .getChildAt(0).findViewById<RadioButton>(R.id.radioYes).performClick()
        activity.findViewById<View>(R.id.submit).performClick()
    }

    /** The uploaded files of an answer: their field names, each checked to hold what was captured. */
    private fun fileFields(questionId: Int) = answerTo(questionId).getAsJsonArray("files").map {
        assertTrue(File(it.asJsonObject["path"].asString).length() > 0)
        it.asJsonObject["field"].asString
    }

    private fun image(file: File) = file.apply {
        parentFile!!.mkdirs()
        outputStream().use { Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, it) }
        // Taken upright in portrait: the sensor's landscape pixels and a turn of 90 degrees in EXIF, as CameraX saves it.
        ExifInterface(this).apply { setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_ROTATE_90.toString()); saveAttributes() }
    }

    /** The width and height of the photo a capture screen returns, halved and turned upright. */
    private fun returnedSize(screen: Activity) = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        .also { BitmapFactory.decodeFile(shadowOf(screen).resultIntent.getStringExtra(TakePhoto.EXTRA_PHOTO_PATH), it) }.let { listOf(it.outWidth, it.outHeight) }

    /** BarcodeActivity starts zxing's scanner; the scanner's result intent comes back to it. */
    private fun scan(button: View, result: Intent) {
        val scanner = open(button, BarcodeActivity::class.java).get()
        val zxing = shadowOf(scanner).nextStartedActivityForResult
        assertEquals(Intents.Scan.ACTION, zxing.intent.action)
        shadowOf(scanner).receiveResult(zxing.intent, Activity.RESULT_OK, result.putExtra(Intents.Scan.RESULT_FORMAT, "CODE_128"))
        done(scanner)
    }

    private fun ndef(c: ActivityController<NfcActivity>, tagId: String, type: String? = null): NfcActivity {
        val nfc = c.get()
        val mime = type ?: nfc.intent.getStringExtra("mimeType")
        c.newIntent(Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).setType(mime)
            .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, arrayOf(NdefMessage(NdefRecord.createMime(mime, tagId.toByteArray())))))
        waitUntil("the tag lookup") { nfc.isFinishing }
        return nfc
    }

    @Test
    fun eachCaptureActivityOpensFromItsQuestionAndItsFileReachesTheServer() {
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        // Android creates Picasso's provider at start; Robolectric only on request.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider::class.java)
        loaded()

        sign()

        val recorder = open(question<VoiceNoteQuestionView>().byId(R.id.voiceNoteButton), RecordVoiceNote::class.java).get()
        recorder.findViewById<View>(R.id.btnRecord).performClick()
        recorder.findViewById<View>(R.id.btnStop).performClick()
        recorder.findViewById<View>(R.id.btnSubmit).performClick()
        // Robolectric's media recorder writes no audio: the bytes a microphone records go to its output file.
        File(shadowOf(recorder).resultIntent.getStringExtra("voiceNoteFile")!!).writeText("recorded audio")
        done(recorder)

        // The plan image is not on the device: it is fetched from the stand-in, through AppConfig.baseUrl.
        val overlay = open(question<OverlayImageQuestionView>().byId(R.id.overlayButton), OverlayActivity::class.java).get()
        val plan = overlay.findViewById<android.widget.ImageView>(R.id.image_overlay_pad)
        // Picasso batches its results on a 200 ms delay, which runs as Robolectric's clock moves.
        waitUntil("the plan image") { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); plan.drawable != null }
        assertEquals(400, plan.drawable.intrinsicWidth)
        plan.stroke()
        overlay.findViewById<View>(R.id.submit).performClick()
        done(overlay)

        val barcodes = (0 until questions().childCount).map { questions().getChildAt(it) }.filterIsInstance<ScanBarcodeQuestionView>()
        scan(barcodes[0].byId(R.id.scanBarcodeButton), Intent().putExtra(Intents.Scan.RESULT, "ASSET-42"))
        // An ID barcode with too few fields, then a 720-byte licence card: the stand-in decoder returns null; the answer keeps its value.
        scan(barcodes[1].byId(R.id.scanBarcodeButton), Intent().putExtra(Intents.Scan.RESULT, "Smith|Jo"))
        scan(barcodes[1].byId(R.id.scanBarcodeButton), Intent().putExtra(Intents.Scan.RESULT, "card").putExtra(Intents.Scan.RESULT_BYTES, ByteArray(720)))
        assertEquals("Capture Success!", barcodes[1].byId<TextView>(R.id.statusText).text.toString())

        done(ndef(open(question<ScanNfcQuestionView>().byId(R.id.scanNfcButton), NfcActivity::class.java), "5001"))

        answerRequiredAndSubmit()
        waitUntil("the checklist to return") { activity.isFinishing }
        assertEquals(listOf("signature"), fileFields(509))
        assertEquals(listOf("voice_note[]"), fileFields(510))
        assertEquals(listOf("overlay_image"), fileFields(511))
        assertEquals("ASSET-42", answerTo(512)["response"].asString)
        assertEquals("1", answerTo(513)["response"].asString)
        assertEquals("Not Answered", answerTo(515)["response"].asString)
    }

    @Test
    fun aCancelledCaptureLeavesTheAnswerEmptyAndARequiredOneBlocksSubmit() {
        loaded()
        // No camera here: CameraX binds nothing, the screen stays open and back cancels.
        val camera = open(question<PhotoQuestionView>().byId(R.id.photoButton), TakePhoto::class.java).get()
        waitUntil("the camera provider") { true }
        camera.onBackPressed()
        done(camera)
        val signature = open(question<SignatureQuestionView>().byId(R.id.signingButton), com.pelvazo.checklistmodule.ui.SignatureActivity::class.java).get()
        signature.onBackPressed()
        done(signature)
        answerRequiredAndSubmit()
        waitUntil("toast") { ShadowToast.getTextOfLatestToast() == "Please fill all the required fields" }
        assertEquals(0, state().getAsJsonArray("checklist_instances").size())
    }

    @Test
    fun aCaptureShowsItsReviewEntryAndARetakeFromTheReviewKeepsTheCamera() {
        loaded()
        val photo = question<PhotoQuestionView>()
        // A cancelled capture first: it does not count toward the question's one photo.
        open(photo.byId(R.id.photoButton), TakePhoto::class.java).get().also { it.onBackPressed(); done(it) }
        val camera = open(photo.byId(R.id.photoButton), TakePhoto::class.java).get()
        // What the capture callback runs once CameraX has saved the picture (no camera here to take one).
        TakePhoto::class.java.getDeclaredField("photoFile").apply { isAccessible = true }.set(camera, image(File(camera.filesDir, "images/gate.jpg")))
        camera.processAndCompressImage()
        assertEquals(listOf(75, 100), returnedSize(camera))
        done(camera)
        assertTrue(photo.byId<TextView>(R.id.statusText).text == "Photos Captured 1/1" && !photo.byId<View>(R.id.photoButton).isEnabled)
        val review = photo.byId<TextView>(R.id.reviewText)
        assertTrue(review.isShown && review.text == "Review photos")
        review.performClick()
        val intent = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(PhotoViewerActivity::class.java.name, intent.component!!.className)
        assertTrue(intent.getStringExtra("fileList")!!.startsWith("photo:"))
        // No first-commit path opens the review with the front camera: the review is started with it here.
        intent.putExtra(TakePhoto.EXTRA_CAMERA_TYPE, TakePhoto.CAMERA_FRONT)
        val viewer = Robolectric.buildActivity(PhotoViewerActivity::class.java, intent).setup().get()
        viewer.findViewById<View>(R.id.btnRetake).performClick()
        assertEquals(TakePhoto.CAMERA_FRONT, shadowOf(viewer).nextStartedActivityForResult.intent.getStringExtra(TakePhoto.EXTRA_CAMERA_TYPE))
    }

    @Test
    fun anUnknownNfcTagShowsTheLookupError() {
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        loaded()
        ndef(open(question<ScanNfcQuestionView>().byId(R.id.scanNfcButton), NfcActivity::class.java), "9999")
        assertEquals("Tag is not found", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anNfcQuestionOfNoKnownTagTypeOpensAndTakesATagOfAnyType() {
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        // 513 with empty options, in a data file of the test's own.
        server = AppTestSupport.restartOnEditedData(server) {
            it.getAsJsonArray("checklists")[0].asJsonObject.getAsJsonArray("questions")[12].asJsonObject.addProperty("options", "")
        }
        loaded()
        done(ndef(open(question<ScanNfcQuestionView>().byId(R.id.scanNfcButton), NfcActivity::class.java), "5001", "application/vnd.pelvazo.site_id"))
        assertEquals("Scanned: Tag 1", question<ScanNfcQuestionView>().byId<TextView>(R.id.statusText).text.toString())
    }

    @Test
    fun anOcrPhotoTakenInPortraitIsSavedUpright() {
        loaded()
        val ocr = open(question<OcrQuestionView>().byId(R.id.ocrButton), TakeOcrActivity::class.java).get()
        ocr.photoFile = image(File(ocr.filesDir, "images/meter.jpg"))
        // What the recognizer's success listener runs with the text it read.
        ocr.saveResult("METER 0042")
        assertEquals(listOf(75, 100), returnedSize(ocr))
    }

    @Test
    fun ocrRecognitionThatCannotRunShowsTheAppsFailureMessage() {
        // What ML Kit's start-up provider does when Android creates it (Robolectric creates providers only on request).
        com.google.mlkit.common.sdkinternal.MlKitContext.initializeIfNeeded(RuntimeEnvironment.getApplication())
        loaded()
        val c = open(question<OcrQuestionView>().byId(R.id.ocrButton), TakeOcrActivity::class.java)
        val ocr = c.get()
        // The capture is saved after the user has left the screen, whose recognizer is then closed.
        ocr.photoFile = image(File(ocr.filesDir, "images/meter.jpg"))
        ocr.onBackPressed()
        c.pause().stop().destroy()
        TakeOcrCaptureCallback(ocr).onImageSaved(ImageCapture.OutputFileResults(Uri.fromFile(ocr.photoFile)))
        waitUntil("the recognition") { ShadowToast.getTextOfLatestToast() != null }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Text recognition failed: "))
    }
}
