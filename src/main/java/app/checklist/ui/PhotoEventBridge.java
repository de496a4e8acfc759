/*
 * Passes photo requests and review requests from child question views up to the listeners held by
 * the owning QuestionGroupView.
 */
package app.checklist.ui;

import app.checklist.interfaces.PhotoButtonListener;
import app.checklist.interfaces.PhotoReviewListener;
import f4.l_2;

public final class PhotoEventBridge implements PhotoReviewListener, PhotoButtonListener {
    public final QuestionGroupView owner;

    public PhotoEventBridge(QuestionGroupView owner) {
        this.owner = owner;
    }

    @Override
    public void reviewPhoto(int requestCode, String filePath, l_2 callback) {
        // Read at call time, so a listener set on the owner after this object was made is still
        // used. With none set, the request and its callback are dropped.
        PhotoReviewListener reviewListener = owner.photoReviewListener;
        if (reviewListener != null) {
            reviewListener.reviewPhoto(requestCode, filePath, callback);
        }
    }

    @Override
    public void requestPhoto(int requestCode, String options, l_2 callback) {
        PhotoButtonListener photoListener = owner.photoButtonListener;
        if (photoListener != null) {
            photoListener.requestPhoto(requestCode, options, callback);
        }
    }
}
