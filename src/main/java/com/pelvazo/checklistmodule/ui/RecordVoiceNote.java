/*
 * Sets up a voice-note screen: the constructor prepares holders for a status text and five buttons
 * (record, stop, play, save, discard) and picks a time-stamped file name. onCreate binds the
 * layout, fixes the output file under the app's internal files directory, disables stop, play and
 * discard, and gives every button a VoiceNoteClickListener. Back presses go through a BackCallback
 * registered on the object from j(). confirmLeave shows a Yes/No dialog warning that recorded
 * audio will be deleted, and deleteRecording removes the output file.
 */
package com.pelvazo.checklistmodule.ui;

import app.home.bindings.ContinuationCallback;
import app.home.bindings.DialogDismissListener;

import B4.p_2;

import app.checklist2.BackCallback;
import app.checklist2.DialogClickListener;
import app.checklist2.VoiceNoteClickListener;
import app.checklist2.VoiceNoteViewFinder;

import S3.i;

import android.media.MediaRecorder;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import b.t_2;

import g.g_2;

import java.io.File;

public final class RecordVoiceNote extends g_2 {
    public static final int DEFAULT_CODE = 0;
    public final i discardButtonLazy;
    public final String fileName;
    public final i playButtonLazy;
    public final i recordButtonLazy;
    public MediaRecorder recorder;
    public final i saveButtonLazy;
    public final i statusTextLazy;
    public final i stopButtonLazy;
    public File outputFile;

    public RecordVoiceNote() {
        // The getters below cast each holder's value, so index 0 must yield a TextView and indices
        // 1 to 5 must yield Buttons.
        statusTextLazy = new i(new VoiceNoteViewFinder(this, 0));
        recordButtonLazy = new i(new VoiceNoteViewFinder(this, 1));
        stopButtonLazy = new i(new VoiceNoteViewFinder(this, 2));
        playButtonLazy = new i(new VoiceNoteViewFinder(this, 3));
        saveButtonLazy = new i(new VoiceNoteViewFinder(this, 4));
        discardButtonLazy = new i(new VoiceNoteViewFinder(this, 5));
        // The millisecond clock makes the name differ per instance; a reading of 1000 gives
        // recording_1000.3gp.
        fileName = "recording_" + System.currentTimeMillis() + ".3gp";
    }

    // Lazy helpers
    public final Button recordButton() { return (Button) recordButtonLazy.getValue(); }
    public final Button discardButton() { return (Button) discardButtonLazy.getValue(); }
    public final Button stopButton() { return (Button) stopButtonLazy.getValue(); }
    public final TextView statusText() { return (TextView) statusTextLazy.getValue(); }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(2131492901);

        // Until this line outputFile is null, and deleteRecording's null check makes it do nothing
        // in that case.
        this.outputFile = new File(this.getApplicationContext().getFilesDir(), fileName);

        // Only record and save keep the enabled state from the layout; the other three start off.
        stopButton().setEnabled(false);
        playButton().setEnabled(false);
        discardButton().setEnabled(false);

        // Each button gets a different second argument: save 0, record 1, stop 2, play 3, discard
        // 4.
        recordButton().setOnClickListener(new VoiceNoteClickListener(this, 1));
        stopButton().setOnClickListener(new VoiceNoteClickListener(this, 2));
        playButton().setOnClickListener(new VoiceNoteClickListener(this, 3));
        discardButton().setOnClickListener(new VoiceNoteClickListener(this, 4));
        saveButton().setOnClickListener(new VoiceNoteClickListener(this, 0));

        t_2 dispatcher = j();
        app.home.bindings.ContinuationCallback callback = new app.home.bindings.ContinuationCallback(this, 5);
        dispatcher.a(this, new app.checklist2.BackCallback(callback, 4));
    }

    public final Button saveButton() { return (Button) saveButtonLazy.getValue(); }
    public final Button playButton() { return (Button) playButtonLazy.getValue(); }

    public final void deleteRecording() {
        File file = this.outputFile;
        // A missing file is skipped, and the boolean returned by delete() is not checked.
        if (file != null && file.exists()) {
            File ref = this.outputFile;
            ref.delete();
        }
    }

    public final void confirmLeave() {
        p_2 builder = new p_2(this);
        g.b_2 params = (g.b_2) builder.S;
        params.d = "Leave Recording?";
        params.f = "Are you sure you want to leave recording, any recorded audio will be deleted?";

        app.checklist2.DialogClickListener yesClickListener = new app.checklist2.DialogClickListener(this, 1);
        params.g = "Yes";
        params.h = yesClickListener;

        app.home.bindings.DialogDismissListener noClickListener = new app.home.bindings.DialogDismissListener(1);
        params.i = "No";
        params.j = noClickListener;
        params.k = false;

        builder.a().show();
    }
}
