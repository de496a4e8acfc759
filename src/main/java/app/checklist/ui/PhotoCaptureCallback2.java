/*
 * Callback for a photo capture or review result. A non-null path is stored on the question view,
 * and a null path shows a short toast. Action 0 only stores the path. Any other action also makes
 * the view's photo review text visible. Every branch returns S3.k_2.b.
 */
package app.checklist.ui;

import android.widget.Toast;

public final class PhotoCaptureCallback2 implements f4.l_2 {
    public final int action;
    public final RadioCommentPhotoQuestionView questionView;

    public PhotoCaptureCallback2(RadioCommentPhotoQuestionView radioCommentPhotoQuestionView, int action) {
        this.action = action;
        this.questionView = radioCommentPhotoQuestionView;
    }

    @Override
    public final Object i(Object obj) {
        String photoPath = (String) obj;
        // QuestionClickListener passes 0 for the review callback and 1 for the capture callback.
        // Only the capture result reveals the review text.
        switch (this.action) {
            case 0: {
                RadioCommentPhotoQuestionView radioCommentPhotoQuestionView = this.questionView;
                if (photoPath != null) {
                    radioCommentPhotoQuestionView.photoPath = photoPath;
                } else {
                    Toast.makeText(radioCommentPhotoQuestionView.getContext(), "Photo capture cancelled or failed", 0).show();
                }
                return S3.k_2.b;
            }
            default: {
                RadioCommentPhotoQuestionView radioCommentPhotoQuestionView = this.questionView;
                if (photoPath != null) {
                    radioCommentPhotoQuestionView.photoPath = photoPath;
                    radioCommentPhotoQuestionView.photoReviewText.setVisibility(0);
                } else {
                    Toast.makeText(radioCommentPhotoQuestionView.getContext(), "Photo capture cancelled or failed", 0).show();
                }
                return S3.k_2.b;
            }
        }
    }
}
