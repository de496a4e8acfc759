/*
 * Handles the photo button and review link of a RadioPhotoQuestionView. It passes the question's
 * checklistSlug to the owner's capture or review listener, along with a PhotoResultCallback that
 * records the returned path.
 */
package app.checklist.ui;

import android.view.View;
import android.widget.Toast;

import form.PhotoButtonListener;
import form.PhotoReviewListener;

public final class RadioQuestionClickListener implements View.OnClickListener {
    public final int type;
    public final RadioPhotoQuestionView owner;

    public RadioQuestionClickListener(RadioPhotoQuestionView owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // 0: capture a photo, otherwise review the captured one
        switch (this.type) {
            case 0: {
                PhotoButtonListener listener = owner.photoButtonListener;
                if (listener != null) {
                    // Capture results use callback type 1, which also reveals the review link.
                    listener.capturePhoto(owner.questionModel.checklistSlug, "Back", new PhotoResultCallback(owner, 1));
                }
                return;
            }
            default: {
                String path = owner.photoPath;
                // The toast appears both when no photo is stored and when a photo exists but no
                // review listener is set. Review results use callback type 0.
                if (path != null) {
                    PhotoReviewListener listener = owner.photoReviewListener;
                    if (listener != null) {
                        listener.reviewPhoto(owner.questionModel.checklistSlug, path, new PhotoResultCallback(owner, 0));
                        return;
                    }
                }
                Toast.makeText(owner.getContext(), "No photo available to review", Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }
}
