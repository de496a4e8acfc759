package com.pelvazo.android.tasks.ui

import android.app.AlertDialog
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.storage.DeviceStorage
import com.google.gson.JsonObject
import com.pelvazo.android.tasks.AppTestSupport
import com.pelvazo.android.tasks.AppTestSupport.app
import com.pelvazo.android.tasks.AppTestSupport.await
import com.pelvazo.android.tasks.AppTestSupport.screen
import com.pelvazo.android.tasks.MainActivity
import com.pelvazo.android.tasks.R
import com.pelvazo.android.tasks.ui.adapter.TaskAdapter
import com.pelvazo.android.tasks.ui.fragments.*
import com.pelvazo.checklistmodule.ui.ChecklistActivity
import com.pelvazo.checklistmodule.ui.SignatureActivity
import com.pelvazo.checklistmodule.ui.questions.DropDownQuestionView
import com.pelvazo.checklistmodule.ui.questions.GroupQuestionView
import com.pelvazo.checklistmodule.ui.questions.SignatureQuestionView
import com.pelvazo.checklistmodule.ui.questions.YesNoCommentQuestionView
import com.pelvazo.checklistmodule.ui.questions.YesNoQuestionView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import standin.StandInServer
import java.io.File
import java.nio.file.Paths

/** Jobs 7 to 14 and 18 through MainActivity: home, the three task lists, a task's detail, its actions, its checklist and its edit, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class HomeAndTasksTest {
    /**
     * Replaced whenever restartServer runs, so task() and state() always read the running server.
     */
    private lateinit var server: StandInServer
    /**
     * Reassigned when a test launches the activity again.
     */
    private lateinit var a: MainActivity

    @Before
    fun start() {
        server = StandInServer.start(0, Paths.get("stubs/data.json"))
        System.setProperty("tasks.server", "http://127.0.0.1:${server.port()}/")
        AppTestSupport.grantAll(); AppTestSupport.providers(true)
        // Clears HomeFragment's static fields so a value left by an earlier test does not carry
        // over.
        HomeFragment.cachedLocationsClientId = null
        HomeFragment.cachedStaffSiteSlug = null
    }

    @After
    fun stop() { server.stop(); System.clearProperty("tasks.server") }

    /** A user logged in for real opens the app on home, which caches the staff and locations. */
    private fun home(employee: String = "1001", pin: String = "1234") {
        AppTestSupport.login(employee, pin)
        a = AppTestSupport.launch().get()
        // Home counts as ready only once both cache files have been written.
        await { File(app.filesDir, "staff.json").exists() && File(app.filesDir, "locations.json").exists() }
    }

    /** The server starts anew, on the same port, on a copy of the data file changed by [edit]. */
    private fun restartServer(edit: (JsonObject) -> Unit) { server = AppTestSupport.restartOnEditedData(server, edit) }

    /**
     * Searches the current fragment's view; a nullable T lets loaded probe a progress bar that may
     * be absent.
     */
    private fun <T : View?> view(id: Int): T = a.screen.requireView().findViewById(id)
    /**
     * True once home has been left and the progress bar is either missing or not visible.
     */
    private fun loaded() = a.screen !is HomeFragment && view<View?>(R.id.progressBar)?.visibility != View.VISIBLE
    private fun card(id: Int) { view<View>(id).performClick(); await { loaded() } }
    private fun back() { a.onBackPressedDispatcher.onBackPressed(); await { a.screen is HomeFragment } }
    /**
     * Reads SwipeRefreshLayout's private mListener by reflection and calls onRefresh, which runs
     * the screen's refresh without a swipe gesture; a renamed field makes this throw.
     */
    private fun refresh() = (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        .get(view(R.id.swipeRefreshLayout)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    private fun rows() = view<RecyclerView>(R.id.recyclerView)
    /**
     * Collects leaf TextViews, EditTexts included, that are shown; hidden ones are left out.
     */
    private fun texts(v: View = a.screen.requireView()): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else if (v is TextView && v.isShown) listOf(v.text.toString()) else emptyList()
    /**
     * Reads the task from the server's live state and throws if no task has that id.
     */
    private fun task(id: String): JsonObject = server.state().getAsJsonArray("tasks").map { it.asJsonObject }.first { it["id"].asString == id }
    /**
     * The number of update entries in the detail's history.
     */
    private fun updates() = view<ViewGroup>(R.id.layout_updates).childCount

    /** The list row of that title opens the task's detail. */
    private fun open(title: String) {
        // Waits for the title to appear in the adapter's list before looking up its position.
        await { (rows().adapter as TaskAdapter).currentList.any { it.title == title } }
        // The holder must already be bound, so the row has to be laid out; otherwise !! fails.
        rows().findViewHolderForAdapterPosition((rows().adapter as TaskAdapter).currentList.indexOfFirst { it.title == title })!!.itemView.performClick()
        // The detail counts as loaded once its action count text is filled.
        await { a.screen is TaskDetailFragment && view<TextView>(R.id.tv_action_count).text.isNotEmpty() }
    }

    private fun openTask() { card(R.id.cardActiveTasks); open("Check fire doors") }

    /** Clicks the action row of that description and OK in its dialog. */
    private fun confirmAction(description: String) {
        val actions = view<ViewGroup>(R.id.layout_task_action)
        (0 until actions.childCount).map { actions.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvActionDescription).text == description }.performClick()
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppTestSupport.idle()
    }

    @Test
    fun homeShowsCountsAndCachesListsAndACardOpensItsList() {
        home()
        await { listOf(R.id.tvActiveTasksCount, R.id.tvScheduledTasksCount, R.id.tvCompletedTasksCount).all { view<TextView>(it).text.isNotEmpty() } }
        // These counts come straight from the stub data for staff 1001.
        assertEquals("2 tasks", view<TextView>(R.id.tvActiveTasksCount).text)
        assertEquals("2 tasks", view<TextView>(R.id.tvScheduledTasksCount).text)
        assertEquals("1 task", view<TextView>(R.id.tvCompletedTasksCount).text)
        assertTrue(app.filesDir.resolve("locations.json").readText().contains("Gate house"))
        assertTrue(app.filesDir.resolve("staff.json").readText().contains("Berg"))
        card(R.id.cardScheduledTasks)
        assertTrue(a.screen is ScheduledTasksFragment)
        assertTrue(texts().containsAll(listOf("Monthly stock count", "Window cleaning")))
    }

    @Test
    fun anotherStaffMemberAfterALogoutSeesTheirOwnCountsAndRows() {
        home()
        await { view<TextView>(R.id.tvScheduledTasksCount).text == "2 tasks" }
        // Logs out, then logs a second staff member in through the login screen.
        a.binding.btnLogOut.performClick(); AppTestSupport.idle()
        a.findViewById<TextView>(R.id.et_login_username).text = "1002"; a.findViewById<TextView>(R.id.et_login_password).text = "2345"
        a.findViewById<View>(R.id.btn_login_submit).performClick()
        // The counts load one by one: 1002 has no completed task, so that count is hidden.
        await { a.screen is HomeFragment && view<TextView>(R.id.tvScheduledTasksCount).text == "1 task" && view<View>(R.id.tvCompletedTasksCount).visibility == View.GONE }
        card(R.id.cardActiveTasks)
        // Rows keep the order the server returns them in.
        assertEquals(listOf("Replace gate light", "Forklift check"), (rows().adapter as TaskAdapter).currentList.map { it.title })
        back(); card(R.id.cardScheduledTasks)
        assertEquals(listOf("Window cleaning"), (rows().adapter as TaskAdapter).currentList.map { it.title })
    }

    @Test
    fun aStartThatLoggedTheDeviceOutFetchesTheCachedListsAgain() {
        home()
        a.binding.btnLogOut.performClick(); AppTestSupport.idle()
        // Started again without a staff session: the start logs the device out and deletes both caches.
        a = AppTestSupport.launch().get()
        // Both cache files are gone after the start that logged out.
        assertTrue(!File(app.filesDir, "staff.json").exists() && !File(app.filesDir, "locations.json").exists())
        home()
        openTask()
        await { texts().any { it.startsWith("Updated by Ana Berg") } }
        view<View>(R.id.btn_edit_task).performClick(); await { a.screen is TaskEditFragment }
        val edit = a.screen as TaskEditFragment
        // The edit's spinners select the task's assignee and location from the lists fetched
        // again.
        assertEquals(listOf("Ana Berg", "Warehouse B"), listOf(edit.spinnerAssignedTo.selectedItem, edit.spinnerLocation.selectedItem))
    }

    @Test
    fun editWithEmptyStaffAndLocationListsSelectsTheFirstEntriesAndSaves() {
        // The site unknown to the server and no locations for the client: both cached lists are empty.
        restartServer { it.add("sites", com.google.gson.JsonArray()); it.add("locations", com.google.gson.JsonArray()) }
        home()
        openTask()
        view<View>(R.id.btn_edit_task).performClick(); await { a.screen is TaskEditFragment }
        val edit = a.screen as TaskEditFragment
        // Lets the spinners fill before their selection is read.
        AppTestSupport.idle()
        assertEquals(listOf("Unassigned", "None / Remove"), listOf(edit.spinnerAssignedTo.selectedItem, edit.spinnerLocation.selectedItem))
        edit.btnSaveTask.performClick()
        await { a.screen is ActiveTasksFragment }
        assertEquals("Task updated successfully!", ShadowToast.getTextOfLatestToast())
        // Saving with "Unassigned" stores a JSON null assignee.
        assertTrue(task("101")["assigned_to_id"].isJsonNull)
    }

    @Test
    fun activeListShowsRowsAndRefreshes() {
        home()
        card(R.id.cardActiveTasks)
        val shown = texts()
        assertTrue(shown.containsAll(listOf("Check fire doors", "Priority: High", "Status: In Progress", "Replace gate light")))
        assertTrue(shown.none { it == "Forklift check" })
        // A task added to the data file meanwhile: the server starts anew on it, the user logs in again.
        restartServer { json ->
            val tasks = json.getAsJsonArray("tasks")
            // A copy of the second task with a new id and title and no actions.
            tasks.add(tasks[1].deepCopy().asJsonObject.apply { addProperty("id", "199"); addProperty("title", "Sweep yard"); add("actions", com.google.gson.JsonArray()) })
        }
        // A fresh login against the restarted server, before the refresh.
        AppTestSupport.login()
        refresh()
        val listed = { (rows().adapter as TaskAdapter).currentList.map { it.title } }
        await { "Sweep yard" in listed() }
        assertEquals(listOf("Check fire doors", "Replace gate light", "Sweep yard"), listed())
    }

    @Test
    fun theCompletedListLoadsOnADeviceWhoseLocaleWritesOtherDigits() {
        val locale = java.util.Locale.getDefault()
        // The default locale applies to the whole JVM, so the finally block restores it for later
        // tests.
        java.util.Locale.setDefault(java.util.Locale("ar"))
        try {
            home()
            card(R.id.cardCompletedTasks)
            assertTrue(texts().contains("Lock up report"))
        } finally {
            java.util.Locale.setDefault(locale)
        }
    }

    @Test
    fun emptyListErrorAndMissingSite() {
        home("1002", "2345")
        card(R.id.cardCompletedTasks)
        // Staff 1002 has no completed task, so the list shows its empty state.
        assertEquals(View.VISIBLE, view<View>(R.id.tvEmptyState).visibility)
        // A device without a stored site, then a server out of reach: the lists say why.
        back()
        // Removes the stored site id directly; commit writes it synchronously.
        DeviceStorage(app).prefs.edit().remove("site_id").commit()
        card(R.id.cardActiveTasks)
        // The refresh makes the list load again without a site id.
        refresh()
        await { view<TextView>(R.id.tvError).isShown }
        assertEquals("Site ID not available", view<TextView>(R.id.tvError).text)
        AppTestSupport.login()
        // Stops the server after the login, so the next launch finds it unreachable.
        server.stop()
        a = AppTestSupport.launch().get()
        card(R.id.cardScheduledTasks)
        assertEquals(View.VISIBLE, view<View>(R.id.tvError).visibility)
        assertTrue(view<TextView>(R.id.tvError).text.isNotEmpty())
    }

    @Test
    fun detailShowsTaskActionsAndHistoryAndTogglesAnAction() {
        home()
        openTask()
        assertEquals("101", a.screen.requireArguments().getString("task_id"))
        // "(1/2)" means one of the task's two actions is done.
        await { texts().containsAll(listOf("Check fire doors", "High", "In Progress", "Warehouse B", "(1/2)", "Status: New ➔ In Progress")) }
        val before = updates()
        // Confirming an already completed action toggles it back, so the count drops to "(0/2)"
        // and one update is added.
        confirmAction("Photograph any blocked door")
        await { texts().contains("(0/2)") && updates() > before }
        // The second action on the server is New again.
        assertEquals("New", task("101").getAsJsonArray("actions")[1].asJsonObject["status"].asString)
        assertEquals(before + 1, updates())
        assertTrue(texts().any { it.startsWith("Updated by Ana Berg") })
    }

    @Test
    fun checklistFromATaskActionCompletesTheAction() {
        home()
        openTask()
        // Left by the "Exit Checklist" dialog's Yes: the action stays New, with no checklist linked.
        confirmAction("Fill in the site inspection")
        // Removes the checklist intent from the queue, so the later call gets the next one.
        val left = shadowOf(a).nextStartedActivityForResult.intent
        val exited = Robolectric.buildActivity(ChecklistActivity::class.java, left).setup().get()
        exited.onBackPressedDispatcher.onBackPressed()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppTestSupport.idle()
        // Returns the exited checklist's result to MainActivity as a real return would.
        shadowOf(a).receiveResult(left, shadowOf(exited).resultCode, shadowOf(exited).resultIntent)
        // Nothing is awaited when nothing happens: a second in which a wrong update would reach the stand-in.
        repeat(40) { AppTestSupport.idle(); Thread.sleep(25) }
        val kept = task("101").getAsJsonArray("actions")[0].asJsonObject
        assertEquals("New", kept["status"].asString)
        // A null from JsonObject.get means the property is missing altogether.
        assertTrue(kept["checklist_instance_slug"] == null)
        confirmAction("Fill in the site inspection")
        val started = shadowOf(a).nextStartedActivityForResult.intent
        assertEquals(ChecklistActivity::class.java.name, started.component!!.className)
        assertEquals("device01", started.getStringExtra("EXTRA_DEVICE_USERNAME"))
        assertEquals("site-inspection", started.getStringExtra("EXTRA_CHECKLIST_SLUG"))
        assertEquals(DeviceStorage(app).getDeviceToken(), started.getStringExtra("EXTRA_DEVICE_TOKEN"))
        // The extras carry the stored device credentials, the checklist slug and the portal URL
        // into the checklist.
        assertEquals("https://portal.example/", started.getStringExtra("EXTRA_PORTAL_URL"))
        // The checklist the app started, answered and submitted; its result goes back to MainActivity.
        val checklist = Robolectric.buildActivity(ChecklistActivity::class.java, started).setup().get()
        val questions = checklist.findViewById<ViewGroup>(R.id.fragment_container)
        // The first child of the given question view class.
        fun <T : View> question(type: Class<T>) = (0 until questions.childCount).map { questions.getChildAt(it) }.filterIsInstance(type).first()
        val group = { question(GroupQuestionView::class.java).findViewById<ViewGroup>(R.id.fragment_group_container) }
        // Waits for 15 question views, 3 of them inside the group.
        await { questions.childCount == 15 && group().childCount == 3 }
        question(YesNoQuestionView::class.java).findViewById<RadioButton>(R.id.radioYes).performClick()
        question(YesNoCommentQuestionView::class.java).findViewById<RadioButton>(R.id.radioYes).performClick()
        question(DropDownQuestionView::class.java).findViewById<View>(R.id.editButton).performClick()
        // Picks the second entry of the drop-down's list dialog.
        ShadowAlertDialog.getLatestAlertDialog().listView.performItemClick(null, 1, 0)
        group().getChildAt(0).findViewById<RadioButton>(R.id.radioNo).performClick()
        // The required signature: a stroke on the signature pad, its result handed back to the checklist.
        question(SignatureQuestionView::class.java).findViewById<View>(R.id.signingButton).performClick()
        val signing = shadowOf(checklist).nextStartedActivityForResult.intent
        val pad = Robolectric.buildActivity(SignatureActivity::class.java, signing).setup().get()
        val t = SystemClock.uptimeMillis()
        // One stroke: DOWN at x 10, MOVE at 60, UP at 120, with y half of x and event times offset
        // by x milliseconds.
        listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 60f, MotionEvent.ACTION_UP to 120f).forEach { (e, x) ->
            pad.findViewById<View>(R.id.signature_pad).dispatchTouchEvent(MotionEvent.obtain(t, t + x.toLong(), e, x, x / 2, 0))
        }
        pad.findViewById<View>(R.id.submit).performClick()
        // Hands the pad's result back to the checklist, as returning from the pad would.
        shadowOf(checklist).receiveResult(signing, shadowOf(pad).resultCode, shadowOf(pad).resultIntent)
        checklist.findViewById<View>(R.id.submit).performClick()
        // Submitting finishes the checklist once its answers are sent.
        await { checklist.isFinishing }
        shadowOf(a).receiveResult(started, shadowOf(checklist).resultCode, shadowOf(checklist).resultIntent)
        // The submit created exactly one checklist instance on the server.
        val instance = server.state().getAsJsonArray("checklist_instances").single().asJsonObject["slug"].asString
        await { texts().contains("(2/2)") }
        val action = task("101").getAsJsonArray("actions")[0].asJsonObject
        assertEquals("Completed", action["status"].asString)
        assertEquals(instance, action["checklist_instance_slug"].asString)
        // Confirming the completed action again only shows a toast.
        confirmAction("Fill in the site inspection")
        assertEquals("Task action already completed.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun editSavesWithTheLatestFixAndTheDetailShowsItAndARefusalShowsItsMessage() {
        home()
        // The fix is set before the edit opens, so the edit can pick it up.
        AppTestSupport.fix(-34.05, 18.65)
        openTask()
        view<View>(R.id.btn_edit_task).performClick(); await { a.screen is TaskEditFragment }
        val edit = a.screen as TaskEditFragment
        // Waits until the edit holds that fix, since saving sends it as the task's GPS.
        await { edit.currentLocation?.latitude == -34.05 }
        // Spinner positions, not ids: the test expects priority position 3 to save priority_id 1
        // and status position 1 to save status_id 4.
        edit.spinnerPriority.setSelection(3)
        edit.spinnerStatus.setSelection(1)
        // Position 0 is "Unassigned", which saves a null assignee.
        edit.spinnerAssignedTo.setSelection(0)
        edit.spinnerLocation.setSelection(1)
        // Start and end on the same day: the detail shows them as "2030-01-02 08:00 to 09:30".
        edit.etStartTime.setText("2030-01-02 08:00")
        edit.etEndTime.setText("2030-01-02 09:30")
        edit.etNote.setText("Doors checked")
        edit.btnSaveTask.performClick()
        // The save returns to the active list, and the test waits for it to finish loading.
        await { a.screen is ActiveTasksFragment && loaded() }
        assertEquals("Task updated successfully!", ShadowToast.getTextOfLatestToast())
        val t = task("101")
        assertEquals(1, t["priority_id"].asInt); assertEquals(4, t["status_id"].asInt)
        assertTrue(t["assigned_to_id"].isJsonNull); assertEquals("1", t["location_id"].asString)
        assertEquals("Doors checked", t["last_note"].asString)
        assertEquals(-34.05, t["gps_latitude"].asDouble, 0.0); assertEquals(18.65, t["gps_longitude"].asDouble, 0.0)
        // The save goes back to the list; the completed list, refreshed, opens the detail with the new values and the new update.
        back(); card(R.id.cardCompletedTasks); refresh(); open("Check fire doors")
        await { texts().containsAll(listOf("Critical", "Completed", "Gate house", "Doors checked", "2030-01-02 08:00 to 09:30")) &&
            texts().any { it.startsWith("Status: In Progress ➔ Completed\nPriority: High ➔ Critical") && it.contains("Location: Warehouse B ➔ Gate house") } }
        // The history now has the original update plus the one from this save.
        assertEquals(2, updates())
        view<View>(R.id.btn_edit_task).performClick(); await { a.screen is TaskEditFragment }
        // The server starts anew and no longer knows the session: it refuses the save.
        restartServer { }
        (a.screen as TaskEditFragment).btnSaveTask.performClick()
        // A refused save shows the failure toast.
        await { ShadowToast.getTextOfLatestToast() == "Failed to update task" }
    }
}
