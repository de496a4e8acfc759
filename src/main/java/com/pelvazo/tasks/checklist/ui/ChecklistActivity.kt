/*
 * Hosts ChecklistFragment and passes it six string extras from the starting intent; after
 * recreation the restored fragment is kept. Both the system back action and the toolbar navigation
 * icon open a confirmation dialog instead of closing directly. Confirming calls returnToMain,
 * which sets RESULT_OK with taskId, actionId and checklistInstanceSlug extras, each null unless
 * given, and finishes. The question repository is initialized in onCreate before the fragment is
 * added.
 */
package com.pelvazo.tasks.checklist.ui

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.google.android.material.appbar.AppBarLayout
import com.pelvazo.tasks.checklist.R
import com.pelvazo.tasks.checklist.helper.initializeQuestionRepository
import com.pelvazo.tasks.checklist.ui.fragments.ChecklistFragment

class ChecklistActivity : AppCompatActivity() {

    private lateinit var toolbar: Toolbar

    fun returnToMain(taskId: String? = null, actionId: String? = null, checklistInstanceSlug: String? = null) {
        val returnIntent = Intent().apply {
            putExtra("taskId", taskId)
            putExtra("actionId", actionId)
            putExtra("checklistInstanceSlug", checklistInstanceSlug)
        }

        setResult(RESULT_OK, returnIntent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checklist)

        initializeQuestionRepository()

        // The callback is enabled and tied to this activity's lifecycle, so a back press always
        // shows the dialog rather than finishing.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                showExitDialog()
            }
        })

        // Set proper background color for navbar
        val appBarLayout = findViewById<AppBarLayout>(R.id.toolbarLayout)
        // The safe call skips the color and insets when the layout has no view with this id.
        appBarLayout?.apply {
            setBackgroundColor(ContextCompat.getColor(this@ChecklistActivity, R.color.pelvazo_navy))
            applyWindowInsets(this)
        }

        // Configure toolbar
        toolbar = findViewById(R.id.toolbar)

        // Handle navigation icon click to show exit dialog
        toolbar.setNavigationOnClickListener {
            showExitDialog()
        }

        // Read extras from intent
        val taskId = intent?.getStringExtra("EXTRA_TASK_ID").toString()
        val checklistSlug = intent?.getStringExtra("EXTRA_CHECKLIST_SLUG").toString()
        val actionId = intent?.getStringExtra("EXTRA_ACTION_ID").toString()
        val deviceToken = intent?.getStringExtra("EXTRA_DEVICE_TOKEN").toString()
        val userToken = intent?.getStringExtra("EXTRA_USER_TOKEN").toString()
        val deviceUsername = intent?.getStringExtra("EXTRA_DEVICE_USERNAME").toString()

        // Initialize fragment with the extras
        if (savedInstanceState == null) {
            val fragment = ChecklistFragment.newInstance(taskId, checklistSlug, actionId, deviceToken, userToken, deviceUsername)
            // This runs only on first creation, so after recreation the fragment manager keeps the
            // fragment it restored.
            supportFragmentManager.beginTransaction()
                .replace(R.id.container_container_checklist, fragment)
                .commit()
        }
    }

    private fun applyWindowInsets(viewToPad: View){
        // Only the top padding follows the system bars, and the other three paddings are kept. The
        // insets are returned unconsumed, so the views below still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(viewToPad) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(v.paddingLeft, systemBars.top, v.paddingRight, v.paddingBottom)
            insets
        }
    }

    private fun showExitDialog() {
        // "Yes" calls returnToMain with no arguments, so even leaving the checklist reports
        // RESULT_OK with all three extras null. "No" has no listener and only dismisses the
        // dialog.
        AlertDialog.Builder(this)
            .setTitle("Exit Checklist")
            .setMessage("You are about to exit the checklist. All checklist progress will be lost. Do you wish to continue?")
            .setPositiveButton("Yes") { _, _ ->
                returnToMain()
            }
            .setNegativeButton("No", null)
            .show()
    }
}
