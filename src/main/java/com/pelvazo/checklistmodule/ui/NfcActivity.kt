/*
 * Reads an NFC tag while this activity is in the foreground, looks its text payload up through
 * NfcViewModel, and hands the result back to the caller. onCreate reads an optional "mimeType"
 * extra, cancels at once when the device has no NFC adapter, and subscribes to the view model's
 * state. onResume and onPause turn foreground dispatch on and off, so scanned tags reach this
 * activity through onNewIntent. processIntent checks the MIME type, decodes the first NDEF record
 * as UTF-8 and calls getTag. The observer then finishes with the tag's id, name and notes, or
 * shows a toast on error.
 */
package com.pelvazo.checklistmodule.ui

import android.app.PendingIntent
import android.content.Intent
import android.nfc.NdefMessage
import android.nfc.NfcAdapter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.util.Log
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.pelvazo.checklistmodule.R
import com.pelvazo.checklistmodule.viewmodel.NfcViewModel

class NfcActivity : AppCompatActivity() {
    private val nfcViewModel: NfcViewModel by viewModels()
    /**
     * Empty means any MIME type is accepted; a non-empty value makes processIntent cancel on any
     * other type.
     */
    private var requiredMimeType: String = ""
    
    /**
     * Fetched once, on first use in setupNfc, and null when the device has no NFC adapter.
     */
    private val nfcAdapter: NfcAdapter? by lazy { 
        NfcAdapter.getDefaultAdapter(this) 
    }
    
    private val handler = Handler(Looper.getMainLooper())
    
    // UI Components
    private var txtInstruction: TextView? = null
    private var txtResult: TextView? = null
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nfc)
        
        initializeViews()
        handleIntentExtras()
        setupNfc()
        observeViewModel()
        setupBackPressHandler()
    }
    
    private fun initializeViews() {
        txtInstruction = findViewById(R.id.txtInstruction)
        txtResult = findViewById(R.id.txtResult)
    }
    
    private fun handleIntentExtras() {
        intent?.extras?.let { extras ->
            requiredMimeType = extras.getString("mimeType", "")
        }
    }
    
    private fun setupNfc() {
        // Without an adapter no tag can ever be read, so the activity returns RESULT_CANCELED
        // straight away.
        if (nfcAdapter == null) {
            finishWithCancelResult()
            return
        }
    }
    
    private fun setupBackPressHandler() {
        // Leaving with back reports RESULT_CANCELED so the caller knows no tag was scanned.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finishWithCancelResult()
            }
        })
    }
    
    override fun onResume() {
        super.onResume()
        // Dispatch is turned on at every resume because onPause turns it off; a SecurityException
        // from the adapter ends the activity as cancelled.
        try {
            enableForegroundDispatch()
        } catch (e: SecurityException) {
            finishWithCancelResult()
        }
    }
    
    override fun onPause() {
        super.onPause()
        disableForegroundDispatch()
    }
    
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent() pointing at the latest tag intent; intents other than
        // NDEF_DISCOVERED are ignored.
        setIntent(intent)
        if (NfcAdapter.ACTION_NDEF_DISCOVERED == intent.action) {
            processIntent(intent)
        }
    }
    
    private fun enableForegroundDispatch() {
        // The intent targets this same activity with SINGLE_TOP, so a scanned tag arrives through
        // onNewIntent instead of starting a new instance.
        val intent = Intent(this, javaClass).apply {
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        
        // FLAG_MUTABLE lets the NFC system add the tag extras to this intent; the null filters and
        // tech lists send every tag here.
        val pendingIntent = PendingIntent.getActivity(
            this, 0, intent, 
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )
        nfcAdapter?.enableForegroundDispatch(this, pendingIntent, null, null)
    }
    
    private fun disableForegroundDispatch() {
        nfcAdapter?.disableForegroundDispatch(this)
    }
    

    
    private fun processIntent(intent: Intent) {
        val mimeType = intent.type ?: ""
        
        // Example: a required "application/x" and a tag of type "text/plain" cancels; with a
        // required value of "" any tag passes, even one with no type.
        if (requiredMimeType.isNotEmpty() && requiredMimeType != mimeType) {
            finishWithCancelResult()
            return
        }
        
        val rawMessages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES)
        // An intent without NDEF messages is dropped and the activity keeps waiting for another
        // tag.
        if (rawMessages.isNullOrEmpty()) return
        
        processNdefMessages(rawMessages, mimeType)
    }
    
    private fun processNdefMessages(rawMessages: Array<out Parcelable>, mimeType: String) {
        val messages = rawMessages.filterIsInstance<NdefMessage>()
        if (messages.isEmpty()) return
        
        // Only the first record of the first message is used; a message with no records, or a
        // record with no payload, is ignored.
        val record = messages.first().records.firstOrNull()
        val payload = record?.payload ?: return
        
        // The whole payload is decoded as the tag id, so any leading bytes in the record stay part
        // of the string.
        val tagId = payload.decodeToString()
        handleNfcResult(tagId, mimeType)
    }
    
    /**
     * String with a charset replaces malformed UTF-8 sequences instead of throwing.
     */
    private fun ByteArray.decodeToString(): String = String(this, Charsets.UTF_8)
    
    private fun handleNfcResult(nfcId: String, mimeType: String) {
        Log.e("Config", " NfcTag: $nfcId and mimetype $mimeType")
        // The lookup result arrives later through nfcState, which observeViewModel handles.
        nfcViewModel.getTag(nfcId)
    }
    
    private fun observeViewModel() {
        // Observing with the activity as owner delivers states only while it is started, and stops
        // at destroy.
        nfcViewModel.nfcState.observe(this) { state ->
            when (state) {
                is NfcViewModel.NfcState.Loading -> {
                    // Loading state - could show loading indicator if needed
                }
                is NfcViewModel.NfcState.Success -> {
                    Log.d("Config", " Success: ${state.nfcResponse}")
                    // Return the NFC tag data to the caller
                    val resultIntent = Intent().apply {
                        // The caller reads these three keys from the result intent.
                        putExtra("tagId", state.nfcResponse.id)
                        putExtra("tagName", state.nfcResponse.name)
                        putExtra("tagNotes", state.nfcResponse.notes)
                    }
                    setResult(RESULT_OK, resultIntent)
                    finish()
                }
                is NfcViewModel.NfcState.Error -> {
                    Log.e("Config", " Error happened")
                    Toast.makeText(this, "Tag is not found", Toast.LENGTH_SHORT).show()
                    // setResult is not called here, so the caller gets the default
                    // RESULT_CANCELED.
                    finish()
                }
            }
        }
    }
    
    private fun finishWithCancelResult() {
        setResult(RESULT_CANCELED)
        finish()
    }
    
    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending main-thread callbacks so none run after the activity is gone.
        handler.removeCallbacksAndMessages(null)
    }
}
