package com.pelvazo.android.tasks.ui.fragments;

import app.home.bindings.LoginClickHandler;
import app.home.bindings.LoginStateCallback;
import app.home.bindings.NfcLoginClickListener;
import app.home.bindings.UserLoginStateProvider;

import app.login.LoginStateViewModel;

import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelLazy;

import com.pelvazo.android.tasks.R;
import com.pelvazo.checklistmodule.helper.LoadingDialog;

import kotlin.Lazy;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Fragment for user login with username and password or by NFC.
 */
public final class UserLoginFragment extends Fragment {

    public LoadingDialog loadingDialog;
    public final Lazy viewModelDelegate;
    public TextView tvFeedback;
    public EditText etUsername;
    public EditText etPassword;
    public ProgressBar pbUserLogin;
    public Button btnUserLogin;
    public Button btnNfcLogin;

    /**
     * The view model is the activity's LoginStateViewModel. The three providers differ only by
     * their index argument.
     */
    public UserLoginFragment() {
        super();
        this.viewModelDelegate = new ViewModelLazy(JvmClassMappingKt.getKotlinClass(LoginStateViewModel.class),
                new UserLoginStateProvider(this, 0),
                new UserLoginStateProvider(this, 2),
                new UserLoginStateProvider(this, 1)
        );
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.fragment_user_login, container, false);
    }

    /**
     * Does nothing once loadingDialog is null. A successful hide clears the field, so later show
     * requests are ignored until onViewCreated creates a fresh dialog.
     */
    public final void setLoading(boolean visible) {
        LoadingDialog progressDialog = this.loadingDialog;
        if (progressDialog != null) {
            if (visible) {
                progressDialog.show("Loading...");
            } else {
                // The dialog is dismissed and dropped only when it is showing. Otherwise it is
                // kept for a later call.
                boolean shouldHide = progressDialog.isShowing();
                if (shouldHide) {
                    progressDialog.hide();
                    this.loadingDialog = null;
                }
            }
        }
    }

    /**
     * If the dialog still exists and is showing, loadingState is set back to TRUE.
     */
    @Override
    public final void onResume() {
        super.onResume();
        LoadingDialog progressDialog = this.loadingDialog;
        if (progressDialog != null && progressDialog.isShowing()) {
            LoginStateViewModel vm = (LoginStateViewModel) this.viewModelDelegate.getValue();
            vm.loadingState.setValue(Boolean.TRUE);
        }
    }

    /** The NFC login waits for a tag: the NFC button is disabled and the message asks for the tag. */
    public final void setNfcScanning(boolean scanning) {
        btnNfcLogin.setEnabled(!scanning);
        tvFeedback.setVisibility(View.VISIBLE);
        tvFeedback.setText(scanning ? getString(R.string.nfc_scanning) : "");
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        TextView tvCompanyName = (TextView) view.findViewById(R.id.tv_company_name);
        TextView tvCompanySlogan = (TextView) view.findViewById(R.id.tv_company_slogan);
        this.tvFeedback = (TextView) view.findViewById(R.id.statusMessage);
        this.etUsername = (EditText) view.findViewById(R.id.et_login_username);
        this.etPassword = (EditText) view.findViewById(R.id.et_login_password);
        this.btnUserLogin = (Button) view.findViewById(R.id.btn_login_submit);
        this.pbUserLogin = (ProgressBar) view.findViewById(R.id.progressBar);
        this.btnNfcLogin = (Button) view.findViewById(R.id.btn_nfc_login);
        // A new dialog is created for each view, which re-enables setLoadingVisible after an
        // earlier hide.
        this.loadingDialog = new LoadingDialog(requireContext());

        // Without an NFC adapter the button is hidden, but its listener is still attached and
        // receives a null adapter.
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(requireContext());
        if (nfcAdapter == null) {
            View nfcButton = this.btnNfcLogin;
            if (nfcButton != null) {
                nfcButton.setVisibility(View.GONE);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("btnUserNfcLogin");
                throw null;
            }
        }
        View nfcLoginButton = this.btnNfcLogin;
        if (nfcLoginButton != null) {
            nfcLoginButton.setOnClickListener(new NfcLoginClickListener(nfcAdapter, this));
            View loginButton = this.btnUserLogin;
            if (loginButton != null) {
                loginButton.setOnClickListener(new LoginClickHandler(this, 4));
                LoginStateViewModel vm = (LoginStateViewModel) this.viewModelDelegate.getValue();
                LiveData lvUserSession = vm.userState;
                lvUserSession.observe(getViewLifecycleOwner(), new LoginStateCallback(this, 2)::invoke);
                // The screen's messages (its role as the login host).
                lvUserSession.observe(getViewLifecycleOwner(), new LoginStateCallback(this, 3)::invoke);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("btnUserLogin");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("btnUserNfcLogin");
            throw null;
        }
    }
}
