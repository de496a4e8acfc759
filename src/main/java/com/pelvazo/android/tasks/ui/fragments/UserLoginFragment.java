package com.pelvazo.android.tasks.ui.fragments;

import app.home.bindings.ClickHandler;
import app.home.bindings.ContinuationCallback;
import app.home.bindings.FunctionObserver;
import app.home.bindings.TaskActionListener;
import app.home.bindings.UserLoginStateProvider;

import app.login.LoginStateViewModel;

import D.m_2;

import K0.c0_2;
import K0.z_2;

import android.nfc.NfcAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.D_2;

import com.pelvazo.android.tasks.R;

import dialogs.LoadingDialog;

import g4.d_2;
import g4.i;
import g4.o_2;

/**
 * Fragment for user login with username and password or by NFC.
 */
public final class UserLoginFragment extends z_2 {

    public LoadingDialog loadingDialog;
    public final m_2 viewModel;
    public TextView tvStatusMessage;
    public EditText etUsername;
    public EditText etPassword;
    public ProgressBar progressBar;
    public Button btnLogin;
    public Button btnNfcLogin;

    /**
     * The view model is obtained for LoginStateViewModel through m_2. The three providers differ
     * only by their index argument.
     */
    public UserLoginFragment() {
        super();
        d_2 vmClass = o_2.a(LoginStateViewModel.class);
        this.viewModel = new m_2(vmClass,
                new UserLoginStateProvider(this, 0),
                new UserLoginStateProvider(this, 2),
                new UserLoginStateProvider(this, 1)
        );
    }

    @Override
    public final View y(LayoutInflater inflater, ViewGroup container) {
        i.e(inflater, "inflater");
        View view = inflater.inflate(2131492942, container, false);
        i.d(view, "inflate(...)");
        return view;
    }

    /**
     * Does nothing once loadingDialog is null. A successful hide clears the field, so later show
     * requests are ignored until H creates a fresh dialog.
     */
    public final void setLoadingVisible(boolean visible) {
        LoadingDialog progressDialog = this.loadingDialog;
        if (progressDialog != null) {
            if (visible) {
                progressDialog.Y(h(), "z3.b");
            } else {
                // The dialog is dismissed and dropped only when t() reports true. Otherwise it is
                // kept for a later call.
                boolean shouldHide = progressDialog.t();
                if (shouldHide) {
                    progressDialog.S();
                    this.loadingDialog = null;
                }
            }
        }
    }

    /**
     * If the dialog still exists and t() is true, loadingState is set back to TRUE.
     */
    @Override
    public final void D() {
        this.w0 = true;
        LoadingDialog progressDialog = this.loadingDialog;
        if (progressDialog != null && progressDialog.t()) {
            LoginStateViewModel vm = (LoginStateViewModel) this.viewModel.getValue();
            vm.loadingState.j(Boolean.TRUE);
        }
    }

    @Override
    public final void H(View view) {
        i.e(view, "view");
        TextView tvCompanyName = (TextView) view.findViewById(R.id.tv_company_name);
        TextView tvCompanySlogan = (TextView) view.findViewById(R.id.tv_company_slogan);
        this.tvStatusMessage = (TextView) view.findViewById(R.id.statusMessage);
        this.etUsername = (EditText) view.findViewById(R.id.et_login_username);
        this.etPassword = (EditText) view.findViewById(R.id.et_login_password);
        this.btnLogin = (Button) view.findViewById(R.id.btn_login_submit);
        this.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        this.btnNfcLogin = (Button) view.findViewById(R.id.btn_nfc_login);
        // A new dialog is created for each view, which re-enables setLoadingVisible after an
        // earlier hide.
        this.loadingDialog = new LoadingDialog();

        // Without an NFC adapter the button is hidden, but its listener is still attached and
        // receives a null adapter.
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(L());
        if (nfcAdapter == null) {
            View nfcButton = this.btnNfcLogin;
            if (nfcButton != null) {
                nfcButton.setVisibility(View.GONE);
            } else {
                i.j("btnUserNfcLogin");
                throw null;
            }
        }
        View nfcLoginButton = this.btnNfcLogin;
        if (nfcLoginButton != null) {
            nfcLoginButton.setOnClickListener(new TaskActionListener(1, nfcAdapter, this));
            View loginButton = this.btnLogin;
            if (loginButton != null) {
                loginButton.setOnClickListener(new ClickHandler(this, 4));
                LoginStateViewModel vm = (LoginStateViewModel) this.viewModel.getValue();
                D_2 lvUserSession = vm.userState;
                c0_2 owner = n();
                ContinuationCallback callback = new ContinuationCallback(this, 2);
                lvUserSession.e(owner, new FunctionObserver(callback, 4));
            } else {
                i.j("btnUserLogin");
                throw null;
            }
        } else {
            i.j("btnUserNfcLogin");
            throw null;
        }
    }
}
