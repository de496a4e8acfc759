package com.pelvazo.checklistmodule

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.pelvazo.checklistmodule.interfaces.ChecklistCallback
import com.pelvazo.checklistmodule.model.ChecklistConfig
import com.pelvazo.checklistmodule.ui.ChecklistActivity

/**
 * Launcher utility for displaying the Checklist module
 */
class ChecklistLauncher private constructor(
    private val context: Context,
    private val config: ChecklistConfig,
    private val callback: ChecklistCallback,
    private val launcher: ActivityResultLauncher<Intent>?
) {
    companion object {
        /**
         * Launch the checklist module
         * 
         * @param context Activity that launches the checklist
         * @param config Configuration for the checklist
         * @param callback Callback for checklist completion
         * @param launcher Activity result launcher for handling the result
         */
        fun launch(
            context: ComponentActivity,
            config: ChecklistConfig,
            callback: ChecklistCallback,
            launcher: ActivityResultLauncher<Intent>
        ) {
            ChecklistLauncher(context, config, callback, launcher).launch()
        }

        /**
         * Create a new activity result launcher for handling checklist results
         * 
         * @param activity The activity that will launch and handle the result
         * @param callback Callback for checklist completion
         * @return The created activity result launcher
         */
        fun createLauncher(
            activity: ComponentActivity,
            callback: ChecklistCallback
        ): ActivityResultLauncher<Intent> {
            // Registration has to happen before the activity reaches STARTED, typically as a field
            // or in onCreate; AndroidX throws otherwise.
            return activity.registerForActivityResult(
                ActivityResultContracts.StartActivityForResult()
            ) { result ->
                handleActivityResult(result, callback)
            }
        }

        private fun handleActivityResult(
            result: ActivityResult,
            callback: ChecklistCallback
        ) {
            when (result.resultCode) {
                Activity.RESULT_OK -> {
                    // These result keys must match those the checklist activity sets on its result
                    // intent; they differ from the EXTRA_ keys used to start it.
                    val taskId = result.data?.getStringExtra("taskId")
                    val actionId = result.data?.getStringExtra("actionId")
                    val checklistInstanceSlug = result.data?.getStringExtra("checklistInstanceSlug")
                    // Empty strings count as missing; only the slug is optional and reaches the
                    // callback as "" when absent.
                    if (taskId.isNullOrEmpty() || actionId.isNullOrEmpty()) {
                        callback.onError("Missing required data")
                    } else {
                        callback.onChecklistCompleted(
                            taskId = taskId,
                            actionId = actionId,
                            checklistInstanceSlug = checklistInstanceSlug ?: ""
                        )
                    }
                }
                // Also received when the user backs out without the activity setting a result.
                Activity.RESULT_CANCELED -> {
                    callback.onChecklistCancelled()
                }
                else -> {
                    // Any other code, including custom result codes, is reported as an error.
                    callback.onError("Unknown result code: ${result.resultCode}")
                }
            }
        }
    }

    private fun launch() {
        val intent = Intent(context, ChecklistActivity::class.java).apply {
            putExtra("EXTRA_TASK_ID", config.taskId)
            putExtra("EXTRA_CHECKLIST_SLUG", config.checklistSlug)
            putExtra("EXTRA_ACTION_ID", config.actionId)
            putExtra("EXTRA_DEVICE_TOKEN", config.deviceToken)
            putExtra("EXTRA_USER_TOKEN", config.userToken)
            putExtra("EXTRA_DEVICE_USERNAME", config.deviceUsername)
        }

        // Results return through the callback given to createLauncher for this launcher.
        if (context is Activity && launcher != null) {
            // When the context is an Activity, we can use the launcher
            launcher.launch(intent)
        } else {
            // When the context is not an Activity (e.g., ApplicationContext), use startActivity with NEW_TASK flag
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }
}
