/*
 * Hands out widgets of the RecordVoiceNote screen on request, one per call: kind 0 yields a
 * TextView and every other kind a Button, each found by a fixed resource id.
 */
package app.checklist2;

import android.widget.Button;
import android.widget.TextView;

import com.pelvazo.checklistmodule.ui.RecordVoiceNote;

import functions.Producer;

import ui.BaseActivity;

// Looks up one of the recorder screen's views, selected by kind.
public final class VoiceNoteViewFinder implements Producer {
    public final int kind;
    public final RecordVoiceNote note;

    public VoiceNoteViewFinder(RecordVoiceNote recordVoiceNote, int i) {
        this.kind = i;
        this.note = recordVoiceNote;
    }

    @Override // functions.Producer
    public final Object produce() {
        // findViewById runs again on every call with no caching here, so the result depends on the
        // activity's current content view and is null if that id is absent. The cast only succeeds
        // if the widget at that id has the expected type.
        BaseActivity activity = this.note;
        switch (this.kind) {
            case 0: {
                int defaultCode = RecordVoiceNote.DEFAULT_CODE;
                return (TextView) activity.findViewById(2131296937);
            }
            case 1: {
                int defaultCode = RecordVoiceNote.DEFAULT_CODE;
                return (Button) activity.findViewById(2131296385);
            }
            case 2: {
                int defaultCode = RecordVoiceNote.DEFAULT_CODE;
                return (Button) activity.findViewById(2131296390);
            }
            case 3: {
                int defaultCode = RecordVoiceNote.DEFAULT_CODE;
                return (Button) activity.findViewById(2131296384);
            }
            case 4: {
                int defaultCode = RecordVoiceNote.DEFAULT_CODE;
                return (Button) activity.findViewById(2131296380);
            }
            default: {
                int defaultCode = RecordVoiceNote.DEFAULT_CODE;
                return (Button) activity.findViewById(2131296391);
            }
        }
    }
}
