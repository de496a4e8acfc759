/*
 * Receives the path from a photo capture or review started by OptionQuestionClickListener and
 * stores it on the owning ChecklistQuestionView. A null path means the action produced no photo,
 * and only a short toast is shown.
 */
package app.checklist.ui;

import android.view.View;
import android.widget.Toast;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class OptionPhotoResultCallback implements Function1 {
    public final int type;
    public final ChecklistQuestionView owner;

    public OptionPhotoResultCallback(ChecklistQuestionView owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object result) {
        String path = (String) result;
        // Type 0 comes from the capture button and also reveals the review link. Type 1 comes from
        // review and only replaces the stored path.
        switch (this.type) {
            case 0: {
                if (path != null) {
                    owner.photoPath = path;
                    owner.photoReviewText.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(owner.getContext(), "Photo capture cancelled or failed", Toast.LENGTH_SHORT).show();
                }
                return Unit.INSTANCE;
            }
            default: {
                if (path != null) {
                    owner.photoPath = path;
                } else {
                    Toast.makeText(owner.getContext(), "Photo capture cancelled or failed", Toast.LENGTH_SHORT).show();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
