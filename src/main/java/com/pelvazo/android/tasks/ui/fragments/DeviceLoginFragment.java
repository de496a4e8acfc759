/*
 * Device login screen. onCreateView keeps the form's views in fields, and onViewCreated, which
 * runs after it, wires the login button and observes loginState. The observer is bound to the view
 * lifecycle owner, so no update reaches a destroyed view.
 */
package com.pelvazo.android.tasks.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelLazy;

import app.home.bindings.DeviceLoginProvider;
import app.home.bindings.LoginClickHandler;
import app.home.bindings.LoginStateCallback;
import app.login.LoginStateViewModel;

import com.pelvazo.android.tasks.databinding.FragmentDeviceLoginBinding;

import kotlin.Lazy;
import kotlin.jvm.JvmClassMappingKt;

/**
 * Device login: the device's username and password (LoginClickHandler kind 2); the device login state
 * shows progress, and the server's error text (LoginStateCallback kind 0). The view model is the
 * activity's LoginStateViewModel, so MainActivity sees the result.
 */
public final class DeviceLoginFragment extends Fragment {

    /**
     * Producers are passed in store, factory, extras order, as DeviceLoginProvider kinds 0, 2 and
     * 1; the view model is made on the first getValue.
     */
    public final Lazy viewModelDelegate = new ViewModelLazy(JvmClassMappingKt.getKotlinClass(LoginStateViewModel.class),
            new DeviceLoginProvider(this, 0), new DeviceLoginProvider(this, 2), new DeviceLoginProvider(this, 1));
    /**
     * These fields are written only in onCreateView and read after it.
     */
    public EditText etUsername;
    public EditText etPassword;
    public TextView tvFeedback;
    public ProgressBar pbDeviceLogin;
    public Button btnDeviceLogin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is not attached to the container; the fragment manager attaches it.
        FragmentDeviceLoginBinding binding = FragmentDeviceLoginBinding.inflate(inflater, container, false);
        etUsername = binding.etUsername;
        etPassword = binding.etPassword;
        tvFeedback = binding.tvFeedback;
        pbDeviceLogin = binding.pbDeviceLogin;
        btnDeviceLogin = binding.btnDeviceLogin;
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // btnDeviceLogin is already set here, because onCreateView has run before this method.
        btnDeviceLogin.setOnClickListener(new LoginClickHandler(this, 2));
        ((LoginStateViewModel) viewModelDelegate.getValue()).loginState.observe(getViewLifecycleOwner(), new LoginStateCallback(this, 0)::invoke);
    }
}
