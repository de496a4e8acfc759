/*
 * Opens the barcode, overlay and signature capture screens for ChecklistFragment, one listener
 * method per screen. Each method writes the request code and the caller's callback into the
 * fragment's public fields, builds an Intent for the matching activity with any extras, and passes
 * it to that screen's launcher on the fragment. If any step throws, the error is logged, the
 * callback receives null, and both fields are reset. pendingRequestCode is one field shared with
 * every other capture kind, so each launch overwrites the code left by the one before.
 */
package app.checklist3;

import android.content.Intent;
import android.util.Log;

import app.home.bindings.ContinuationCallback;

import listeners.BarcodeButtonListener;
import listeners.OverlayButtonListener;
import listeners.SignatureButtonListener;

import com.pelvazo.checklistmodule.ui.BarcodeActivity;
import com.pelvazo.checklistmodule.ui.OverlayActivity;
import com.pelvazo.checklistmodule.ui.SignatureActivity;

public final class CaptureLauncher implements BarcodeButtonListener, OverlayButtonListener, SignatureButtonListener {
    public final ChecklistFragment fragment;

    /**
     * The options string goes into the "options" extra as given, with no parsing here.
     */
    @Override
    public void launchBarcode(int i, String str, ContinuationCallback continuationCallback) {
        ChecklistFragment checklistFragment = this.fragment;
        try {
            // Both fields are written before the Intent is built, so the catch block has state to
            // undo even when the Intent or the launcher call fails.
            checklistFragment.pendingRequestCode = i;
            checklistFragment.barcodeCallback = continuationCallback;
            Intent intent = new Intent(checklistFragment.N(), BarcodeActivity.class);
            intent.putExtra("options", str);
            checklistFragment.barcodeLauncher.a(intent);
        } catch (Exception e) {
            Log.e("Config", "Error launching camera: " + e.getMessage());
            // The caller's callback gets null through i, and pendingRequestCode returns to -1, the
            // value ChecklistFragment starts with.
            continuationCallback.i(null);
            checklistFragment.barcodeCallback = null;
            checklistFragment.pendingRequestCode = -1;
        }
    }

    /**
     * Sends str as "imagePath" and str2 as "questionText"; the failure path matches launchBarcode
     * but clears overlayCallback.
     */
    @Override
    public void launchOverlay(int i, String str, String str2, ContinuationCallback continuationCallback) {
        ChecklistFragment checklistFragment = this.fragment;
        try {
            checklistFragment.pendingRequestCode = i;
            checklistFragment.overlayCallback = continuationCallback;
            Intent intent = new Intent(checklistFragment.N(), OverlayActivity.class);
            intent.putExtra("imagePath", str);
            intent.putExtra("questionText", str2);
            checklistFragment.overlayLauncher.a(intent);
        } catch (Exception e) {
            Log.e("Config", "Error launching camera: " + e.getMessage());
            continuationCallback.i(null);
            checklistFragment.overlayCallback = null;
            checklistFragment.pendingRequestCode = -1;
        }
    }

    /**
     * The Intent carries only the target class, with no extras, and failure clears
     * signatureCallback.
     */
    @Override
    public void launchSignature(int i, ContinuationCallback continuationCallback) {
        ChecklistFragment checklistFragment = this.fragment;
        try {
            checklistFragment.pendingRequestCode = i;
            checklistFragment.signatureCallback = continuationCallback;
            Intent intent = new Intent(checklistFragment.N(), SignatureActivity.class);
            checklistFragment.signatureLauncher.a(intent);
        } catch (Exception e) {
            Log.e("Config", "Error launching camera: " + e.getMessage());
            continuationCallback.i(null);
            checklistFragment.signatureCallback = null;
            checklistFragment.pendingRequestCode = -1;
        }
    }

    public CaptureLauncher(ChecklistFragment checklistFragment) {
        this.fragment = checklistFragment;
    }
}
