/*
 * Records microphone audio to a single 3GP/AAC file in the app's private files directory, plays it
 * back, and returns its path to the caller. Record creates and starts a MediaRecorder. Stop ends
 * either recording or playback. Play builds a fresh MediaPlayer. Save returns the path, while Exit
 * or Back delete the file after confirmation. The handlers share file, myAudioRecorder and
 * mediaPlayer, and the enabled flags on the buttons enforce the order Record, then Stop, then Play
 * or Save; onDestroy frees whichever media object is still held.
 */
package com.pelvazo.checklistmodule.ui

import android.content.Intent
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.activity.addCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.pelvazo.checklistmodule.R
import java.io.File
import java.io.IOException

class RecordVoiceNote : AppCompatActivity() {

    /**
     * Fixed once per activity instance, so every new recording on this screen overwrites the same
     * file.
     */
    private val fileName = "recording_${System.currentTimeMillis()}.3gp"
    /**
     * Assigned once in onCreate; every handler dereferences it with !!, which holds because the
     * listeners are only attached after it is set.
     */
    private var file: File? = null

    /**
     * Non-null from a Record press until Stop or releaseRecorder clears it.
     */
    private var myAudioRecorder: MediaRecorder? = null

    /**
     * Non-null only while playback started by Play has not completed, been stopped or failed to
     * prepare.
     */
    private var mediaPlayer: MediaPlayer? = null

    /**
     * These lazy lookups run once and cache the view, so they must first be read after
     * setContentView in onCreate.
     */
    private val txtStatus: TextView by lazy {
        findViewById(R.id.txtStatus)
    }

    private val btnRecord: Button by lazy {
        findViewById(R.id.btnRecord)
    }

    private val btnStop: Button by lazy {
        findViewById(R.id.btnStop)
    }

    private val btnPlay: Button by lazy {
        findViewById(R.id.btnPlay)
    }

    private val btnExit: Button by lazy {
        findViewById(R.id.btnExit)
    }

    private val btnSave: Button by lazy {
        findViewById(R.id.btnSubmit)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_record_voice_note)

        file = File(applicationContext.filesDir, fileName)

        // Only Record and Exit start enabled, so nothing can stop, play or save before a recording
        // exists.
        btnStop.isEnabled = false
        btnPlay.isEnabled = false
        btnSave.isEnabled = false

        btnRecord.setOnClickListener {

            btnPlay.isEnabled = false
            btnStop.isEnabled = true
            btnRecord.isEnabled = false

            txtStatus.text = "recording"

            try {
                // MediaRecorder needs source, format, encoder and output file set before
                // prepare(); out of order it throws IllegalStateException, caught below.
                myAudioRecorder = MediaRecorder()
                myAudioRecorder!!.apply {
                    setAudioSource(MediaRecorder.AudioSource.MIC)
                    setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
                    setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                    setOutputFile(file!!.absolutePath)

                    prepare()
                    start()
                }

            } catch (ise: IOException) {
                // Both catches recover the same way: free the recorder, re-enable Record and
                // remove any partial file, leaving Play and Save as they were.
                ise.printStackTrace()
                txtStatus.text = "Error recording voice note"
                releaseRecorder()
                btnStop.isEnabled = false
                btnRecord.isEnabled = true
                deleteMedia()
            } catch (e: Exception) {
                e.printStackTrace()
                txtStatus.text = "Error recording voice note"
                releaseRecorder()
                btnStop.isEnabled = false
                btnRecord.isEnabled = true
                deleteMedia()
            }


        }

