/*
 * Opens the NFC, photo and voice-note screens for ChecklistFragment. Each method stores the
 * request code and callback in the fragment, builds an Intent for its activity with any extras,
 * and gives it to the fragment's launcher for that screen. On any exception it logs, passes null
 * to the callback, clears that callback field and resets pendingRequestCode to -1. The photo
 * method takes an l_2 instead of a ContinuationCallback and keeps it in photoCallback.
 */
package app.checklist3;

import android.content.Intent;
import android.util.Log;

import app.home.bindings.ContinuationCallback;

import listeners.NfcButtonListener;
import listeners.PhotoButtonListener;
import listeners.VoiceNoteListener;

import com.pelvazo.checklistmodule.ui.NfcActivity;
import com.pelvazo.checklistmodule.ui.RecordVoiceNote;
import com.pelvazo.checklistmodule.ui.TakePhoto;

import f4.l_2;

public final class MediaLauncher implements NfcButtonListener, PhotoButtonListener, VoiceNoteListener {
    public final ChecklistFragment fragment;

    @Override
    public void launchNfc(int i, String str, ContinuationCallback continuationCallback) {
        ChecklistFragment checklistFragment = this.fragment;
        try {
            checklistFragment.pendingRequestCode = i;
            checklistFragment.nfcCallback = continuationCallback;
            Intent intent = new Intent(checklistFragment.N(), NfcActivity.class);
            // The NFC screen receives str unchanged as "mimeType".
            intent.putExtra("mimeType", str);
            checklistFragment.nfcLauncher.a(intent);
        } catch (Exception e) {
            Log.e("Config", "Error launching camera: " + e.getMessage());
            continuationCallback.i(null);
            checklistFragment.nfcCallback = null;
            checklistFragment.pendingRequestCode = -1;
        }
    }

    @Override
    public void launchTakePhoto(int i, String str, l_2 function1) {
        // Defaults to "Back"; only the exact text "Front" selects "Front", so "front" or "FRONT"
        // still yields "Back".
        String str2 = "Back";
        ChecklistFragment checklistFragment = this.fragment;
        try {
            checklistFragment.pendingRequestCode = i;
            checklistFragment.photoCallback = function1;
            // A null str throws here, after photoCallback is already set, and ends in the catch
            // block with function1 receiving null.
            if (str.equals("Front")) {
                str2 = "Front";
            }
            Intent intent = new Intent(checklistFragment.N(), TakePhoto.class);
            intent.putExtra("cameraType", str2);
            checklistFragment.takePhotoLauncher.a(intent);
        } catch (Exception e) {
            Log.e("Config", "Error launching camera: " + e.getMessage());
            function1.i(null);
            checklistFragment.photoCallback = null;
            checklistFragment.pendingRequestCode = -1;
        }
    }

    @Override
    public void launchVoiceNote(int i, ContinuationCallback continuationCallback) {
        ChecklistFragment checklistFragment = this.fragment;
        try {
            checklistFragment.pendingRequestCode = i;
            checklistFragment.voiceNoteCallback = continuationCallback;
            Intent intent = new Intent(checklistFragment.N(), RecordVoiceNote.class);
            // No extras are added for the voice-note screen.
            checklistFragment.voiceNoteLauncher.a(intent);
        } catch (Exception e) {
            Log.e("Config", "Error launching camera: " + e.getMessage());
            continuationCallback.i(null);
            checklistFragment.voiceNoteCallback = null;
            checklistFragment.pendingRequestCode = -1;
        }
    }

    public MediaLauncher(ChecklistFragment checklistFragment) {
        this.fragment = checklistFragment;
    }
}
