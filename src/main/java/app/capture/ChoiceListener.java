/*
 * Implements the photo, photo-review, OCR and overlay listener interfaces. Each call reads a
 * launcher from a fixed AnswerStore slot and forwards its arguments unchanged; when the slot is
 * null the request is dropped and the callback is not invoked here.
 */
package app.capture;

import app.home.bindings.ContinuationCallback;

import app.listeners.PhotoReviewListener;
import app.listeners.PhotoButtonListener;
import app.listeners.OcrButtonListener;
import app.listeners.OverlayButtonListener;

import app.checklist3.CaptureLauncher;
import app.checklist3.MediaLauncher;
import app.checklist3.OcrViewerLauncher;

import app.functions.ResultCallback;

import app.checks.NullChecks;

/**
 * Forwards photo, OCR and overlay requests to the launchers held by an {@link AnswerStore}.
 */
public final class ChoiceListener implements PhotoReviewListener, PhotoButtonListener, OcrButtonListener, OverlayButtonListener {

    /**
     * Slots are read on every call rather than cached, so a launcher assigned to the store later
     * takes effect for the next request.
     */
    public final AnswerStore owner;
    public final int kind;

    public ChoiceListener(AnswerStore owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    /**
     * checkParameter runs on options and callback before the slot is read, so these checks apply
     * even when no launcher is set. Reads topLeftCorner as a MediaLauncher, the same slot the
     * other listener classes use for taking photos.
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
     * Reads bottomLeftSize as an OcrViewerLauncher; no argument is checked, so callback reaches
     * the launcher as given.
     */
    @Override
    public void launchOcr(int questionId, ContinuationCallback callback) {
        OcrViewerLauncher ocrViewerLauncher = (OcrViewerLauncher) owner.bottomLeftSize;
        if (ocrViewerLauncher != null) {
            ocrViewerLauncher.launchOcr(questionId, callback);
        }
    }

    /**
     * imagePath and question are checked but callback is not; reads bottomRightSize as a
     * CaptureLauncher.
     */
    @Override
    public void launchOverlay(int questionId, String imagePath, String question, ContinuationCallback callback) {
        NullChecks.checkParameter(imagePath, "imagePath");
        NullChecks.checkParameter(question, "question");
        CaptureLauncher captureLauncher = (CaptureLauncher) owner.bottomRightSize;
        if (captureLauncher != null) {
            captureLauncher.launchOverlay(questionId, imagePath, question, callback);
        }
    }

    /**
     * Reads topRightCorner as an OcrViewerLauncher, the same slot FileListener and ImageListener
     * use for photo review.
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
