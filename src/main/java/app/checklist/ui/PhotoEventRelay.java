/*
 * Relays capture and review requests from a question view to the current photo listeners of its
 * QuestionGroupView.
 */
package app.checklist.ui;

import app.checklist.interfaces.PhotoButtonListener;
import app.checklist.interfaces.PhotoReviewListener;
import f4.l_2;

public final class PhotoEventRelay implements PhotoButtonListener, PhotoReviewListener {
    public final QuestionGroupView owner;

    public PhotoEventRelay(QuestionGroupView owner) {
        this.owner = owner;
    }

    @Override
    public void requestPhoto(int requestCode, String options, l_2 callback) {
        // The owner's field is read on every call, so swapping listeners later takes effect. A
        // null field discards the request along with its callback.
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
