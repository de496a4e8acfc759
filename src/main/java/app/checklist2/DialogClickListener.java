/*
 * Closes one of several screens when a dialog button is clicked, chosen by kind code. Kinds 0 and
 * 2 finish a ChecklistActivity with a null slug. Kind 1 discards a voice recording and cancels
 * RecordVoiceNote. Any other kind finishes the activity held by a CloseDialogHelper.
 */
package app.checklist2;

import android.content.DialogInterface;
import android.content.Intent;

import app.checklist3.ChecklistFragment;

import com.pelvazo.checklistmodule.ui.ChecklistActivity;
import com.pelvazo.checklistmodule.ui.RecordVoiceNote;

import dialogs.CloseDialogHelper;

import ui.BaseActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    /**
     * Cast to a different type in each branch, so kind and target must be paired to match or
     * onClick throws ClassCastException.
     */
    public final Object target;

    public DialogClickListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        Object obj = this.target;
        switch (this.kind) {
            case 0: {
                int defaultResult = ChecklistActivity.DEFAULT_RESULT;
                ((ChecklistActivity) obj).finishWithSlug(null);
                return;
            }
            case 1: {
                int defaultCode = RecordVoiceNote.DEFAULT_CODE;
                RecordVoiceNote recordVoiceNote = (RecordVoiceNote) obj;
                recordVoiceNote.deleteRecording();
                // Result code 0 with an empty Intent tells the caller the screen was cancelled,
                // after the recording has been deleted.
                recordVoiceNote.setResult(0, new Intent());
                recordVoiceNote.finish();
                return;
            }
            case 2: {
                BaseActivity host = ((ChecklistFragment) obj).getHostActivity();
                // The fragment may be hosted by another activity type; then the click does
                // nothing.
                ChecklistActivity checklistActivity = host instanceof ChecklistActivity ? (ChecklistActivity) host : null;
                if (checklistActivity != null) {
                    int defaultResult = ChecklistActivity.DEFAULT_RESULT;
                    checklistActivity.finishWithSlug(null);
                    return;
                }
                return;
            }
            default:
                ((CloseDialogHelper) obj).activity.finish();
                return;
        }
    }
}
