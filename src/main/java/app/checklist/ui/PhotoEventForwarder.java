/*
 * Forwards photo capture and photo review requests to whichever listeners the owning
 * QuestionGroupView holds when each call is made.
 */
package app.checklist.ui;

import app.checklist.interfaces.PhotoButtonListener;
import app.checklist.interfaces.PhotoReviewListener;
import f4.l_2;

public final class PhotoEventForwarder implements PhotoButtonListener, PhotoReviewListener {
    public final QuestionGroupView owner;

    public PhotoEventForwarder(QuestionGroupView owner) {
        this.owner = owner;
    }

    @Override
    public void requestPhoto(int requestCode, String options, l_2 callback) {
        // With no owner listener the request is silently dropped, and the callback is never
        // invoked.
        PhotoButtonListener photoListener = owner.photoButtonListener;
        if (photoListener != null) {
            photoListener.requestPhoto(requestCode, options, callback);
        }
    }

    @Override
    public void reviewPhoto(int requestCode, String filePath, l_2 callback) {
        PhotoReviewListener reviewListener = owner.photoReviewListener;
        if (reviewListener != null) {
            reviewListener.reviewPhoto(requestCode, filePath, callback);
        }
    }
}
