/*
 * Checks that the create-task form shows its labels when the fragment is added to a bare activity.
 * The fragment's view holds a Compose root, and its semantics tree is walked for text. The main
 * looper is idled first so the composition has run before the tree is read.
 */
package com.pelvazo.android.tasks.ui.fragments.create

import android.os.Looper
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CreateTaskFragmentTest {
    /**
     * Collects the node's own text values, then each child's in turn, depth first, so labels
     * nested anywhere under the root come back in tree order.
     */
    private fun texts(node: SemanticsNode): List<String> =
        (node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }) + node.children.flatMap(::texts)

    @Test
    fun opensInItsHostAndShowsTheFormWithEmptyOptionLists() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = CreateTaskFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        // The fragment view's first child is taken as the Compose root; its unmerged tree keeps
        // each text on its own node.
        val root = (fragment.requireView() as ViewGroup).getChildAt(0) as RootForTest
        val shown = texts(root.semanticsOwner.unmergedRootSemanticsNode)
        assertTrue(shown.toString(), shown.containsAll(listOf("Create task", "Title", "Description", "Template: none", "Checklist: none")))
    }
}
