/*
 * Waits for an NFC tag while in the foreground and feeds the text of its first NDEF record into a
 * device-answers lookup. onResume routes tag intents back to this activity class and onPause stops
 * that, so tags arrive only between those calls. onNewIntent checks the optional mimeType extra,
 * decodes the payload and starts a FetchDeviceAnswersJob for the DeviceViewModel. That view
 * model's deviceAnswers is registered with a FunctionObserver in onCreate. A missing adapter, a
 * failed type check or a SecurityException while enabling dispatch ends the activity with result
 * 0.
 */
package com.pelvazo.checklistmodule.ui;

import app.home.bindings.LazyInitializer;

import D.m_2;

import app.checklist2.BackCallback;
import app.checklist2.NfcValueSupplier;

import app.checklist.data.FetchDeviceAnswersJob;

import S3.i;

import T3.k_2;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.Log;
import android.widget.TextView;

import androidx.lifecycle.D_2;
import androidx.lifecycle.X_2;

import com.pelvazo.checklistmodule.R;

import g.g_2;

import g4.o_2;

import java.util.ArrayList;

import n4.a_2;

import o4.A_2;

import app.home.bindings.ContinuationCallback;
import app.home.bindings.FunctionObserver;

import app.checklist.data.DeviceViewModel;

public final class NfcActivity extends g_2 {

    public final i nfcAdapter$delegate;
    /**
     * Bound to the main looper; onDestroy drops every callback and message it holds.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * An empty value means no type check; onCreate replaces it with the mimeType extra when one is
     * present.
     */
    public String expectedMimeType = "";

    public final m_2 viewModel =
            new m_2(o_2.a(DeviceViewModel.class), new NfcValueSupplier(this, 1), new NfcValueSupplier(this, 0), new NfcValueSupplier(this, 2));


    public NfcActivity() {
        LazyInitializer nfcAdapterInitializer = new LazyInitializer(this, 1);
        this.nfcAdapter$delegate = new i(nfcAdapterInitializer);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492896);
        TextView textView = findViewById(R.id.msgQuestionNFC);
        TextView textView2 = findViewById(R.id.msgQuestionInfoNfc);

        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                this.expectedMimeType = extras.getString("mimeType", "");
            }
        }

        NfcAdapter nfc = (NfcAdapter) this.nfcAdapter$delegate.getValue();
        // Without an adapter no tag can arrive, so the activity is ended with result 0.
        if (nfc == null) {
            setResult(0);
            finish();
        }

        D_2 nfcLiveData = ((DeviceViewModel) this.viewModel.getValue()).deviceAnswers;
        ContinuationCallback continuationCallback = new ContinuationCallback(this,4);
        nfcLiveData.e(this, new FunctionObserver(continuationCallback,5));
        j().a(
                this,
                new BackCallback(this, 1)
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that later getIntent() calls see the tag intent instead of the one that
        // started the activity.
        this.setIntent(intent);

        if ("android.nfc.action.NDEF_DISCOVERED".equals(intent.getAction())) {
            String mimeType = intent.getType();
            // A tag without a MIME type is compared as an empty string.
            if (mimeType == null) {
                mimeType = "";
            }
            // The type check runs only when a mimeType extra was given; when g4.i.a returns false
            // for the pair, the activity ends with result 0.
            if (this.expectedMimeType.length() > 0 && !g4.i.a(this.expectedMimeType, mimeType)) {
                this.setResult(0);
                this.finish();
            } else {
                Parcelable[] rawMessages = intent.getParcelableArrayExtra("android.nfc.extra.NDEF_MESSAGES");
                // Missing or empty message arrays, non-NdefMessage entries, messages without
                // records and null payloads all fall through silently, leaving the activity
                // waiting for another tag.
                if (rawMessages != null && rawMessages.length != 0) {
                    ArrayList messages = new ArrayList<>();

                    for (Parcelable rawMessage : rawMessages) {
                        if (rawMessage instanceof NdefMessage) {
                            messages.add(rawMessage);
                        }
                    }

                    if (!messages.isEmpty()) {
                        // Only the first record of the message chosen by k_2.p is read.
                        NdefRecord[] records = ((NdefMessage) k_2.p(messages)).getRecords();
                        NdefRecord firstRecord = records.length == 0 ? null : records[0];


                        byte[] payload;
                        if (firstRecord != null) {
                            payload = firstRecord.getPayload();
                        } else {
                            payload = null;
                        }

                        if (payload != null) {
                            // The whole payload is decoded with the charset a_2.a, with no bytes
                            // skipped, and the resulting text is what FetchDeviceAnswersJob
                            // receives.
                            String nfcTag = new String(payload, a_2.a);
                            Log.e("Config", " NfcTag: " + nfcTag + " and mimetype " + mimeType);


                            DeviceViewModel viewModel = (DeviceViewModel) this.viewModel.getValue();

                            A_2.l(
                                    X_2.g(viewModel),
                                    null,
                                    new FetchDeviceAnswersJob(viewModel, nfcTag, null),
                                    3
                            );
                        }
                    }
                }


            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dispatch is switched off here because onResume switches it on again each time the
        // activity returns.
        NfcAdapter adapter = (NfcAdapter) this.nfcAdapter$delegate.getValue();
        if (adapter != null) {
            adapter.disableForegroundDispatch(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // The PendingIntent targets this activity class, which is where tag intents come back.
            Intent intent = new Intent(this, NfcActivity.class);
            intent.addFlags(603979776);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 167772160);
            NfcAdapter adapter = (NfcAdapter) this.nfcAdapter$delegate.getValue();
            if (adapter != null) {
                // Null filters and tech lists are passed, so no intent filter or tech list narrows
                // what is dispatched here.
                adapter.enableForegroundDispatch(this, pendingIntent, null, null);
            }
        } catch (SecurityException e) {
            this.setResult(0);
            this.finish();
        }

    }

}
