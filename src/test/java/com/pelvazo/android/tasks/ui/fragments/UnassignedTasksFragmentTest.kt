package com.pelvazo.android.tasks.ui.fragments

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.pelvazo.android.tasks.R
import com.pelvazo.android.tasks.viewmodel.UnassignedTasksViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UnassignedTasksFragmentTest {
    @Test
    fun opensInItsHostWithTheTitleAndTheEmptyListLoadTasksPosts() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = UnassignedTasksFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("Unassigned tasks", fragment.requireView().findViewById<TextView>(R.id.toolbar_title).text)
        assertEquals(emptyList<Any>(), (fragment.viewModel.value as UnassignedTasksViewModel).uiState.value)
        assertEquals(0, fragment.recyclerView.adapter!!.itemCount)
    }
}
