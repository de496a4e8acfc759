/*
 * Serves two roles chosen by mode. Mode 0 takes a clicked Task and opens the task detail
 * destination, passing the task's fields in a Bundle. Any other mode takes a LoginState and sets
 * the fragment's progress bar, list, empty text and error text to match that state. Both branches
 * read views and the adapter straight from the held fragment, so those views must exist when
 * invoke runs. Each path that does not throw returns kotlin.Unit.INSTANCE, as a Kotlin Function1
 * caller expects.
 */
package app.home.bindings;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelvazo.android.tasks.model.Task;
import com.pelvazo.android.tasks.ui.fragments.ActiveTasksFragment;

import app.login.LoginError;
import app.login.LoginState;
import app.login.LoginSuccess;
import app.login.Loading;
import com.pelvazo.android.tasks.R;
import android.view.View;

public final class ActiveTasksObserver implements kotlin.jvm.functions.Function1 {
    public final ActiveTasksFragment $fragment;
    /**
     * 0 picks the task-click branch and every other value picks the state branch. The object
     * passed to invoke must match the mode, or the cast at the top of the branch throws
     * ClassCastException.
     */
    public final int mode;

    public ActiveTasksObserver(ActiveTasksFragment fragment, int mode) {
        this.mode = mode;
        this.$fragment = fragment;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                Task task = (Task) obj;
                // This check runs before the try block, so a null task escapes as an exception
                // instead of reaching the toast.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(task, "task");
                ActiveTasksFragment activeTasksFragment = this.$fragment;
                try {
                    Bundle bundle = new Bundle();
                    // These keys and types are the argument contract with the detail destination.
                    // client_id, priority_id, status_id and assigned_to_id are stored as ints, and
                    // the rest are stored as Strings.
                    bundle.putString("task_id", task.getId());
                    bundle.putInt("client_id", task.getClientId());
                    bundle.putString("task_title", task.getTitle());
                    bundle.putString("task_description", task.getDescription());
                    bundle.putString("start_time", task.getStartTime());
                    bundle.putString("end_time", task.getEndTime());
                    bundle.putInt("priority_id", task.getPriorityId());
                    bundle.putInt("status_id", task.getStatusId());
                    bundle.putString("location_id", task.getLocationId());
                    Integer assignedToId = task.getAssignedToId();
                    // Bundle.putInt needs a primitive, so a null assignee is stored as 0. For
                    // example, an unassigned task carries assigned_to_id 0.
                    bundle.putInt("assigned_to_id", assignedToId != null ? assignedToId.intValue() : 0);
                    bundle.putString("notes", task.getLastNote());
                    // Both lookup and navigation sit inside the try block. A fragment with no
                    // NavController, or an action the current destination can't take, ends in the
                    // catch and does not crash.
                    androidx.navigation.fragment.NavHostFragment.findNavController(activeTasksFragment).navigate(R.id.action_global_task_detail, bundle, null);
                } catch (Exception e) {
                    // Only the exception message is logged, under the tag Config, so the stack
                    // trace is lost. invoke still returns Unit after the toast.
                    Log.e("Config", "Error: " + e.getMessage());
                    Toast.makeText(activeTasksFragment.getContext(), "Unable to open task details", Toast.LENGTH_SHORT).show();
                }
                return kotlin.Unit.INSTANCE;
            default:
                LoginState loginState = (LoginState) obj;
                ActiveTasksFragment activeTasksFragment2 = this.$fragment;
                // Each state shows exactly one of the progress bar, the list, the empty text and
                // the error text. The list is set to INVISIBLE rather than GONE, so it keeps its
                // layout space.
                if (loginState instanceof Loading) {
                    activeTasksFragment2.progressBar.setVisibility(View.VISIBLE);
                    activeTasksFragment2.recyclerView.setVisibility(View.INVISIBLE);
                    activeTasksFragment2.tvEmptyState.setVisibility(View.GONE);
                    activeTasksFragment2.tvError.setVisibility(View.GONE);
                } else if (loginState instanceof LoginSuccess) {
                    LoginSuccess loginSuccess = (LoginSuccess) loginState;
                    // An empty list never calls submitList, so the adapter keeps whatever list it
                    // held before while it is hidden.
                    if (loginSuccess.tasks.isEmpty()) {
                        activeTasksFragment2.progressBar.setVisibility(View.GONE);
                        activeTasksFragment2.recyclerView.setVisibility(View.INVISIBLE);
                        activeTasksFragment2.tvEmptyState.setVisibility(View.VISIBLE);
                        activeTasksFragment2.tvError.setVisibility(View.GONE);
                    } else {
                        activeTasksFragment2.progressBar.setVisibility(View.GONE);
                        activeTasksFragment2.recyclerView.setVisibility(View.VISIBLE);
                        activeTasksFragment2.tvEmptyState.setVisibility(View.GONE);
                        activeTasksFragment2.tvError.setVisibility(View.GONE);
                        activeTasksFragment2.taskAdapter.submitList(loginSuccess.tasks);
                    }
                } else {
                    // The state must be Loading, LoginSuccess or LoginError. Any other subtype
                    // throws kotlin.NoWhenBranchMatchedException.
                    if (!(loginState instanceof LoginError)) {
                        throw new kotlin.NoWhenBranchMatchedException();
                    }
                    String message = ((LoginError) loginState).message;
                    activeTasksFragment2.progressBar.setVisibility(View.GONE);
                    activeTasksFragment2.recyclerView.setVisibility(View.INVISIBLE);
                    activeTasksFragment2.tvEmptyState.setVisibility(View.GONE);
                    activeTasksFragment2.tvError.setVisibility(View.VISIBLE);
                    activeTasksFragment2.tvError.setText(message);
                }
                // Runs after every state, including Loading. The refresh indicator is cleared only
                // when swipeRefreshLayout.isRefreshing() is true.
                SwipeRefreshLayout swipeRefreshLayout = activeTasksFragment2.swipeRefreshLayout;
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
