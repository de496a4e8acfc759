/*
 * Base for Robolectric tests of ChecklistActivity against a StandInServer on loopback. Each test
 * gets a fresh server on a free port, with the server's URL in the tasks.server property, which is
 * removed after the test. A test calls launch or loaded before anything that reads activity. open
 * must come before done, which returns the result by the intent open recorded. state, answers and
 * answerTo read what the server stored.
 */
package com.pelvazo.checklistmodule

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import org.robolectric.RuntimeEnvironment
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.pelvazo.checklistmodule.ui.ChecklistActivity
import com.pelvazo.checklistmodule.ui.SignatureActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import standin.StandInServer
import java.net.HttpURLConnection
import java.net.URL
import java.nio.file.Paths

/** Starts the stand-in server, logs device01 in there and opens ChecklistActivity the way the app starts it. */
abstract class ChecklistTestBase {
    lateinit var server: StandInServer
    lateinit var controller: ActivityController<ChecklistActivity>
    /**
     * Throws until launch has set controller.
     */
    val activity: ChecklistActivity get() = controller.get()

    @Before
    fun startServer() {
        // The view model factory keeps the first test's Application in a static; each test has its own.
        androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        server = StandInServer.start(0, Paths.get("stubs/data.json"))
        // port() gives the port actually bound, since 0 was asked for.
        System.setProperty("tasks.server", "http://127.0.0.1:${server.port()}/")
    }

    @After
    fun stopServer() {
        server.stop()
        System.clearProperty("tasks.server")
    }

    fun deviceToken(): String {
        // Logs in again on every call; an error status makes inputStream throw.
        val c = URL("http://127.0.0.1:${server.port()}/api/v3/device/login").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.use { it.write("""{"username":"device01","password":"secret01","app_id":"a"}""".toByteArray()) }
        return JsonParser.parseString(c.inputStream.reader().readText()).asJsonObject["token"].asString
    }

    /** Launches the checklist with the four extras and waits for its questions. */
    fun launch(slug: String = "site-inspection"): ChecklistActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ChecklistActivity::class.java)
            .putExtra("EXTRA_DEVICE_USERNAME", "device01")
            .putExtra("EXTRA_CHECKLIST_SLUG", slug)
            .putExtra("EXTRA_DEVICE_TOKEN", deviceToken())
            .putExtra("EXTRA_PORTAL_URL", "https://portal.example.invalid/")
        controller = Robolectric.buildActivity(ChecklistActivity::class.java, intent).setup()
        return activity
    }

    fun waitUntil(what: String, condition: () -> Boolean) {
        // Each round idles the main looper so posted work runs, then sleeps 10 ms for other
        // threads; after 10 s without the condition the test fails, naming what it waited for.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun loaded() = launch().also {
        // Both counts follow the site-inspection checklist in the data file and change with it.
        waitUntil("questions") { questions().childCount == 15 }
        waitUntil("group") { question<com.pelvazo.checklistmodule.ui.questions.GroupQuestionView>().byId<LinearLayout>(R.id.fragment_group_container).childCount == 3 }
    }

    private var started: Intent? = null

    /** Clicks a question's button, checks that the fragment's launcher started [cls] and opens that activity. */
    fun <T : Activity> open(button: View, cls: Class<T>): ActivityController<T> {
        button.performClick()
        // Takes the next start recorded for a result; if the click started none, .intent throws.
        started = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(cls.name, started!!.component!!.className)
        return Robolectric.buildActivity(cls, started).setup()
    }

    /** Hands the finished capture activity's result back to the checklist, as the system would. */
    fun done(capture: Activity) {
        assertTrue(capture.isFinishing)
        // receiveResult finds the request code by the intent that was started, so it must be the
        // one open recorded.
        shadowOf(activity).receiveResult(started, shadowOf(capture).resultCode, shadowOf(capture).resultIntent)
        // An always-true condition skips the loop and leaves one main looper idle for the result
        // handling.
        waitUntil("the result") { true }
    }

    /** A finger stroke across the view. */
    fun View.stroke() {
        val t = SystemClock.uptimeMillis()
        // Worked: the events fire at t+10, t+60 and t+120 and land at (10,5), (60,30) and
        // (120,60), y being half of x.
        listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 60f, MotionEvent.ACTION_UP to 120f).forEach { (a, x) ->
            dispatchTouchEvent(MotionEvent.obtain(t, t + x.toLong(), a, x, x / 2, 0))
        }
    }

    /** Signs the required signature question on the signature pad. */
    fun sign() {
        val pad = open(question<com.pelvazo.checklistmodule.ui.questions.SignatureQuestionView>().byId(R.id.signingButton), SignatureActivity::class.java).get()
        pad.findViewById<View>(R.id.signature_pad).stroke()
        pad.findViewById<View>(R.id.submit).performClick()
        done(pad)
    }

    fun questions(): LinearLayout = activity.findViewById(R.id.fragment_container)

    /**
     * The first child of type T; throws NoSuchElementException if there is none.
     */
    inline fun <reified T : View> question(): T = (0 until questions().childCount).map { questions().getChildAt(it) }.filterIsInstance<T>().first()

    fun <T : View> ViewGroup.byId(id: Int): T = findViewById(id)

    /**
     * A fresh deep copy on each call, so read it after the steps it should show.
     */
    fun state(): JsonObject = server.state()

    fun answers() = state().getAsJsonArray("answers").map { it.asJsonObject }

    /**
     * Compared as strings, so a question_id stored as a number or a string both match; throws if
     * no answer has it.
     */
    fun answerTo(questionId: Int) = answers().first { it["question_id"].asString == questionId.toString() }

    fun resultSlug(): String? {
        // Fails unless the activity is finishing with RESULT_OK; gives null when the extra is
        // absent.
        assertTrue(activity.isFinishing)
        assertTrue(shadowOf(activity).resultCode == Activity.RESULT_OK)
        return shadowOf(activity).resultIntent.getStringExtra("checklistInstanceSlug")
    }
}
