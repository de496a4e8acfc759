/*
 * Shows NfcStateViewModel's scheduledTasks in a list. onCreateView keeps the layout's views in
 * fields and sets the toolbar's navigation handler. onViewCreated, run after it, attaches the
 * adapter, pull-to-refresh and the observer. ViewModelLazy builds the view model on its first
 * getValue.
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
import app.home.bindings.ScheduledTasksObserver;
import app.home.bindings.ScheduledTasksDelegate;
import app.home.bindings.ListBackClickHandler;
import app.home.bindings.ObserverFunctionAdapter;
import app.login.NfcStateViewModel;

import com.pelvazo.android.tasks.databinding.FragmentScheduledTasksBinding;
import com.pelvazo.android.tasks.ui.adapter.TaskAdapter;

import kotlin.Lazy;
import kotlin.jvm.internal.Reflection;

/** The user's scheduled tasks; a row opens the task, pulling down reloads. */
public final class ScheduledTasksFragment extends Fragment {
    /**
     * Producers are passed in store, factory, extras order, as ScheduledTasksDelegate kinds 0, 2
     * and 1.
     */
    public final Lazy viewModelLazy = new ViewModelLazy(Reflection.getOrCreateKotlinClass(NfcStateViewModel.class), new ScheduledTasksDelegate(this, 0), new ScheduledTasksDelegate(this, 2), new ScheduledTasksDelegate(this, 1));
    public TaskAdapter adapter;
    public ProgressBar progressBar;
    public RecyclerView recyclerView;
    public TextView tvEmptyState;
    public TextView tvError;
    public SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is not attached to the container; the fragment manager adds it.
        FragmentScheduledTasksBinding binding = FragmentScheduledTasksBinding.inflate(inflater, container, false);
        progressBar = binding.progressBar;
        recyclerView = binding.recyclerView;
        tvEmptyState = binding.tvEmptyState;
        tvError = binding.tvError;
        swipeRefreshLayout = binding.swipeRefreshLayout;
        binding.toolbar.setNavigationOnClickListener(new ListBackClickHandler(this, 3));
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The row click function returns Unit and does nothing else, so tapping a row has no
        // effect on this screen.
        adapter = new TaskAdapter(task -> kotlin.Unit.INSTANCE);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh goes to TaskListRefreshCallback kind 3.
        swipeRefreshLayout.setOnRefreshListener(new TaskListRefreshCallback(this, 3));
        NfcStateViewModel viewModel = (NfcStateViewModel) viewModelLazy.getValue();
        // The observer uses the view lifecycle owner, so each recreated view registers its own
        // observer and a destroyed one gets no updates.
        viewModel.scheduledTasks.observe(getViewLifecycleOwner(), new ObserverFunctionAdapter(new ScheduledTasksObserver(this), 1));
    }
}
