/*
 * Serves six capture requests, each by reading one AnswerStore slot as a launcher at call time and
 * passing the arguments through unchanged. Photo review uses topRightCorner, signature
 * bottomLeftCorner, taking a photo topLeftCorner, voice note bottomRightCorner, NFC topLeftSize
 * and barcode topRightSize. A null slot drops the request without invoking the callback here. The
 * photo slots match those read by ChoiceListener and FileListener, so one store serves all three
 * listeners.
 */
package app.capture;

import app.home.bindings.ContinuationCallback;

import app.listeners.PhotoReviewListener;
import app.listeners.SignatureButtonListener;
import app.listeners.PhotoButtonListener;
import app.listeners.VoiceNoteListener;
import app.listeners.NfcButtonListener;
import app.listeners.BarcodeButtonListener;

import app.checklist3.CaptureLauncher;
import app.checklist3.MediaLauncher;
import app.checklist3.OcrViewerLauncher;

import app.functions.ResultCallback;

import app.checks.NullChecks;

/** One file that “is-a” half-dozen small interfaces. */
public final class ImageListener
        implements PhotoReviewListener,      // launchPhotoViewer(...)
        SignatureButtonListener, // launchSignature(...)
        PhotoButtonListener,     // launchTakePhoto(...)
        VoiceNoteListener,       // launchVoiceNote(...)
        NfcButtonListener,       // launchNfc(...)
        BarcodeButtonListener    // launchBarcode(...)
{

    /**
     * Not cached; every method reads the current slot value from it.
     */
    public final AnswerStore owner;
    public final int kind;

    public ImageListener(AnswerStore owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    /* ----- PhotoReview ----- */
    @Override
    public void launchPhotoViewer(int questionId, String filePath, ResultCallback callback) {
        NullChecks.checkParameter(filePath, "filePath");
        NullChecks.checkParameter(callback, "callback");
        OcrViewerLauncher ocrViewerLauncher = (OcrViewerLauncher) owner.topRightCorner;
        if (ocrViewerLauncher != null) {
            ocrViewerLauncher.launchPhotoViewer(questionId, filePath, callback);
        }
    }

    /* ----- Signature ----- */
    @Override
    public void launchSignature(int questionId, ContinuationCallback callback) {
        // No argument checks; questionId and callback go to the CaptureLauncher as given.
        CaptureLauncher captureLauncher = (CaptureLauncher) owner.bottomLeftCorner;
        if (captureLauncher != null) {
            captureLauncher.launchSignature(questionId, callback);
        }
    }

    /* ----- Photo ----- */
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

    /* ----- Voice ----- */
    @Override
    public void launchVoiceNote(int questionId, ContinuationCallback callback) {
        // Reads bottomRightCorner as a MediaLauncher; callback is passed on unchecked.
        MediaLauncher mediaLauncher = (MediaLauncher) owner.bottomRightCorner;
        if (mediaLauncher != null) {
            mediaLauncher.launchVoiceNote(questionId, callback);
        }
    }

    /* ----- NFC ----- */
    @Override
    public void launchNfc(int questionId, String mimeType, ContinuationCallback callback) {
        // Only mimeType is checked. Reads topLeftSize as a MediaLauncher; snapshot reads the same
        // slot as the top edge.
        NullChecks.checkParameter(mimeType, "mimeType");
        MediaLauncher mediaLauncher = (MediaLauncher) owner.topLeftSize;
        if (mediaLauncher != null) {
            mediaLauncher.launchNfc(questionId, mimeType, callback);
        }
    }

    /* ----- Barcode ----- */
    @Override
    public void launchBarcode(int questionId, String barcode, ContinuationCallback callback) {
        // Only barcode is checked before topRightSize is read as a CaptureLauncher.
        NullChecks.checkParameter(barcode, "barcode");
        CaptureLauncher captureLauncher = (CaptureLauncher) owner.topRightSize;
        if (captureLauncher != null) {
            captureLauncher.launchBarcode(questionId, barcode, callback);
        }
    }
}
