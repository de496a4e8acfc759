package com.pelvazo.android.tasks.ui.fragments

import android.view.View
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.createGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.JsonParser
import com.pelvazo.android.tasks.AppTestSupport
import com.pelvazo.android.tasks.AppTestSupport.await
import com.pelvazo.android.tasks.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.StandInServer
import java.io.File
import java.nio.file.Paths

/** The unassigned tasks screen opened from a start screen of a navigation host, for a staff member logged in for real against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class UnassignedTasksFragmentTest {
    private lateinit var server: StandInServer

    @Before
    fun start() {
        server = StandInServer.start(0, Paths.get("stubs/data.json"))
        System.setProperty("tasks.server", "http://127.0.0.1:${server.port()}/")
    }

    @After
    fun stop() { server.stop(); System.clearProperty("tasks.server") }

    @Test
    fun showsTheSiteUnassignedTasksRefreshesSurvivesARefusalAndGoesUp() {
        AppTestSupport.login()
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val navHost = NavHostFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, navHost).commitNow()
        val nav = navHost.navController
        nav.graph = nav.createGraph(startDestination = "start") { fragment<Fragment>("start"); fragment<UnassignedTasksFragment>("unassigned") }
        nav.navigate("unassigned")
        navHost.childFragmentManager.executePendingTransactions()
        val f = navHost.childFragmentManager.primaryNavigationFragment as UnassignedTasksFragment
        assertEquals(View.VISIBLE, f.progressBar.visibility)

        // Site 1's tasks with no assignee, shown as rows; those assigned to the caller or to others are not.
        await { f.progressBar.visibility == View.GONE }
        val shown = AppTestSupport.tree(f.requireView())
        assertTrue(listOf("Unassigned tasks", "Replace gate light", "Window cleaning").all { "\"$it\"" in shown })
        assertTrue(listOf("Check fire doors", "Forklift check", "Hill office inspection").none { it in shown })

        // A task added on the server, which restarts and so refuses the stored token: the refresh leaves an empty list;
        // logged in again, the refresh shows the new task.
        val json = JsonParser.parseString(File("stubs/data.json").readText()).asJsonObject
        val tasks = json.getAsJsonArray("tasks")
        tasks.add(tasks[1].deepCopy().asJsonObject.apply { addProperty("id", "199"); addProperty("title", "Sweep yard") })
        val data = File.createTempFile("data", ".json").apply { deleteOnExit(); writeText(json.toString()) }
        server.stop()
        server = StandInServer.start(server.port(), data.toPath())
        val refresh = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(f.swipeRefreshLayout) as SwipeRefreshLayout.OnRefreshListener
        val listed = { f.adapter.currentList.map { it.title } }
        f.swipeRefreshLayout.isRefreshing = true
        refresh.onRefresh()
        await { listed().isEmpty() && !f.swipeRefreshLayout.isRefreshing }
        AppTestSupport.login()
        refresh.onRefresh()
        await { listed().isNotEmpty() }
        assertEquals(listOf("Replace gate light", "Window cleaning", "Sweep yard"), listed())

        // The toolbar's back button shows and goes up to the start screen.
        val toolbar = f.requireView().findViewById<Toolbar>(R.id.toolbar)
        val back = (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.filterIsInstance<ImageButton>().single()
        assertTrue(back.isShown)
        back.performClick()
        await { nav.currentDestination?.route == "start" }
    }
}
