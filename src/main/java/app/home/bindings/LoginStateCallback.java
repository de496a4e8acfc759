/*
 * Renders login state on the two login screens as a Kotlin Function1 observer. caseIndex 0 takes
 * DeviceLoginState values for DeviceLoginFragment, and 2 takes UiEvent values for
 * UserLoginFragment's progress bar, button and navigation. Any other index takes UiEvent values
 * and updates only UserLoginFragment's feedback text. Cases 0 and 2 switch the progress bar and
 * the button together: the bar is shown and the button disabled while loading, and the reverse
 * otherwise. Every call returns Unit, and any exception leaves through rethrow unchanged.
 */
package app.home.bindings;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;

import app.login.DeviceLoggedIn;
import app.login.DeviceLoginError;
import app.login.DeviceLoginPending;
import app.login.DeviceLoginState;
import app.login.LoginStateViewModel;
import app.login.NfcDataInvalid;
import app.login.UiEvent;
import app.login.UserLoading;
import app.login.UserLoggedIn;
import app.login.UserLoginError;

import com.pelvazo.android.tasks.ui.fragments.DeviceLoginFragment;
import com.pelvazo.android.tasks.ui.fragments.UserLoginFragment;

import errors.ErrorMessages;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.json.JSONObject;
import com.pelvazo.android.tasks.R;

/**
 * The login screens' state observers (kinds 0 and 2 and the login host's default of ContinuationCallback,
 * moved here): 0 renders the device login state on DeviceLoginFragment, 2 the user login state on
 * UserLoginFragment, any other kind the messages of the user login screen (its LoginFragmentHost role).
 */
public final class LoginStateCallback implements Function1 {
    /**
     * Picks the branch in invoke and fixes the types that receiver and each event must have. The
     * casts throw ClassCastException on a mismatch.
     */
    public final int caseIndex;
    /**
     * The fragment being rendered: DeviceLoginFragment for 0, UserLoginFragment for any other
     * index.
     */
    public final Object receiver;

    public LoginStateCallback(Object receiver, int caseIndex) {
        this.caseIndex = caseIndex;
        this.receiver = receiver;
    }

    @Override
    public final Object invoke(Object event) {
        try {
            switch (caseIndex) {
                case 0: {
                    DeviceLoginState state = (DeviceLoginState) event;
                    DeviceLoginFragment deviceLoginFragment = (DeviceLoginFragment) receiver;
                    View progressView = deviceLoginFragment.pbDeviceLogin;
                    if (progressView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("pbDeviceLogin");
                        throw null;
                    }
                    View loginButton = deviceLoginFragment.btnDeviceLogin;
                    if (loginButton == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("btnDeviceLogin");
                        throw null;
                    }
                    // While pending, the button stays disabled, matching what the click handler
                    // set when the request started.
                    if (state instanceof DeviceLoginPending) {
                        progressView.setVisibility(View.VISIBLE);
                        loginButton.setEnabled(false);
                    } else if (state instanceof DeviceLoginError) {
                        progressView.setVisibility(View.GONE);
                        loginButton.setEnabled(true);
                        String message = ((DeviceLoginError) state).message;
                        TextView feedbackView = deviceLoginFragment.tvFeedback;
                        if (feedbackView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("tvFeedback");
                            throw null;
                        }
                        // When the message holds "{", it is parsed as JSON and its "error" field is
                        // shown: {"error":"Bad"} shows "Bad" and {"code":1} shows "Unknown error
                        // occurred". Malformed JSON throws JSONException through rethrow.
                        if (StringsKt.contains(message, "{", false)) {
                            feedbackView.setText(new JSONObject(message).optString("error", "Unknown error occurred"));
                        } else {
                            // Text without a brace is shown exactly as it came.
                            feedbackView.setText(message);
                        }
                    } else {
                        // Logged in, or any other state: progress hidden and button enabled.
                        progressView.setVisibility(View.GONE);
                        loginButton.setEnabled(true);
                    }
                    return Unit.INSTANCE;
                }

                case 2: {
                    UiEvent loginEvent = (UiEvent) event;
                    UserLoginFragment userLoginFragment = (UserLoginFragment) receiver;
                    View progressView = userLoginFragment.pbUserLogin;
                    if (progressView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("pbUserLogin");
                        throw null;
                    }
                    View loginButton = userLoginFragment.btnUserLogin;
                    if (loginButton == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("btnUserLogin");
                        throw null;
                    }
                    if (loginEvent instanceof UserLoading) {
                        // An NFC login keeps the progress bar hidden, so only a typed login shows
                        // it. The button is disabled in both cases.
                        progressView.setVisibility(((UserLoading) loginEvent).isNfcLogin ? View.GONE : View.VISIBLE);
                        loginButton.setEnabled(false);
                    } else if (loginEvent instanceof UserLoggedIn) {
                        progressView.setVisibility(View.GONE);
                        loginButton.setEnabled(true);
                        Log.d("UserLoginFragment", "User login successful, navigating to HomeFragment");
                        // Clears the fragment's loading flag before it navigates away.
                        userLoginFragment.setLoading(false);
                        // Removes the back stack entries up to and including navigation before
                        // opening homeFragment.
                        NavHostFragment.findNavController(userLoginFragment)
                                .navigate(R.id.homeFragment, null, new NavOptions.Builder().setPopUpTo(R.id.navigation, true).build());
                    } else if (loginEvent instanceof UserLoginError) {
                        progressView.setVisibility(View.GONE);
                        loginButton.setEnabled(true);
                        String message = ((UserLoginError) loginEvent).message;
                        Log.d("UserLoginFragment", "Staff login failed: " + message);
                        TextView feedbackView = userLoginFragment.tvFeedback;
                        if (feedbackView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("tvFeedback");
                            throw null;
                        }
                        // The raw message goes only to the log; the user sees the text
                        // ErrorMessages.messageFor returns for it.
                        feedbackView.setText(ErrorMessages.messageFor(message));
                    } else {
                        // Any other event resets both controls to their idle state.
                        progressView.setVisibility(View.GONE);
                        loginButton.setEnabled(true);
                    }
                    return Unit.INSTANCE;
                }

                default: {
                    UiEvent login = (UiEvent) event;
                    UserLoginFragment loginFragment = (UserLoginFragment) receiver;
                    TextView messageView = loginFragment.tvFeedback;
                    if (messageView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvFeedback");
                        throw null;
                    }
                    // This branch changes only the feedback view and leaves the progress bar and
                    // button to case 2.
                    if (login instanceof NfcDataInvalid) {
                        messageView.setVisibility(View.VISIBLE);
                        messageView.setText(loginFragment.getString(R.string.nfc_data_invalid));
                    } else if (login instanceof UserLoading) {
                        // Loading hides the message, so an earlier error is not shown during a new
                        // attempt.
                        messageView.setVisibility(View.GONE);
                    } else if (login instanceof UserLoginError) {
                        messageView.setVisibility(View.VISIBLE);
                        // After the error is shown, the view model's mutableEvents is set to true
                        // for its observers.
                        messageView.setText(ErrorMessages.messageFor(((UserLoginError) login).message));
                        ((LoginStateViewModel) loginFragment.viewModelDelegate.getValue()).mutableEvents.setValue(Boolean.TRUE);
                    }
                    // Other events, such as UserLoggedIn, leave the message as it is.
                    return Unit.INSTANCE;
                }
            }
        } catch (Throwable thrown) {
            // rethrow never returns; the throw keyword only tells the compiler that invoke ends
            // here.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without wrapping them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so no check runs and the throwable itself propagates without
        // the caller declaring it.
        throw (T) thrown;
    }
}
