/*
 * One click listener class shared by several controls of a RadioCommentPhotoQuestionView, with the
 * action code picking the behaviour. Codes 0 and 1 open the comment dialog. Code 2 asks the photo
 * button listener to capture a photo tagged "Back", with a callback that also reveals the review
 * text. Any other code reviews the stored photo, or shows a toast when there is none.
 */
package app.checklist.ui;

import android.view.View;
import android.widget.Toast;

import questions.PhotoButtonListener;
import questions.PhotoReviewListener;

public final class QuestionClickListener implements View.OnClickListener {
    public final int action;
    public final RadioCommentPhotoQuestionView questionView;

    public QuestionClickListener(RadioCommentPhotoQuestionView radioCommentPhotoQuestionView, int action) {
        this.action = action;
        this.questionView = radioCommentPhotoQuestionView;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.questionView.showCommentDialog();
                return;
            case 1:
                this.questionView.showCommentDialog();
                return;
            case 2: {
                RadioCommentPhotoQuestionView radioCommentPhotoQuestionView = this.questionView;
                PhotoButtonListener photoButtonListener = radioCommentPhotoQuestionView.photoButtonListener;
                // With no photo button listener attached, the click does nothing and shows no
                // message.
                if (photoButtonListener != null) {
                    photoButtonListener.capturePhoto(radioCommentPhotoQuestionView.questionModel.key, "Back", new PhotoCaptureCallback2(radioCommentPhotoQuestionView, 1));
                }
                return;
            }
            default: {
                RadioCommentPhotoQuestionView radioCommentPhotoQuestionView = this.questionView;
                String photoPath = radioCommentPhotoQuestionView.photoPath;
                if (photoPath != null) {
                    PhotoReviewListener photoReviewListener = radioCommentPhotoQuestionView.photoReviewListener;
                    // unit becomes non-null only when a review listener was called. A missing path
                    // or a missing listener both fall through to the toast.
                    S3.k_2 unit;
                    if (photoReviewListener != null) {
                        photoReviewListener.reviewPhoto(radioCommentPhotoQuestionView.questionModel.key, photoPath, new PhotoCaptureCallback2(radioCommentPhotoQuestionView, 0));
                        unit = S3.k_2.b;
                    } else {
                        unit = null;
                    }
                    if (unit != null) {
                        return;
                    }
                }
                Toast.makeText(radioCommentPhotoQuestionView.getContext(), "No photo available to review", 0).show();
                return;
            }
        }
    }
}
