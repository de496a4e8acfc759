/*
 * Applies the result string of a photo request or photo review to the PhotoQuestionView that
 * started it. kind 0 handles a capture: it counts the photo, appends it to the comma-joined
 * photoPaths, marks the answer as an attachment and updates the view. Any other kind replaces
 * photoPaths with what the review returned. A null result only shows a toast and leaves all state
 * unchanged, and every branch returns k_2.b.
 */
package app.checklist.ui;

import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import S3.k_2;
import f4.l_2;

public final class PhotoCaptureCallback implements l_2 {
    public final int kind;
    public final PhotoQuestionView owner;

    public PhotoCaptureCallback(PhotoQuestionView owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object i(Object obj) {
        k_2 unit = k_2.b;
        int i = kind;
        String str = (String) obj;
        PhotoQuestionView photoQuestionView = owner;
        // kind 0 handles a newly captured photo, any other kind the result of a review
        switch (i) {
            case 0:
                if (str != null) {
                    // Counted only on a non-null result. The button is disabled when the count
                    // equals maxPhotos exactly, for example at 3 of 3, and a null maxPhotos sets
                    // no limit.
                    photoQuestionView.selectionIndex++;
                    Integer maxPhotos = photoQuestionView.maxPhotos;
                    if (maxPhotos != null && maxPhotos.intValue() == photoQuestionView.selectionIndex) {
                        photoQuestionView.photoButton.setEnabled(false);
                    }
                    File file = new File(str);
                    // Example: empty photoPaths and "/d/a.jpg" give "photo:/d/a.jpg", and a second
                    // "/d/b.jpg" then gives "photo:/d/a.jpg,photo:/d/b.jpg".
                    String str2 = photoQuestionView.photoPaths.length() == 0 ? "photo:" + file.getAbsolutePath() : photoQuestionView.photoPaths + ",photo:" + file.getAbsolutePath();
                    photoQuestionView.photoPaths = str2;
                    photoQuestionView.answerValue = "ATTACHMENT";
                    photoQuestionView.photoReviewView.setVisibility(0);
                    TextView textView = photoQuestionView.thumbnailView;
                    StringBuilder sb = new StringBuilder();
                    sb.append("Photos Captured ");
                    sb.append(photoQuestionView.selectionIndex);
                    sb.append('/');
                    sb.append(photoQuestionView.maxPhotos);
                    textView.setText(sb.toString());
                    photoQuestionView.errorView.setVisibility(8);
                    photoQuestionView.setError("");
                } else {
                    Toast.makeText(photoQuestionView.getContext(), "Photo capture cancelled or failed", 0).show();
                }
                return unit;
            default:
                if (str != null) {
                    // The review's string replaces the whole list, while selectionIndex and the
                    // photo button are left as they were.
                    photoQuestionView.photoPaths = str;
                } else {
                    Toast.makeText(photoQuestionView.getContext(), "Photo capture cancelled or failed", 0).show();
                }
                return unit;
        }
    }
}
