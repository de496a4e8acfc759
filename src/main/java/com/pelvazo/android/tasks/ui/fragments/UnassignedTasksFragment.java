package com.pelvazo.android.tasks.ui.fragments;

import D5.UnassignedTasksViewModel;

import adapters.TasksAdapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import fragment.Fragment;

import fragmentcallbacks.SwipeRefreshHandler;
import fragmentcallbacks.TaskListCallbacks;
import fragmentcallbacks.ViewModelOwnerProducer;

import internal.Intrinsics;
import internal.Reflection;

import listeners.ClickHandler;

import observers.FunctionObserver;

import viewmodel.ViewModelLazy;

public final class UnassignedTasksFragment extends Fragment {
    public final ViewModelLazy viewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(UnassignedTasksViewModel.class), new ViewModelOwnerProducer(this, 0), new ViewModelOwnerProducer(this, 2), new ViewModelOwnerProducer(this, 1));
    /**
     * The adapter is created with the fragment, so it outlives each view and is reattached in L.
     */
    public final TasksAdapter adapter = new TasksAdapter(new TaskListCallbacks(this, 1));
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public ProgressBar progressBar;
    public TextView titleView;
    public TextView subtitleView;

    @Override
    public final View C(LayoutInflater inflater, ViewGroup container) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View inflate = inflater.inflate(2131492943, container, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(...)");
        return inflate;
    }

    @Override
    public final void H() {
        // Sets mCalled directly instead of calling super. The task list is reloaded on every call,
        // not just the first.
        this.mCalled = true;
        ((UnassignedTasksViewModel) this.viewModel.getValue()).loadTasks();
    }

    @Override
    public final void L(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        this.recyclerView = (RecyclerView) view.findViewById(2131296760);
        this.swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(2131296851);
        this.progressBar = (ProgressBar) view.findViewById(2131296743);
        this.titleView = (TextView) view.findViewById(2131296918);
        this.subtitleView = (TextView) view.findViewById(2131296919);
        Toolbar toolbar = (Toolbar) view.findViewById(2131296894);
        // Every view is looked up first. Only then are listeners and the adapter attached, and
        // only if the toolbar exists.
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new ClickHandler(this, 21));
            RecyclerView recyclerView = this.recyclerView;
            // A missing list view throws instead of leaving the adapter unset.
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
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshHandler(3, this));
            ((UnassignedTasksViewModel) this.viewModel.getValue()).uiState.e(getViewLifecycleOwner(), new FunctionObserver(new TaskListCallbacks(this, 0), 8));
            return;
        }
        // A layout without the toolbar id fails here, before the adapter, refresh listener or
        // observer are set up.
        Intrinsics.throwUninitializedPropertyAccessException("toolbar");
        throw null;
    }
}
