/*
 * Handles taking and reviewing photos by forwarding to the launchers in an AnswerStore's
 * topLeftCorner and topRightCorner slots, the same slots ChoiceListener and ImageListener read for
 * these calls; an empty slot drops the request.
 */
package app.capture;

import app.listeners.PhotoButtonListener;
import app.listeners.PhotoReviewListener;

import app.checklist3.MediaLauncher;
import app.checklist3.OcrViewerLauncher;

import app.functions.ResultCallback;

import app.checks.NullChecks;

/**
 * Forwards photo requests to the launchers held by an {@link AnswerStore}.
 */
public final class FileListener implements PhotoButtonListener, PhotoReviewListener {

    public final AnswerStore owner;
    public final int kind;

    public FileListener(AnswerStore owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    /**
     * Arguments are checked before the slot is read; a null launcher returns without forwarding.
     */
    @Override
    public void launchTakePhoto(int questionId, String options, ResultCallback callback) {
        NullChecks.checkParameter(options, "options");
        NullChecks.checkParameter(callback, "callback");
        MediaLauncher mediaLauncher = (MediaLauncher) owner.topLeftCorner;
        if (mediaLauncher != null) {
            mediaLauncher.launchTakePhoto(questionId, options, callback);
        }
        return;
    }

    /**
     * Reads topRightCorner as an OcrViewerLauncher on each call, so a launcher assigned later is
     * picked up.
     */
    @Override
    public void launchPhotoViewer(int questionId, String filePath, ResultCallback callback) {
        NullChecks.checkParameter(filePath, "filePath");
        NullChecks.checkParameter(callback, "callback");
        OcrViewerLauncher ocrViewerLauncher = (OcrViewerLauncher) owner.topRightCorner;
        if (ocrViewerLauncher != null) {
            ocrViewerLauncher.launchPhotoViewer(questionId, filePath, callback);
        }
    }

}
