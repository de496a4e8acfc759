/*
 * Handles the two buttons of a SignatureActivity, selected by kind. Kind 0 clears the
 * SignaturePad. Any other kind saves the pad's transparent signature bitmap to a new file under
 * the app's files/images directory and finishes the activity. On success the result is -1 with a
 * signaturePath extra, which is the file's absolute path prefixed by "signature:". Any caught
 * failure finishes with result 0.
 */
package app.checklist2;

import streams.Closeables;

import runtime.NullChecks;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.pelvazo.checklistmodule.ui.SignatureActivity;

import java.io.File;
import java.io.FileOutputStream;

public final class SignatureSaveClickListener implements View.OnClickListener {
    public final int kind;
    public final SignatureActivity activity;

    public SignatureSaveClickListener(SignatureActivity signatureActivity, int i) {
        this.kind = i;
        this.activity = signatureActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SignatureActivity signatureActivity = this.activity;
        switch (this.kind) {
            case 0:
                SignaturePad signaturePad = signatureActivity.signaturePad;
                if (signaturePad == null) {
                    // throwUninitialized reports the missing pad, and the following throw null
                    // makes sure the branch can never fall through to use it.
                    NullChecks.throwUninitialized("signaturePad");
                    throw null;
                }
                signaturePad.c();
                signaturePad.S = Boolean.TRUE;
                return;
            default:
                int i = SignatureActivity.DEFAULT_RESULT;
                // Failures while reading the pad or getting its bitmap reach the outer catch,
                // which prints the trace and finishes with result 0 without a toast.
                try {
                    SignaturePad signaturePad2 = signatureActivity.signaturePad;
                    if (signaturePad2 == null) {
                        NullChecks.throwUninitialized("signaturePad");
                        throw null;
                    }
                    Bitmap transparentSignatureBitmap = signaturePad2.getTransparentSignatureBitmap();
                    File file = new File(signatureActivity.getApplicationContext().getFilesDir() + "/images/");
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // Failures while creating, writing or closing the file reach the inner catch,
                    // which logs the message and shows a toast before finishing with result 0.
                    try {
                        signatureActivity.signatureFile = File.createTempFile("signature_" + System.currentTimeMillis(), ".jpg", file);
                        if (signatureActivity.signatureFile == null) {
                            Toast.makeText(signatureActivity, "Error occurred while creating the File", 0).show();
                            signatureActivity.setResult(0);
                            signatureActivity.finish();
                            return;
                        }
                        FileOutputStream fileOutputStream = new FileOutputStream(signatureActivity.signatureFile);
                        try {
                            transparentSignatureBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                            fileOutputStream.flush();
                        } catch (Throwable th) {
                            // Rethrowing inside its own try lets closeFinally close the stream
                            // with the original throwable attached before that same throwable
                            // propagates to the catch below.
                            try {
                                throw th;
                            } catch (Throwable th2) {
                                Closeables.closeFinally(fileOutputStream, th);
                                throw th2;
                            }
                        }
                        // On the success path the stream is closed with no pending throwable
                        // before the result is built, so the file is fully written when its path
                        // is handed back.
                        Closeables.closeFinally(fileOutputStream, null);
                        Intent intent = new Intent();
                        File file2 = signatureActivity.signatureFile;
                        NullChecks.checkNotNull(file2);
                        intent.putExtra("signaturePath", "signature:" + file2.getAbsolutePath());
                        signatureActivity.setResult(-1, intent);
                        signatureActivity.finish();
                        return;
                    } catch (Exception e) {
                        Log.e("Config", "Error taking picture: " + e.getMessage());
                        Toast.makeText(signatureActivity, "Error taking picture", 0).show();
                        signatureActivity.setResult(0);
                        signatureActivity.finish();
                    }
                    return;
                } catch (Exception e3) {
                    e3.printStackTrace();
                    signatureActivity.setResult(0);
                    signatureActivity.finish();
                    return;
                }
        }
    }
}