        btnStop.setOnClickListener {
            // Play enables Stop, so this press also ends playback; with no recorder held, the try
            // block then just sets the stopped state and status text.
            mediaPlayer?.release()
            mediaPlayer = null
            btnStop.isEnabled = false
            btnPlay.isEnabled = true
            btnRecord.isEnabled = true
            btnSave.isEnabled = true

            try {
                // If recording failed to start, the recorder was already released and cleared.
                // If stop() throws here, the catch deletes the file.
                myAudioRecorder?.apply {
                    stop()
                    release()
                    // Cleared so a second Stop press skips the stop and release calls.
                    myAudioRecorder = null
                }
                btnRecord.isEnabled = true
                btnExit.isEnabled = true
                btnSave.isEnabled = true
                btnPlay.isEnabled = true
                btnStop.isEnabled = false
                txtStatus.text = "Recording stopped"

            } catch (stopException: Exception) {
                stopException.printStackTrace()
                txtStatus.text = "Error recording voice note"
                // When stop() throws, release() inside apply is skipped and the recorder is still
                // held, so it is released here; Record stays enabled from above.
                releaseRecorder()
                btnSave.isEnabled = false
                btnPlay.isEnabled = false
                deleteMedia()
            }
        }

        btnPlay.setOnClickListener {
            // A new player on every Play press.
            val m = MediaPlayer()
            mediaPlayer = m

            try {
                // If no file exists at the path, setDataSource or prepare throws IOException and
                // the catch frees the player with the buttons left unchanged.
                m.setDataSource(file!!.absolutePath)
                m.prepare()

                btnRecord.isEnabled = false
                btnExit.isEnabled = false
                btnSave.isEnabled = false
                btnPlay.isEnabled = false
                btnStop.isEnabled = true
                txtStatus.text = "Playing"

                m.start()

                // Restores the idle button state once playback ends.
                m.setOnCompletionListener {
                    btnRecord.isEnabled = true
                    btnExit.isEnabled = true
                    btnSave.isEnabled = true
                    btnPlay.isEnabled = true
                    btnStop.isEnabled = false
                    txtStatus.text = ""
                    // The player is released and cleared here, so a later Stop press does not
                    // touch it.
                    m.release()
                    mediaPlayer = null
                }

            } catch (e: IOException) {
                e.printStackTrace()
                m.release()
                mediaPlayer = null
                txtStatus.text = "Error playing voice note"
            }
        }

        btnSave.setOnClickListener {
            val returnIntent = Intent().apply {
                // The caller gets a path inside the app's private files directory, not the audio
                // data.
                putExtra("voiceNoteFile", file!!.absolutePath)
            }
            // The path is read from the "voiceNoteFile" extra; a failed Stop disables Save, so a
            // deleted file is not returned this way.
            setResult(RESULT_OK, returnIntent)
            finish()
        }

        btnExit.setOnClickListener {
            confirmExit()
        }

        // Back shows the same dialog as Exit, so audio is deleted only when the user confirms.
        onBackPressedDispatcher.addCallback(this) { confirmExit() }


    }

    override fun onDestroy() {
        // Releasing both here covers leaving mid-recording or mid-playback; the recorded file is
        // kept.
        mediaPlayer?.release()
        mediaPlayer = null
        releaseRecorder()
        super.onDestroy()
    }

    private fun releaseRecorder() {
        myAudioRecorder?.release()
        myAudioRecorder = null
    }

    /**
     * Does nothing when no recording was written.
     */
    private fun deleteMedia() {
        file?.takeIf { it.exists() }?.let {
            it.delete()
        }
    }

    /**
     * Not cancelable, so the dialog closes only through Yes or No.
     */
    private fun confirmExit() {
        AlertDialog.Builder(this)
            .setTitle("Leave Recording?")
            .setMessage("Are you sure you want to leave recording, any recorded audio will be deleted?")
            .setPositiveButton("Yes") { _, _ ->
                releaseRecorder()
                // The recorder is released first so nothing is still writing to the file when it
                // is deleted.
                deleteMedia()
                val returnIntent = Intent()
                setResult(RESULT_CANCELED, returnIntent)
                finish()
            }
            .setNegativeButton("No") { dialog, _ ->
                dialog.dismiss()
            }
            .setCancelable(false)
            .show()
    }
}
