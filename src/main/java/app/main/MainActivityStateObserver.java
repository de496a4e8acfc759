/*
 * Reacts to observed MainActivity state, and the index fixes what kind of value arrives. Index 0
 * handles a user UiEvent, index 1 handles a DeviceLoginState, and any other index handles a
 * Boolean that switches NFC dispatch. User events take effect only once device login is
 * DeviceLoggedIn. When device login reaches that state, Pushy registration is launched and the
 * current user state is applied, so the screen ends up right whichever of the two arrives last.
 * Each branch that touches binding throws if it is not yet set, and each call returns Unit.
 */
package app.main;

import app.login.DeviceLoggedIn;
import app.login.DeviceLoginError;
import app.login.DeviceLoginState;
import app.login.DeviceNotLoggedIn;
import app.login.UiEvent;
import app.login.UserLoggedIn;
import app.login.UserLoggedOut;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.view.View;

import com.pelvazo.android.tasks.MainActivity;
import com.pelvazo.android.tasks.R;

import com.pelvazo.android.tasks.databinding.ActivityMainBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class MainActivityStateObserver implements Function1 {
  public final int index;

  public final MainActivity activity;

  public MainActivityStateObserver(MainActivity activity, int index) {
    this.index = index;
    this.activity = activity;
  }

  @Override
  public final Object invoke(Object value) {
    MainActivity activity = this.activity;
    int index = this.index;
    switch (index) {
      case 0:
        {
          UiEvent errorEventState = (UiEvent) value;
          // User events are dropped until the device is logged in, because case 1 applies the user
          // state itself when device login completes.
          if (activity.getViewModel().loginState.getValue() instanceof DeviceLoggedIn) {
            // A logged-out user goes to the login screen with the logout button hidden. A
            // logged-in user goes home with the button shown and labelled from R.string.logout.
            // Any other UiEvent changes nothing.
            if (errorEventState instanceof UserLoggedOut) {
              activity.navigate(R.id.login_fragment, true);
              ActivityMainBinding binding = activity.binding;
              if (binding != null) {
                binding.btnLogOut.setVisibility(View.GONE);
              } else {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
              }
            } else if (errorEventState instanceof UserLoggedIn) {
              activity.navigate(R.id.homeFragment, false);

              ActivityMainBinding binding = activity.binding;
              if (binding != null) {
                binding.btnLogOut.setVisibility(View.VISIBLE);
              } else {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
              }
              binding = activity.binding;
              if (binding != null) {
                String logoutText = activity.getString(R.string.logout);
                binding.btnLogOut.setText(logoutText);
              } else {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
              }
            }
          }
          return Unit.INSTANCE;
        }

      case 1:
        {
          DeviceLoginState deviceLoginState = (DeviceLoginState) value;
          // Not logged in and error both lead to device login, but with different second arguments
          // to navigate. Only the error branch also hides the logout button.
          if (deviceLoginState instanceof DeviceNotLoggedIn) {
            activity.navigate(R.id.deviceLoginFragment, true);
          } else if (deviceLoginState instanceof DeviceLoggedIn) {
            PushyRegistrationTaskKt.launchPushyRegistration(activity);
            // Reads the current userState instead of waiting for a new event, because case 0
            // dropped any user event that came before DeviceLoggedIn.
            UiEvent userLoginState = (UiEvent) activity.getViewModel().userState.getValue();
            if (userLoginState instanceof UserLoggedOut) {
              activity.navigate(R.id.login_fragment, true);
              ActivityMainBinding binding = activity.binding;
              if (binding != null) {
                binding.btnLogOut.setVisibility(View.GONE);
              } else {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
              }
            } else if (userLoginState instanceof UserLoggedIn) {
              activity.navigate(R.id.homeFragment, false);

              ActivityMainBinding binding = activity.binding;
              if (binding != null) {
                binding.btnLogOut.setVisibility(View.VISIBLE);
              } else {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
              }
              binding = activity.binding;
              if (binding != null) {
                String logoutText = activity.getString(R.string.logout);
                binding.btnLogOut.setText(logoutText);
              } else {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
              }
            }
          } else if (deviceLoginState instanceof DeviceLoginError) {
            activity.navigate(R.id.deviceLoginFragment, false);
            ActivityMainBinding binding = activity.binding;
            if (binding != null) {
              binding.btnLogOut.setVisibility(View.GONE);
            } else {
              Intrinsics.throwUninitializedPropertyAccessException("binding");
              throw null;
            }
          }
          return Unit.INSTANCE;
        }
      default:
        {
          // Unboxing throws NullPointerException if a null value arrives.
          boolean enable = (Boolean) value;

          // true registers this activity for NFC foreground dispatch through a PendingIntent that
          // reopens MainActivity, and false unregisters it; each only when getDefaultAdapter
          // returns an adapter, which it does not on devices without NFC.
          if (enable) {
            // FLAG_MUTABLE lets the system add the discovered tag to the intent. SINGLE_TOP with
            // CLEAR_TOP delivers it to the running MainActivity instead of a new copy, and
            // FLAG_UPDATE_CURRENT updates an existing matching PendingIntent.
            PendingIntent pend = PendingIntent.getActivity(activity, 0, new Intent(activity, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

            NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);
            if (adapter != null) {
              // Null filters and tech lists ask for every discovered tag to be dispatched to this
              // activity.
              adapter.enableForegroundDispatch(activity, pend, null, null);
            }
          } else {
            if (NfcAdapter.getDefaultAdapter(activity) != null) {
              NfcAdapter.getDefaultAdapter(activity).disableForegroundDispatch(activity);
            }
          }
          return Unit.INSTANCE;
        }
    }
  }
}
