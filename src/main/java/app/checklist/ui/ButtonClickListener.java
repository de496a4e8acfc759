package app.checklist.ui;

import android.view.View;
import android.widget.Toast;

import app.checklist.interfaces.PhotoButtonListener;
import app.checklist.interfaces.PhotoReviewListener;

/**
 * Click handler for PhotoQuestionView controls. The kind is fixed when it is created.
 */
public final class ButtonClickListener implements View.OnClickListener {
    public final int kind;
    public final PhotoQuestionView owner;

    public ButtonClickListener(PhotoQuestionView owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        PhotoQuestionView photoQuestionView;
        // kind 0 takes a new photo, any other kind opens the photo review
        switch (kind) {
            case 0:
                photoQuestionView = owner;
                // The count rises in PhotoCaptureCallback only when a photo comes back, so a
                // missing listener or a cancelled capture does not use up an allowed photo.
                PhotoButtonListener photoButtonListener = photoQuestionView.photoButtonListener;
                if (photoButtonListener != null) {
                    // backLabel is passed as the options argument of the request.
                    photoButtonListener.requestPhoto(photoQuestionView.questionModel.requestCode, photoQuestionView.backLabel, new PhotoCaptureCallback(photoQuestionView, 0));
                    break;
                }
                break;
            default:
                photoQuestionView = owner;
                String str = photoQuestionView.photoPaths;
                PhotoReviewListener photoReviewListener = photoQuestionView.photoReviewListener;
                if (photoReviewListener != null) {
                    photoReviewListener.reviewPhoto(photoQuestionView.questionModel.requestCode, str, new PhotoCaptureCallback(photoQuestionView, 1));
                } else {
                    // Without a review listener, only a short toast is shown.
                    Toast.makeText(photoQuestionView.getContext(), "No photo available to review", 0).show();
                }
                break;
        }
    }
}
