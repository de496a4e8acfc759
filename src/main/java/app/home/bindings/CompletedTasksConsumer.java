/*
 * Drives the completed-tasks screen through two kinds of callback. With kind 0 it takes an
 * ApiState and sets which of the progress bar, list, empty message and error text are visible. It
 * also passes a non-empty task list to the adapter and then ends any swipe refresh in progress.
 * Any other kind takes a Task, packs its fields into a Bundle and navigates to task detail,
 * showing a toast when that fails. The fragment's views must be bound before a state arrives,
 * since each is a late-set field that throws when read unset.
 */
package app.home.bindings;


import kotlin.NoWhenBranchMatchedException;

import kotlin.Unit;

import app.login.ApiError;
import app.login.ApiIdle;
import app.login.ApiState;
import app.login.ApiSuccess;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelvazo.android.tasks.model.Task;
import com.pelvazo.android.tasks.ui.fragments.CompletedTasksFragment;

import java.util.List;
import com.pelvazo.android.tasks.R;

/** Callback for the completed-tasks screen: kind 0 renders a load state, otherwise opens a task. */
public final class CompletedTasksConsumer implements Function1 {
    /**
     * 0 selects state rendering; every other value selects opening a task.
     */
    public final int kind;
    public final CompletedTasksFragment fragment;

    public CompletedTasksConsumer(CompletedTasksFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object obj) {

        // Kind 0 casts obj to ApiState and the others cast it to Task, so an argument of the wrong
        // type fails with ClassCastException.
        switch (kind) {
            case 0:
            ApiState state = (ApiState) obj;

            // Idle shows only the progress bar, since a load is under way.
            if (state instanceof ApiIdle) {
                View progressBar1 = fragment.progressBar;
                if (progressBar1 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                    throw null;
                }
                progressBar1.setVisibility(View.VISIBLE);

                View recyclerView = fragment.recyclerView;
                if (recyclerView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
                    throw null;
                }
                // INVISIBLE, unlike GONE, keeps the list's space in the layout while it is hidden.
                recyclerView.setVisibility(View.INVISIBLE);

                View tvEmptyState3 = fragment.tvEmptyState;
                if (tvEmptyState3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvEmptyState");
                    throw null;
                }
                tvEmptyState3.setVisibility(View.GONE);

                View tvError2 = fragment.tvError;
                if (tvError2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvError");
                    throw null;
                }
                tvError2.setVisibility(View.GONE);

            } else if (state instanceof ApiSuccess) {
                List tasks = ((ApiSuccess) state).tasks;

                // An empty success hides the spinner and the list and shows the empty message. The
                // adapter is not given the empty list, so it keeps its earlier items while hidden.
                if (tasks.isEmpty()) {
                    View progressBar4 = fragment.progressBar;
                    if (progressBar4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                        throw null;
                    }
                    progressBar4.setVisibility(View.GONE);

                    View recyclerView2 = fragment.recyclerView;
                    if (recyclerView2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
                        throw null;
                    }
                    recyclerView2.setVisibility(View.INVISIBLE);

                    View tvEmptyState2 = fragment.tvEmptyState;
                    if (tvEmptyState2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvEmptyState");
                        throw null;
                    }
                    tvEmptyState2.setVisibility(View.VISIBLE);

                    View tvError3 = fragment.tvError;
                    if (tvError3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvError");
                        throw null;
                    }
                    tvError3.setVisibility(View.GONE);

                } else {
                    // A non-empty result shows the list, and visibility is set before submitList
                    // hands the tasks to the adapter.
                    View progressBar3 = fragment.progressBar;
                    if (progressBar3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                        throw null;
                    }
                    progressBar3.setVisibility(View.GONE);

                    View recyclerView3 = fragment.recyclerView;
                    if (recyclerView3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
                        throw null;
                    }
                    recyclerView3.setVisibility(View.VISIBLE);

                    View tvEmptyState4 = fragment.tvEmptyState;
                    if (tvEmptyState4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvEmptyState");
                        throw null;
                    }
                    tvEmptyState4.setVisibility(View.GONE);

                    View tvError4 = fragment.tvError;
                    if (tvError4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvError");
                        throw null;
                    }
                    tvError4.setVisibility(View.GONE);

                    fragment.adapter.submitList(tasks);
                }
            } else {
                // ApiIdle, ApiSuccess and ApiError are the only states handled. Any other state
                // throws NoWhenBranchMatchedException, and the swipe refresh below is then not
                // reset.
                if (!(state instanceof ApiError)) {
                    throw new NoWhenBranchMatchedException();
                }
                String message = ((ApiError) state).message;

                View progressBar2 = fragment.progressBar;
                if (progressBar2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                    throw null;
                }
                progressBar2.setVisibility(View.GONE);

                View recyclerView4 = fragment.recyclerView;
                if (recyclerView4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
                    throw null;
                }
                recyclerView4.setVisibility(View.INVISIBLE);

                View tvEmptyState5 = fragment.tvEmptyState;
                if (tvEmptyState5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvEmptyState");
                    throw null;
                }
                tvEmptyState5.setVisibility(View.GONE);

                View tvError5 = fragment.tvError;
                if (tvError5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvError");
                    throw null;
                }
                tvError5.setVisibility(View.VISIBLE);

                // tvError is read again for setText, so it is checked a second time.
                TextView tvError6 = fragment.tvError;
                TextView tv1 = tvError6;
                if (tvError6 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvError");
                    throw null;
                }
                tv1.setText(message);
            }

            // Runs after every handled state, so a pull-to-refresh spinner stops however the load
            // ended.
            SwipeRefreshLayout swipeRefresh2 = fragment.swipeRefreshLayout;
            SwipeRefreshLayout sr1 = swipeRefresh2;
            if (swipeRefresh2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("swipeRefreshLayout");
                throw null;
            }
            // setRefreshing(false) is only called while a refresh is showing.
            if (sr1.isRefreshing()) {
                sr1.setRefreshing(false);
            }
            return Unit.INSTANCE;
            default:
                Task task = (Task) obj;
                // A null task throws here, before any argument is built.
                Intrinsics.checkNotNullParameter(task, "task");
                androidx.fragment.app.Fragment frag = fragment;

                try {
                    Bundle args = new Bundle();
                    args.putString("task_id", task.getId());
                    args.putInt("client_id", task.getClientId());
                    args.putString("task_title", task.getTitle());
                    args.putString("task_description", task.getDescription());
                    args.putString("start_time", task.getStartTime());
                    args.putString("end_time", task.getEndTime());
                    args.putInt("priority_id", task.getPriorityId());
                    args.putInt("status_id", task.getStatusId());
                    args.putString("location_id", task.getLocationId());
                    Integer aid = task.getAssignedToId();
                    // A null assigned-to id is stored as 0, because Bundle.putInt takes a
                    // primitive int.
                    int num = aid != null ? aid.intValue() : 0;
                    args.putInt("assigned_to_id", num);
                    args.putString("notes", task.getLastNote());
                    // Navigates through the global action to task detail with the bundle; the null
                    // leaves navigation options at their defaults.
                    androidx.navigation.fragment.NavHostFragment.findNavController(frag).navigate(R.id.action_global_task_detail, args, null);
                } catch (Exception e) {
                    Toast.makeText(frag.getContext(), "Unable to open task details", Toast.LENGTH_SHORT).show();
                }
                // Both kinds return Unit, as Function1 requires a return value.
                return Unit.INSTANCE;
        }
    }


}
