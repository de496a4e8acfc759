/*
 * Shows the active tasks from NfcStateViewModel in a list with pull-to-refresh. onCreateView
 * inflates the layout and keeps its views in public fields. onViewCreated then builds the adapter,
 * attaches it and observes activeTasks, so those fields must be set first. The view model is
 * created lazily, on the first getValue in onViewCreated.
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
import app.home.bindings.ActiveTasksObserver;
import app.home.bindings.ActiveTasksProvider;
import app.home.bindings.ListBackClickHandler;
import app.home.bindings.ObserverFunctionAdapter;
import app.login.NfcStateViewModel;

import com.pelvazo.android.tasks.databinding.FragmentActiveTasksBinding;
import com.pelvazo.android.tasks.ui.adapter.TaskAdapter;

import kotlin.Lazy;
import kotlin.jvm.internal.Reflection;

/** The user's active tasks; a row opens the task, pulling down reloads. */
public final class ActiveTasksFragment extends Fragment {
    /**
     * ViewModelLazy takes the store, factory and extras producers in that order, so
     * ActiveTasksProvider modes 0, 2 and 1 fill those roles.
     */
    public final Lazy viewModelLazy = new ViewModelLazy(Reflection.getOrCreateKotlinClass(NfcStateViewModel.class), new ActiveTasksProvider(this, 0), new ActiveTasksProvider(this, 2), new ActiveTasksProvider(this, 1));
    public TaskAdapter taskAdapter;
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
        binding.toolbar.setNavigationOnClickListener(new ListBackClickHandler(this, 0));
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The adapter gets ActiveTasksObserver in mode 0, and the list observer below uses the
        // same class in mode 1.
        taskAdapter = new TaskAdapter(new ActiveTasksObserver(this, 0));
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(taskAdapter);
        swipeRefreshLayout.setOnRefreshListener(new TaskListRefreshCallback(this, 1));
        NfcStateViewModel viewModel = (NfcStateViewModel) viewModelLazy.getValue();
        // Observing with the view lifecycle owner ends the subscription when the view is
        // destroyed, so a recreated view does not stack a second observer.
        viewModel.activeTasks.observe(getViewLifecycleOwner(), new ObserverFunctionAdapter(new ActiveTasksObserver(this, 1), 1));
    }
}
