package app.home.bindings;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.util.Log;
import android.view.View;

import app.login.LoginStateViewModel;

import com.pelvazo.android.tasks.ui.fragments.UserLoginFragment;

/**
 * The NFC login button (kind 1 of TaskActionListener, moved here): with NFC on it asks MainActivity to
 * turn NFC dispatch on and shows the scanning state; with NFC off it opens the NFC settings.
 */
public final class NfcLoginClickListener implements View.OnClickListener {
    public final NfcAdapter target;
    public final UserLoginFragment argument;

    public NfcLoginClickListener(NfcAdapter target, UserLoginFragment argument) {
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onClick(View view) {
        boolean enabled = this.target.isEnabled();
        UserLoginFragment userLoginFragment = this.argument;
        // With NFC off, this opens the system NFC settings and starts no scanning. The user has to
        // click again after turning NFC on.
        if (!enabled) {
            Log.d("UserLoginFragment", "Nfc is not enabled on this device");
            // requireActivity throws when the fragment is detached instead of ignoring the click.
            userLoginFragment.requireActivity().startActivity(new Intent("android.settings.NFC_SETTINGS"));
            return;
        }
        ((LoginStateViewModel) userLoginFragment.viewModelDelegate.getValue()).nfcEnabled.setValue(Boolean.TRUE);
        userLoginFragment.setNfcScanning(true);
        Log.d("UserLoginFragment", "Nfc is enabled on this device");
    }
}
