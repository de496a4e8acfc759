/*
 * Shows tasks from UnassignedTasksViewModel in a RecyclerView with pull-to-refresh. onCreateView
 * inflates the layout, onViewCreated looks up the views and wires the adapter, refresh gesture and
 * state observer, then onResume shows the progress bar and starts a load. Each uiState value
 * reaches showTasks, which clears the loading indicators and hands the list to the adapter.
 */
package com.pelvazo.android.tasks.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelLazy;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelvazo.android.tasks.model.Task;
import com.pelvazo.android.tasks.ui.adapter.TaskAdapter;
import com.pelvazo.android.tasks.viewmodel.UnassignedTasksViewModel;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import com.pelvazo.android.tasks.R;

public final class UnassignedTasksFragment extends Fragment {
    /**
     * Resolved on first getValue() from this fragment's own ViewModelStore, so the same view model
     * outlives view recreation and configuration changes.
     */
    public final ViewModelLazy viewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(UnassignedTasksViewModel.class), this::getViewModelStore, this::getDefaultViewModelProviderFactory, this::getDefaultViewModelCreationExtras);
    /**
     * The adapter is created with the fragment, so it outlives each view and is reattached in
     * onViewCreated. A tap on a row does nothing: the first commit does not say what it opens.
     */
    public final TaskAdapter adapter = new TaskAdapter(task -> Unit.INSTANCE);
    /**
     * These view fields stay null until onViewCreated assigns them, so onResume and showTasks
     * depend on it having run first.
     */
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public ProgressBar progressBar;
    public TextView titleView;
    public TextView subtitleView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View inflate = inflater.inflate(R.layout.fragment_unassigned_tasks, container, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(...)");
        return inflate;
    }

    @Override
    public final void onResume() {
        // The task list is reloaded on every call, not just the first.
        super.onResume();
        // Hidden again by showTasks once the view model publishes a result.
        this.progressBar.setVisibility(View.VISIBLE);
        ((UnassignedTasksViewModel) this.viewModel.getValue()).loadTasks();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        this.swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        this.progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        this.titleView = (TextView) view.findViewById(R.id.toolbar_title);
        this.subtitleView = (TextView) view.findViewById(R.id.toolbar_subtitle);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        if (toolbar != null) {
            // Navigating up goes through the NavController that hosts this fragment.
            toolbar.setNavigationOnClickListener(v -> NavHostFragment.findNavController(this).navigateUp());
            RecyclerView recyclerView = this.recyclerView;
            // A layout without this id leaves the field null, and the check throws an
            // UninitializedPropertyAccessException naming the property rather than a bare
            // NullPointerException.
            if (recyclerView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
                throw null;
            }
            recyclerView.setAdapter(this.adapter);
            SwipeRefreshLayout swipeRefreshLayout = this.swipeRefreshLayout;
            if (swipeRefreshLayout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("swipeRefreshLayout");
                throw null;
            }
            // A pull gesture reloads through the same loadTasks that onResume calls.
            swipeRefreshLayout.setOnRefreshListener(((UnassignedTasksViewModel) this.viewModel.getValue())::loadTasks);
            ((UnassignedTasksViewModel) this.viewModel.getValue()).uiState.observe(getViewLifecycleOwner(), this::showTasks);
            return;
        }
        // Reached only when the layout has no toolbar; nothing else is wired in that case.
        Intrinsics.throwUninitializedPropertyAccessException("toolbar");
        throw null;
    }

    public final void showTasks(List<Task> tasks) {
        // Both indicators are cleared whatever started the load: the swipe spinner from a pull,
        // the progress bar from onResume.
        this.swipeRefreshLayout.setRefreshing(false);
        this.progressBar.setVisibility(View.GONE);
        this.adapter.submitList(tasks);
    }
}
