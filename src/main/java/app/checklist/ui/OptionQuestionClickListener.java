/*
 * Handles clicks on a ChecklistQuestionView's controls and picks one of three actions by the type
 * code given at construction. Photo capture goes to the owner's PhotoButtonListener and review
 * goes to its PhotoReviewListener. Each is handed an OptionPhotoResultCallback that writes the
 * resulting path back to the owner. Any other type opens a list dialog of the owner's
 * answerOptions.
 */
package app.checklist.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import app.home.bindings.DialogDismissListener;
import app.home.bindings.MultiDialogClickListener;
import form.PhotoButtonListener;
import form.PhotoReviewListener;

import java.util.List;

public final class OptionQuestionClickListener implements View.OnClickListener {
    public final int type;
    public final ChecklistQuestionView owner;

    public OptionQuestionClickListener(ChecklistQuestionView owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // 0: capture a photo, 1: review the captured photo, otherwise pick an option from a list
        switch (this.type) {
            case 0: {
                PhotoButtonListener listener = owner.photoButtonListener;
                // Nothing happens when no capture listener has been set. Otherwise the callback
                // with type 0 stores the path and shows the review link.
                if (listener != null) {
                    listener.capturePhoto(owner.questionModel.checklistSlug, "Back", new OptionPhotoResultCallback(owner, 0));
                }
                return;
            }
            case 1: {
                String path = owner.photoPath;
                // Review needs a stored path. With a path but no review listener the click does
                // nothing; without a path the user gets a toast.
                if (path != null) {
                    PhotoReviewListener listener = owner.photoReviewListener;
                    if (listener != null) {
                        listener.reviewPhoto(owner.questionModel.checklistSlug, path, new OptionPhotoResultCallback(owner, 1));
                    }
                } else {
                    Toast.makeText(owner.getContext(), "No photo available to review", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            default: {
                AlertDialog.Builder builder = new AlertDialog.Builder(owner.getContext());
                builder.setNegativeButton("Cancel", new DialogDismissListener(2));
                ArrayAdapter adapter = new ArrayAdapter<>(builder.getContext(),
                        android.R.layout.simple_spinner_dropdown_item, (List) owner.answerOptions);
                // Tapping an entry is routed to MultiDialogClickListener with code 1, together
                // with the owner and the adapter that holds the options.
                builder.setAdapter(adapter, new MultiDialogClickListener(1, owner, adapter));
                builder.show();
                return;
            }
        }
    }
}
