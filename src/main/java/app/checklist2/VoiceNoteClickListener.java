/*
 * Drives the voice-note screen's buttons, selected by kind. Kind 0 asks to leave, 1 starts
 * recording into the activity's outputFile, 2 stops recording and 3 plays the file back. Any other
 * kind returns the file path as the voiceNoteFile extra with result -1. The MediaRecorder lives in
 * the activity's recorder field, shared across clicks, so a recorder started by one click is
 * stopped and released by a later one. Each branch enables and disables buttons so that the
 * actions offered match the new state.
 */
package app.checklist2;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.view.View;

import com.pelvazo.checklistmodule.ui.RecordVoiceNote;

import java.io.IOException;

public final class VoiceNoteClickListener implements View.OnClickListener {
    public final int kind;
    public final RecordVoiceNote note;

    public VoiceNoteClickListener(RecordVoiceNote recordVoiceNote, int i) {
        this.kind = i;
        this.note = recordVoiceNote;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        RecordVoiceNote recordVoiceNote = this.note;
        switch (this.kind) {
            case 0: {
                int defaultCode = RecordVoiceNote.DEFAULT_CODE;
                recordVoiceNote.confirmLeave();
                return;
            }
            case 1: {
                int defaultCode = RecordVoiceNote.DEFAULT_CODE;
                // Of these three buttons only stop stays enabled, so record cannot be tapped again
                // while this recorder is in use.
                recordVoiceNote.playButton().setEnabled(false);
                recordVoiceNote.stopButton().setEnabled(true);
                recordVoiceNote.recordButton().setEnabled(false);
                recordVoiceNote.statusText().setText("recording");
                try {
                    // MediaRecorder needs audio source, then output format, then encoder and
                    // output file set before prepare and start. Calling them out of this order
                    // makes the recorder throw IllegalStateException.
                    recordVoiceNote.recorder = new MediaRecorder();
                    recordVoiceNote.recorder.setAudioSource(1);
                    recordVoiceNote.recorder.setOutputFormat(1);
                    recordVoiceNote.recorder.setAudioEncoder(3);
                    recordVoiceNote.recorder.setOutputFile(recordVoiceNote.outputFile.getAbsolutePath());
                    recordVoiceNote.recorder.prepare();
                    recordVoiceNote.recorder.start();
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    recordVoiceNote.statusText().setText("Error recording voice note");
                    if (recordVoiceNote.recorder != null) {
                        recordVoiceNote.recorder.release();
                        recordVoiceNote.recorder = null;
                    }
                    recordVoiceNote.deleteRecording();
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    recordVoiceNote.statusText().setText("Error recording voice note");
                    if (recordVoiceNote.recorder != null) {
                        recordVoiceNote.recorder.release();
                        recordVoiceNote.recorder = null;
                    }
                    recordVoiceNote.deleteRecording();
                    return;
                }
            }
            case 2: {
                int defaultCode = RecordVoiceNote.DEFAULT_CODE;
                recordVoiceNote.stopButton().setEnabled(false);
                recordVoiceNote.playButton().setEnabled(true);
                recordVoiceNote.recordButton().setEnabled(true);
                recordVoiceNote.discardButton().setEnabled(true);
                try {
                    MediaRecorder mediaRecorder = recordVoiceNote.recorder;
                    // A null recorder, for example after a failed start, skips stop and release
                    // but still re-enables the buttons.
                    if (mediaRecorder != null) {
                        // stop can throw a RuntimeException, for instance when called right after
                        // start; the catch then releases the recorder and deletes the file.
                        mediaRecorder.stop();
                        recordVoiceNote.recorder.release();
                        recordVoiceNote.recorder = null;
                    }
                    recordVoiceNote.recordButton().setEnabled(true);
                    recordVoiceNote.saveButton().setEnabled(true);
                    recordVoiceNote.discardButton().setEnabled(true);
                    recordVoiceNote.playButton().setEnabled(true);
                    recordVoiceNote.stopButton().setEnabled(false);
                } catch (Exception e3) {
                    e3.printStackTrace();
                    recordVoiceNote.statusText().setText("Error recording voice note");
                    if (recordVoiceNote.recorder != null) {
                        recordVoiceNote.recorder.release();
                        recordVoiceNote.recorder = null;
                    }
                    recordVoiceNote.deleteRecording();
                }
                recordVoiceNote.statusText().setText("Recording stopped");
                return;
            }
            case 3: {
                int defaultCode = RecordVoiceNote.DEFAULT_CODE;
                // A new MediaPlayer is made for each play tap, and the completion listener set
                // below restores the buttons when playback ends.
                MediaPlayer mediaPlayer = new MediaPlayer();
                try {
                    mediaPlayer.setDataSource(recordVoiceNote.outputFile.getAbsolutePath());
                    // Buttons are only locked after prepare succeeds, so an unreadable file leaves
                    // the screen unchanged and the player is released in the catch.
                    mediaPlayer.prepare();
                    recordVoiceNote.recordButton().setEnabled(false);
                    recordVoiceNote.saveButton().setEnabled(false);
                    recordVoiceNote.discardButton().setEnabled(false);
                    recordVoiceNote.playButton().setEnabled(false);
                    recordVoiceNote.stopButton().setEnabled(true);
                    recordVoiceNote.statusText().setText("Playing");
                    mediaPlayer.start();
                    mediaPlayer.setOnCompletionListener(new VoiceNoteCompletionListener(recordVoiceNote));
                    return;
                } catch (IOException e4) {
                    e4.printStackTrace();
                    mediaPlayer.release();
                    return;
                }
            }
            default: {
                int defaultCode = RecordVoiceNote.DEFAULT_CODE;
                Intent intent = new Intent();
                intent.putExtra("voiceNoteFile", recordVoiceNote.outputFile.getAbsolutePath());
                recordVoiceNote.setResult(-1, intent);
                recordVoiceNote.finish();
                return;
            }
        }
    }
}
