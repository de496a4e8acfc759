/*
 * Shows completed tasks from DeviceStatusViewModel in a list. onCreateView inflates the layout and
 * keeps its views in fields. onViewCreated, which the fragment lifecycle calls after it, attaches
 * the adapter, pull-to-refresh and an observer of the view model's state. ViewModelLazy builds the
 * view model on its first getValue, which happens in onViewCreated.
 */
package com.pelvazo.android.tasks.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelLazy;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.camera.ime.TaskListRefreshCallback;
import app.home.bindings.CompletedTasksConsumer;
import app.home.bindings.CompletedTasksProvider;
import app.home.bindings.ListBackClickHandler;
import app.home.bindings.ObserverFunctionAdapter;
import app.login.DeviceStatusViewModel;

import com.pelvazo.android.tasks.databinding.FragmentActiveTasksBinding;
import com.pelvazo.android.tasks.ui.adapter.TaskAdapter;

import kotlin.Lazy;
import kotlin.jvm.internal.Reflection;

/** The user's tasks closed in the last three days; a row opens the task, pulling down reloads. */
public final class CompletedTasksFragment extends Fragment {
    /**
     * ViewModelLazy takes the store, factory and extras producers in that order, so
     * CompletedTasksProvider kinds 0, 2 and 1 fill those three roles.
     */
    public final Lazy viewModelLazy = new ViewModelLazy(Reflection.getOrCreateKotlinClass(DeviceStatusViewModel.class), new CompletedTasksProvider(this, 0), new CompletedTasksProvider(this, 2), new CompletedTasksProvider(this, 1));
    public TaskAdapter adapter;
    public ProgressBar progressBar;
    public RecyclerView recyclerView;
    public TextView tvEmptyState;
    public TextView tvError;
    public SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        FragmentActiveTasksBinding binding = FragmentActiveTasksBinding.inflate(inflater, container, false);
        progressBar = binding.progressBar;
        recyclerView = binding.recyclerView;
        tvEmptyState = binding.tvEmptyState;
        tvError = binding.tvError;
        swipeRefreshLayout = binding.swipeRefreshLayout;
        binding.toolbar.setNavigationOnClickListener(new ListBackClickHandler(this, 1));
        // The binding is the active-tasks layout, so the completed-tasks title is set here in
        // code.
        binding.toolbar.setTitle(com.pelvazo.android.tasks.R.string.completed_tasks);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A new adapter is made for each view, and row clicks go to CompletedTasksConsumer kind 1.
        adapter = new TaskAdapter(new CompletedTasksConsumer(this, 1));
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(new TaskListRefreshCallback(this, 2));
        DeviceStatusViewModel viewModel = (DeviceStatusViewModel) viewModelLazy.getValue();
        // The observer is bound to the view lifecycle owner, so updates stop when the view is
        // destroyed and a recreated view adds its own observer.
        viewModel.state.observe(getViewLifecycleOwner(), new ObserverFunctionAdapter(new CompletedTasksConsumer(this, 0), 1));
    }
}
