/*
 * Resets the voice-note screen when playback ends: record, save, discard and play become enabled
 * again, stop is disabled and the status text is cleared, undoing the lock set when play was
 * tapped.
 */
package app.checklist2;

import android.media.MediaPlayer;

import com.pelvazo.checklistmodule.ui.RecordVoiceNote;

public final class VoiceNoteCompletionListener implements MediaPlayer.OnCompletionListener {
    public final RecordVoiceNote note;

    public VoiceNoteCompletionListener(RecordVoiceNote recordVoiceNote) {
        this.note = recordVoiceNote;
    }

    @Override // android.media.MediaPlayer.OnCompletionListener
    public final void onCompletion(MediaPlayer mediaPlayer) {
        int i = RecordVoiceNote.DEFAULT_CODE;
        this.note.recordButton().setEnabled(true);
        this.note.saveButton().setEnabled(true);
        this.note.discardButton().setEnabled(true);
        this.note.playButton().setEnabled(true);
        this.note.stopButton().setEnabled(false);
        this.note.statusText().setText("");
    }
}
