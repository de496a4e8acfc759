package com.pelvazo.android.tasks.ui

import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.createGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.storage.DeviceStorage
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.pelvazo.android.tasks.R
import com.pelvazo.android.tasks.model.DeviceLoginRequest
import com.pelvazo.android.tasks.model.LocationData
import com.pelvazo.android.tasks.model.StaffLoginRequest
import com.pelvazo.android.tasks.network.PortalApiService
import com.pelvazo.android.tasks.ui.fragments.*
import com.pelvazo.android.tasks.utils.JwtUtil
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.StandInServer
import java.nio.file.Paths
import java.io.File
import java.util.Date

/** Home, the three task lists, a task's detail, its actions and its edit, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class HomeAndTasksTest {
    private lateinit var server: StandInServer
    private lateinit var host: AppCompatActivity
    private lateinit var nav: NavHostFragment
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        // The view model factory keeps the Application of the first test in this JVM; drop it.
        androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        server = StandInServer.start(0, Paths.get("stubs/data.json"))
        System.setProperty("tasks.server", "http://127.0.0.1:${server.port()}/")
        HomeFragment.cachedValueOne = null
        HomeFragment.cachedValueTwo = null
    }

    @After
    fun stop() = server.stop()

    /** Real device and staff logins against the stand-in; their tokens and claims stored as the app stores them. */
    private fun login(employee: String = "1001", pin: String = "1234") = runBlocking {
        val portal = PortalApiService.create(app)
        val device = portal.loginDevice(DeviceLoginRequest("device01", "secret01", "tasks-android-app")).body()!!.token
        val storage = DeviceStorage(app)
        storage.saveDeviceToken(device)
        fun claim(n: String) = JwtUtil.getStringClaim(device, n)!!
        storage.saveDeviceInfo(claim("device_id"), claim("client_id"), claim("site_id"), claim("site_slug"), claim("device_name"))
        storage.saveDeviceUsername("device01")
        val user = portal.loginUser(StaffLoginRequest(employee, pin, null, "device01", "tasks-android-app", "")).body()!!.token
        storage.saveUserToken(user)
        storage.saveUserInfo(JwtUtil.getStringClaim(user, "id")!!, JwtUtil.getStringClaim(user, "name")!!)
    }

    /** A plain host with the destinations and ids the screens navigate by. */
    private fun show(start: Int = HOME) {
        host = Robolectric.buildActivity(AppCompatActivity::class.java).also { it.get().setTheme(R.style.Theme_Tasks) }.setup().get()
        nav = NavHostFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, nav).commitNow()
        nav.navController.graph = nav.navController.createGraph(startDestination = start) {
            fragment<HomeFragment>(HOME); fragment<ActiveTasksFragment>(2131296319)
            fragment<CompletedTasksFragment>(2131296320); fragment<ScheduledTasksFragment>(2131296321)
            fragment<TaskDetailFragment>(2131296308); fragment<TaskEditFragment>(R.id.action_task_detail_to_task_edit)
        }
        until { loaded() }
    }

    private fun settle() = repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)); Thread.sleep(20) }
    private fun loaded() = runCatching { screen.requireView().findViewById<View?>(R.id.progressBar)?.visibility != View.VISIBLE }.getOrDefault(false)
    private fun card(id: Int) {
        until { File(app.filesDir, "staff.json").exists() && File(app.filesDir, "locations.json").exists() }
        screen.requireView().findViewById<View>(id).performClick()
        until { loaded() }
    }

    private fun open(row: Int = 0) {
        rows().findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        until { screen is TaskDetailFragment && text(R.id.tv_action_count).text.isNotEmpty() }
    }

    /** Lets the main looper and the network calls run until [done] holds (at most 5 s). */
    private fun until(done: () -> Boolean): Boolean {
        repeat(100) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)); if (it >= 5 && done()) return true; Thread.sleep(50) }
        return false
    }

    private val screen: Fragment get() = nav.childFragmentManager.primaryNavigationFragment!!
    private fun text(id: Int) = screen.requireView().findViewById<TextView>(id)
    private fun texts(v: View = screen.requireView()): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else if (v is TextView && v.isShown) listOf(v.text.toString()) else emptyList()
    private fun rows() = screen.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
    private fun task(id: String): JsonObject = server.state().getAsJsonArray("tasks").map { it.asJsonObject }.first { it["id"].asString == id }

    @Test
    fun homeShowsCountsAndCachesLists() {
        login()
        show()
        until { text(R.id.tvCompletedTasksCount).text.isNotEmpty() && text(R.id.tvScheduledTasksCount).text.isNotEmpty() }
        assertEquals("2 tasks", text(R.id.tvActiveTasksCount).text)
        assertEquals("2 tasks", text(R.id.tvScheduledTasksCount).text)
        assertEquals("1 task", text(R.id.tvCompletedTasksCount).text)
        assertTrue(app.filesDir.resolve("locations.json").readText().contains("Gate house"))
        assertTrue(app.filesDir.resolve("staff.json").readText().contains("Berg"))
        screen.requireView().findViewById<View>(R.id.cardScheduledTasks).performClick(); until { texts().contains("Window cleaning") }
        assertTrue(screen is ScheduledTasksFragment)
        assertTrue(texts().containsAll(listOf("Monthly stock count", "Window cleaning")))
    }

    @Test
    fun activeListShowsRowsRefreshesAndOpensTask() {
        login()
        show(2131296319)
        val shown = texts()
        assertTrue(shown.containsAll(listOf("Check fire doors", "Priority: High", "Status: In Progress", "Replace gate light")))
        assertTrue(shown.none { it == "Forklift check" })
        // A task added to the data file meanwhile: the server starts anew on it, the user logs in again.
        val data = File.createTempFile("data", ".json").apply { deleteOnExit() }
        val json = JsonParser.parseString(File("stubs/data.json").readText()).asJsonObject
        val tasks = json.getAsJsonArray("tasks")
        tasks.add(tasks[1].deepCopy().asJsonObject.apply { addProperty("id", "199"); addProperty("title", "Sweep yard"); add("actions", com.google.gson.JsonArray()) })
        data.writeText(json.toString())
        val port = server.port()
        server.stop()
        server = StandInServer.start(port, data.toPath())
        login()
        val refresh = screen.requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        val listed = { (rows().adapter as com.pelvazo.android.tasks.ui.adapter.TaskAdapter).currentList.map { it.title } }
        until { "Sweep yard" in listed() }
        assertEquals(listOf("Check fire doors", "Replace gate light", "Sweep yard"), listed())
        open()
        assertTrue(screen is TaskDetailFragment)
        assertEquals("101", screen.requireArguments().getString("task_id"))
    }

    @Test
    fun emptyListErrorAndMissingSite() {
        login("1002", "2345")
        show(2131296320)
        assertEquals(View.VISIBLE, text(R.id.tvEmptyState).visibility)
        DeviceStorage(app).prefs.edit().remove("site_id").commit()
        show(2131296319)
        assertEquals("Site ID not available", text(R.id.tvError).text)
        login()
        server.stop()
        show(2131296321)
        assertEquals(View.VISIBLE, text(R.id.tvError).visibility)
        assertTrue(text(R.id.tvError).text.isNotEmpty())
    }

    @Test
    fun detailShowsTaskActionsAndHistoryAndTogglesAnAction() {
        login()
        show()
        card(R.id.cardActiveTasks)
        open()
        val shown = texts()
        assertTrue(shown.containsAll(listOf("Check fire doors", "High", "In Progress", "Warehouse B", "(1/2)", "Status: New ➔ In Progress")))
        val updates = screen.requireView().findViewById<ViewGroup>(R.id.layout_updates).childCount
        val actions = screen.requireView().findViewById<ViewGroup>(R.id.layout_task_action)
        val plain = (0 until actions.childCount).map { actions.getChildAt(it) }.first {
            it.findViewById<TextView>(R.id.tvActionDescription).text.toString().let { d ->
                task("101").getAsJsonArray("actions").any { a -> a.asJsonObject["description"].asString == d && a.asJsonObject["checklist_slug"].asString.isEmpty() } }
        }
        plain.performClick(); settle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        until { texts().contains("(0/2)") && screen.requireView().findViewById<ViewGroup>(R.id.layout_updates).childCount > updates }
        assertEquals("New", task("101").getAsJsonArray("actions")[1].asJsonObject["status"].asString)
        assertTrue(texts().contains("(0/2)"))
        assertEquals(updates + 1, screen.requireView().findViewById<ViewGroup>(R.id.layout_updates).childCount)
        assertTrue(texts().any { it.startsWith("Updated by Ana Berg") })
    }

    @Test
    fun editSavesOnServerAndRefusalShowsMessage() {
        login()
        show()
        card(R.id.cardActiveTasks)
        open()
        text(R.id.btn_edit_task).performClick(); until { screen is TaskEditFragment }
        val edit = screen as TaskEditFragment
        edit.currentLocation = LocationData(-33.9, 18.4, 5f, Date())
        edit.spinnerPriority.setSelection(3)
        edit.spinnerStatus.setSelection(1)
        edit.spinnerAssignedTo.setSelection(2)
        edit.spinnerLocation.setSelection(2)
        edit.etStartTime.setText("2030-01-02 08:00")
        edit.etEndTime.setText("2030-01-02 09:30")
        edit.etNote.setText("Doors checked")
        edit.btnSaveTask.performClick(); until { ShadowToast.getTextOfLatestToast() != null && screen is ActiveTasksFragment && loaded() }
        assertEquals("Task updated successfully!", ShadowToast.getTextOfLatestToast())
        val t = task("101")
        assertEquals(1, t["priority_id"].asInt); assertEquals(4, t["status_id"].asInt)
        assertEquals(12, t["assigned_to_id"].asInt); assertEquals("2", t["location_id"].asString)
        assertEquals("Doors checked", t["last_note"].asString)
        assertTrue(screen is ActiveTasksFragment)
        open()
        text(R.id.btn_edit_task).performClick(); until { screen is TaskEditFragment }
        // The server starts anew and no longer knows the session: it refuses the save.
        server.stop()
        server = StandInServer.start(server.port(), Paths.get("stubs/data.json"))
        (screen as TaskEditFragment).apply { currentLocation = LocationData(0.0, 0.0, 1f, Date()); btnSaveTask.performClick() }; until { ShadowToast.getTextOfLatestToast() == "Failed to update task" }
        assertEquals("Failed to update task", ShadowToast.getTextOfLatestToast())
    }

    private companion object { const val HOME = 2131296555 }
}
