/*
 * Receives a photo path from the capture or review flow of a RadioPhotoQuestionView and records it
 * on that view. A null path means no photo came back, and only a toast is shown.
 */
package app.checklist.ui;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import model.Answer;

public final class PhotoResultCallback implements Function1 {
    public final int type;
    public final RadioPhotoQuestionView owner;

    public PhotoResultCallback(RadioPhotoQuestionView owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object result) {
        String path = (String) result;
        switch (this.type) {
            // Type 0 is used for review results and only replaces the stored path.
            case 0: {
                if (path != null) {
                    owner.photoPath = path;
                } else {
                    Toast.makeText(owner.getContext(), "Photo capture cancelled or failed", Toast.LENGTH_SHORT).show();
                }
                return Unit.INSTANCE;
            }
            default: {
                // Type 1 is used for capture results. It also reveals the review link and copies
                // the path onto the Answer returned by getAnswer.
                if (path != null) {
                    Log.e("Yes N No Answer", "2222 setCapturedPhoto: ".concat(path));
                    owner.photoPath = path;
                    owner.photoReviewText.setVisibility(View.VISIBLE);
                    Answer answer = owner.getAnswer();
                    if (answer != null) {
                        answer.photoPath = path;
                    }
                } else {
                    Toast.makeText(owner.getContext(), "Photo capture cancelled or failed", Toast.LENGTH_SHORT).show();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
