/*
 * Walks the app by touch on a 360 by 740 dp screen drawn with native graphics, from the device
 * login to the NFC screen. Before every tap, check confirms that each shown control and non-empty
 * text on the current window has a size, lies inside the window, and is reached by a touch at its
 * centre; a view inside a scroller is judged only when it lies fully within that scroller. touch
 * scrolls its target into view, runs the check, and sends a real down and up pair to the root
 * view, so normal touch dispatch picks the receiver. started builds the activity that a screen
 * launched from its recorded intent, then checks that activity as well.
 */
package com.pelvazo.android.tasks

import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Rect
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.pelvazo.android.tasks.AppTestSupport.app
import com.pelvazo.android.tasks.AppTestSupport.await
import com.pelvazo.android.tasks.AppTestSupport.screen
import com.pelvazo.android.tasks.ui.fragments.*
import com.pelvazo.checklistmodule.ui.ChecklistActivity
import com.pelvazo.checklistmodule.ui.NfcActivity
import com.pelvazo.checklistmodule.ui.SignatureActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer
import java.nio.file.Paths

/**
 * The screens on a phone of 360 by 740 dp, drawn with native graphics and walked by touch from the start: on each,
 * every control and every text shown has a size, lies on the screen (or in its scrolling part) and is the view a touch
 * at its centre reaches.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScreenWalkTest {
    /**
     * Window coordinates: location plus size, so a view at (10, 20) measuring 100 by 40 gives
     * Rect(10, 20, 110, 60).
     */
    private fun bounds(v: View) = IntArray(2).also { v.getLocationInWindow(it) }.let { Rect(it[0], it[1], it[0] + v.width, it[1] + v.height) }

    /** The top clickable view under the point, as a touch finds it: later children lie over earlier ones. */
    private fun hit(v: View, x: Int, y: Int): View? {
        // A hidden view, or one that misses the point, ends this branch of the search.
        if (!v.isShown || !bounds(v).contains(x, y)) return null
        // Children are tried from last to first because later children draw on top; the first hit
        // found wins.
        if (v is ViewGroup) for (i in v.childCount - 1 downTo 0) hit(v.getChildAt(i), x, y)?.let { return it }
        // A view that is not clickable yields null, so the search falls back to earlier siblings
        // and then to the parent; a non-clickable overlay never counts as covering.
        return v.takeIf { it.isClickable }
    }

    /**
     * Pre-order list of the view and every descendant, with groups themselves included.
     */
    private fun views(v: View): List<View> = if (v is ViewGroup) listOf(v) + (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else listOf(v)

    private fun ok(holds: Boolean, v: View, fault: String) {
        // The message names the class, the id's entry name when there is one (runCatching absorbs
        // views without an id), and the text of a TextView.
        if (!holds) throw AssertionError(v.javaClass.simpleName + " " + (runCatching { "#" + v.resources.getResourceEntryName(v.id) }.getOrNull() ?: "") +
            ((v as? TextView)?.let { " \"${it.text}\"" } ?: "") + " " + fault)
    }

    /** Checks each control and text the screen shows; one in a scrolling part is checked once it is scrolled into view. */
    private fun check(root: View) {
        val screen = bounds(root)
        for (v in views(root).filter { it.isShown && (it.isClickable || it is EditText || (it is TextView && it.text.isNotEmpty())) }) {
            ok(v.width > 0 && v.height > 0, v, "is 0 px")
            // The nearest ScrollView or RecyclerView ancestor, if any.
            val scroller = generateSequence(v.parent as? View) { it.parent as? View }.firstOrNull { it is ScrollView || it is RecyclerView }
            val box = bounds(v)
            // A view not wholly inside its scroller is skipped here; it gets checked on a later
            // touch that scrolls it in.
            if (scroller != null && !bounds(scroller).contains(box)) continue
            ok(screen.contains(box), v, "is off the screen at $box")
            // Walks up from the view a touch at the centre reaches; the check passes when that
            // view is v or lies inside v, so a clickable child of v does not fail it.
            ok(!v.isClickable || generateSequence(hit(root, box.centerX(), box.centerY())) { it.parent as? View }.contains(v), v, "is covered")
        }
    }

    /** A finger's tap at the view's centre, sent to the window as the screen sends it. */
    private fun touch(v: View) {
        // The scroll must come first, so that both the check and the tap see the view on screen.
        v.requestRectangleOnScreen(Rect(0, 0, v.width, v.height), true); AppTestSupport.idle()
        check(v.rootView)
        val box = bounds(v); val t = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            // Both events share down time t and carry event time t + 50; they go to the root so
            // that dispatch chooses the receiver.
            v.rootView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, action, box.exactCenterX(), box.exactCenterY(), 0))
        AppTestSupport.idle()
    }

    /** The toolbar's navigation button, which the screen's code listens to. */
    private fun up(toolbar: Toolbar) = views(toolbar).firstOrNull { it is ImageButton } ?: throw AssertionError("the toolbar has no navigation button")

    private fun <T : Activity> started(from: Activity, cls: Class<T>): T {
        // Takes the intent recorded by startActivityForResult off the queue and checks that it
        // names the expected class.
        val intent = shadowOf(from).nextStartedActivityForResult.intent
        assertEquals(cls.name, intent.component!!.className)
        // setup runs create, start and resume; the idle lets the first loads land before the
        // check.
        return Robolectric.buildActivity(cls, intent).setup().get().also { AppTestSupport.idle(); check(it.window.decorView) }
    }

    @Test
    fun eachScreenFromTheStartIsUsableByTouch() {
        val server = StandInServer.start(0, Paths.get("stubs/data.json"))
        try {
            System.setProperty("tasks.server", "http://127.0.0.1:${server.port()}/")
            AppTestSupport.grantAll(); AppTestSupport.providers(true)
            // Reports NFC hardware so the NFC screen can be started.
            shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
            val a = AppTestSupport.launch().get()
            a.findViewById<EditText>(R.id.etUsername).setText("device01"); a.findViewById<EditText>(R.id.etPassword).setText("secret01")
            touch(a.findViewById(R.id.btnDeviceLogin))
            await { a.screen is UserLoginFragment }
            a.findViewById<EditText>(R.id.et_login_username).setText("1001"); a.findViewById<EditText>(R.id.et_login_password).setText("1234")
            touch(a.findViewById(R.id.btn_login_submit))
            await { a.screen is HomeFragment && a.findViewById<TextView>(R.id.tvActiveTasksCount).text.isNotEmpty() }
            touch(a.findViewById(R.id.cardActiveTasks))
            val rows = { a.findViewById<RecyclerView>(R.id.recyclerView) }
            await { a.screen is ActiveTasksFragment && rows().childCount > 0 }
            touch(rows().getChildAt(0))
            await { a.screen is TaskDetailFragment && a.findViewById<TextView>(R.id.tv_action_count).text.isNotEmpty() }
            touch(a.findViewById(R.id.btn_edit_task))
            await { a.screen is TaskEditFragment }
            touch(up(a.findViewById(R.id.toolbar)))
            await { a.screen is TaskDetailFragment && a.findViewById<ViewGroup>(R.id.layout_task_action).childCount > 0 }
            touch(a.findViewById<ViewGroup>(R.id.layout_task_action).getChildAt(0))
            // button1 is the dialog's positive button; confirming the action is what starts the
            // checklist.
            touch(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1))
            // The checklist: its toolbar's way out, then the signature pad and the NFC screen its questions open.
            val checklist = started(a, ChecklistActivity::class.java)
            // Waits until the question container holds 15 children before the walk goes on.
            await { checklist.findViewById<ViewGroup>(R.id.fragment_container).childCount == 15 }
            touch(up(checklist.findViewById(R.id.toolbar)))
            // button2, the negative button, answers the exit dialog so the checklist stays open
            // for the steps below.
            touch(ShadowDialog.getLatestDialog().findViewById(android.R.id.button2))
            touch(checklist.findViewById(R.id.signingButton))
            touch(started(checklist, SignatureActivity::class.java).findViewById(R.id.clear))
            touch(checklist.findViewById(R.id.scanNfcButton))
            assertTrue(started(checklist, NfcActivity::class.java).findViewById<TextView>(R.id.txtInstruction).text.isNotEmpty())
        } finally {
            // Runs even when a step fails, so no later test inherits the server or the property.
            server.stop(); System.clearProperty("tasks.server")
        }
    }
}
