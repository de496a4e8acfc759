/*
 * Handles the two login buttons: kind 2 treats its target as DeviceLoginFragment, and any other
 * kind treats it as UserLoginFragment. Each branch trims both fields and shows a prompt in the
 * feedback view for the first empty one. Otherwise it shows the progress bar, disables the button
 * and launches the login in the view model's scope. The launched coroutine only calls the login
 * function; this handler does nothing with the outcome.
 */
package app.home.bindings;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelKt;

import app.login.DeviceLoginContinuationKt;
import app.login.LoginStateViewModel;
import app.login.StaffLoginContinuationKt;

import com.pelvazo.android.tasks.ui.fragments.DeviceLoginFragment;
import com.pelvazo.android.tasks.ui.fragments.UserLoginFragment;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import com.pelvazo.android.tasks.R;

/**
 * The login buttons (kinds 2 and 4 of ClickHandler, moved here): kind 2 the device login, kind 4 the
 * staff login with employee number and PIN.
 */
public final class LoginClickHandler implements View.OnClickListener {
    /**
     * The fragment the click acts on. Its type must match kind, or the cast in onClick throws
     * ClassCastException.
     */
    public final Object target;
    /**
     * 2 selects the device login; every other value falls through to the staff login branch.
     */
    public final int kind;

    public LoginClickHandler(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 2:
                DeviceLoginFragment deviceLoginFrag = (DeviceLoginFragment) this.target;
                EditText editText1 = deviceLoginFrag.etUsername;
                if (editText1 == null) {
                    // Each view is a Kotlin lateinit field, so null means the view was never
                    // bound, and this call throws UninitializedPropertyAccessException naming the
                    // field. The following throw null only ends the branch for the Java compiler
                    // and is never reached.
                    Intrinsics.throwUninitializedPropertyAccessException("etUsername");
                    throw null;
                }
                // Trimmed, so input of only spaces counts as empty and "  ab " is sent as "ab".
                String username = StringsKt.trim((CharSequence) editText1.getText().toString()).toString();
                EditText editText3 = deviceLoginFrag.etPassword;
                if (editText3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("etPassword");
                    throw null;
                }
                String pwd = StringsKt.trim((CharSequence) editText3.getText().toString()).toString();
                // The username is checked first, so with both fields empty only the username
                // prompt appears. Unlike the staff branch, this branch does not clear earlier
                // feedback text before the checks.
                if (username.length() == 0) {
                    TextView feedback = deviceLoginFrag.tvFeedback;
                    if (feedback == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvFeedback");
                        throw null;
                    }
                    feedback.setText(deviceLoginFrag.getString(R.string.enter_username));
                } else if (pwd.length() == 0) {
                    TextView feedback = deviceLoginFrag.tvFeedback;
                    if (feedback == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvFeedback");
                        throw null;
                    }
                    feedback.setText(deviceLoginFrag.getString(R.string.enter_password));
                } else {
                    View progress = deviceLoginFrag.pbDeviceLogin;
                    if (progress == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("pbDeviceLogin");
                        throw null;
                    }
                    // The button is disabled before the login starts so a second tap cannot
                    // launch a parallel request; the state callback enables it again.
                    progress.setVisibility(View.VISIBLE);
                    View device = deviceLoginFrag.btnDeviceLogin;
                    if (device == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("btnDeviceLogin");
                        throw null;
                    }
                    device.setEnabled(false);
                    LoginStateViewModel deviceLogin = (LoginStateViewModel) deviceLoginFrag.viewModelDelegate.getValue();
                    // The request runs in the view model's scope, so it is not cancelled when the
                    // fragment's view goes away and lasts until the view model is cleared. It
                    // captures the trimmed values as they were at tap time.
                    BuildersKt.launch(ViewModelKt.getViewModelScope(deviceLogin), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                            (scope, cont) -> DeviceLoginContinuationKt.deviceLogin(deviceLogin, username, pwd, (Continuation) cont));
                }
                // Returns so that the device case does not fall into the staff branch below.
                return;
            default:
                // Any kind other than 2, including 4, runs the staff login.
                UserLoginFragment loginFrag = (UserLoginFragment) this.target;
                TextView userFeedback = loginFrag.tvFeedback;
                if (userFeedback == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvFeedback");
                    throw null;
                }
                // Clears old feedback before validating, so a stale error does not stay next to a
                // new attempt.
                userFeedback.setText("");
                EditText editText4 = loginFrag.etUsername;
                if (editText4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("etUsername");
                    throw null;
                }
                String userId = StringsKt.trim((CharSequence) editText4.getText().toString()).toString();
                EditText editText5 = loginFrag.etPassword;
                if (editText5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("etPassword");
                    throw null;
                }
                String userPassword = StringsKt.trim((CharSequence) editText5.getText().toString()).toString();
                if (userId.length() == 0) {
                    // Uses the same prompts as the device login branch.
                    userFeedback.setText(loginFrag.getString(R.string.enter_username));
                } else if (userPassword.length() == 0) {
                    userFeedback.setText(loginFrag.getString(R.string.enter_password));
                } else {
                    View progressView = loginFrag.pbUserLogin;
                    if (progressView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("pbUserLogin");
                        throw null;
                    }
                    progressView.setVisibility(View.VISIBLE);
                    View button = loginFrag.btnUserLogin;
                    if (button == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("btnUserLogin");
                        throw null;
                    }
                    button.setEnabled(false);
                    LoginStateViewModel userLogin = (LoginStateViewModel) loginFrag.viewModelDelegate.getValue();
                    // staffLogin gets null ahead of the trimmed employee number and PIN, and runs
                    // in the view model's scope like the device login.
                    BuildersKt.launch(ViewModelKt.getViewModelScope(userLogin), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                            (scope, cont) -> StaffLoginContinuationKt.staffLogin(userLogin, null, userId, userPassword, (Continuation) cont));
                }
        }
    }
}
