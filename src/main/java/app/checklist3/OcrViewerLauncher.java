/*
 * Opens the OCR and photo viewer screens for ChecklistFragment with the same pattern as the other
 * launchers. Each method stores the request code and callback in the fragment, builds the Intent
 * and hands it to the matching launcher. On any exception it logs, passes null to the callback and
 * clears both fields.
 */
package app.checklist3;

import android.content.Intent;
import android.util.Log;

import app.home.bindings.ContinuationCallback;

import listeners.OcrButtonListener;
import listeners.PhotoReviewListener;

import com.pelvazo.checklistmodule.ui.PhotoViewerActivity;
import com.pelvazo.checklistmodule.ui.TakeOcrActivity;

import f4.l_2;

public final class OcrViewerLauncher implements OcrButtonListener, PhotoReviewListener {
    public final ChecklistFragment fragment;

    @Override
    public void launchOcr(int i, ContinuationCallback continuationCallback) {
        ChecklistFragment checklistFragment = this.fragment;
        try {
            checklistFragment.pendingRequestCode = i;
            checklistFragment.ocrCallback = continuationCallback;
            // The OCR Intent has no extras; the request code and ocrCallback are the only state it
            // leaves behind.
            Intent intent = new Intent(checklistFragment.N(), TakeOcrActivity.class);
            checklistFragment.ocrLauncher.a(intent);
        } catch (Exception e) {
            Log.e("Config", "Error launching camera: " + e.getMessage());
            continuationCallback.i(null);
            checklistFragment.ocrCallback = null;
            checklistFragment.pendingRequestCode = -1;
        }
    }

    @Override
    public void launchPhotoViewer(int i, String str, l_2 function1) {
        ChecklistFragment checklistFragment = this.fragment;
        try {
            checklistFragment.pendingRequestCode = i;
            checklistFragment.viewerCallback = function1;
            Intent intent = new Intent(checklistFragment.N(), PhotoViewerActivity.class);
            // str goes unchanged into "fileList", and the viewer callback is an l_2 kept in
            // viewerCallback.
            intent.putExtra("fileList", str);
            checklistFragment.photoViewerLauncher.a(intent);
        } catch (Exception e) {
            Log.e("Config", "Error launching camera: " + e.getMessage());
            function1.i(null);
            checklistFragment.viewerCallback = null;
            checklistFragment.pendingRequestCode = -1;
        }
    }

    public OcrViewerLauncher(ChecklistFragment checklistFragment) {
        this.fragment = checklistFragment;
    }
}
