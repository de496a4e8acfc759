/*
 * Sends a task update through apiService while the save button shows the updating label and is
 * disabled, then restores the button in the finally block whatever the outcome, cancellation
 * included. Success needs both an HTTP success and a body whose success flag is true; it toasts
 * and pops two back-stack entries. Otherwise the server's message, or a fallback when body or
 * message is null, is toasted.
 */
package app.home.bindings

import android.util.Log
import android.widget.Toast
import androidx.navigation.fragment.findNavController
import com.pelvazo.android.tasks.R
import com.pelvazo.android.tasks.model.TaskUpdateRequest
import com.pelvazo.android.tasks.ui.fragments.TaskEditFragment
import kotlin.coroutines.cancellation.CancellationException

suspend fun TaskEditFragment.submitTaskUpdate(taskId: String, request: TaskUpdateRequest) {
    TaskEditFragment.log("Updating task with ID: $taskId")
    try {
        // Show loading state
        btnSaveTask.text = getString(R.string.updating)
        btnSaveTask.isEnabled = false

        // Make API call
        TaskEditFragment.log(request.toString())
        val response = apiService.updateTask(taskId, request)
        if (response.isSuccessful && response.body()?.success == true) {
            // Success - show message and navigate back
            Toast.makeText(requireContext(), "Task updated successfully!", Toast.LENGTH_SHORT).show()
            findNavController().popBackStack() // This pops current fragment
            // The second pop also leaves the screen below the editor, so the user lands two levels
            // back.
            findNavController().popBackStack()

        } else {
            // Handle error response
            val errorMessage = response.body()?.message ?: "Failed to update task"
            Toast.makeText(requireContext(), errorMessage, Toast.LENGTH_LONG).show()
        }

    } catch (e: Exception) {
        if (e is CancellationException) throw e
        Toast.makeText(requireContext(), "Error: ${e.message}", Toast.LENGTH_LONG).show()
        Log.e("TaskEditFragment", "Exception updating task: ${e.message}")
    } finally {
        // Reset button
        btnSaveTask.text = getString(R.string.update)
        btnSaveTask.isEnabled = true
    }
}
