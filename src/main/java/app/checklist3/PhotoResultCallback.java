/*
 * Applies values carried back in a_2 results to ChecklistFragment's question views, with kind
 * choosing which extras are read and which fragment callback is answered. The target question
 * comes from the fragment's pendingRequestCode. Kinds 0 and 1 resolve it through
 * applyPhotoToQuestion, and the others look it up in the controller's questionViews map, which
 * ChecklistStateHandler fills keyed by question id. Each branch then passes the value, or null
 * when R is not -1, to that kind's pending callback. It then clears the callback and sets
 * pendingRequestCode to -1, so a callback is answered once and then dropped.
 */
package app.checklist3;

import app.checklist.ui.BarcodeQuestionView;
import app.checklist.ui.NfcQuestionView;
import app.checklist.ui.OcrQuestionView;
import app.checklist.ui.OverlayQuestionView;
import app.checklist.ui.SignatureQuestionView;
import app.checklist.ui.VoiceNoteQuestionView;

import model.BarcodeValue;
import model.OcrResult;

import app.home.bindings.ContinuationCallback;

import app.capture.AnswerStore;

import android.content.Intent;
import android.util.Log;

import d.a_2;
import d.b_2;

import f4.l_2;

import java.util.LinkedHashMap;

/**
 * Kinds map to extras as follows: 0 reads filePath, 1 reads reviewComplete and fileList, 2 reads
 * signaturePath, 3 reads voiceNoteFile, 4 reads tagId, 5 reads barcode and barcodeBytes, 6 reads
 * filePath and recognizedText, and any other value reads overlayImage.
 */
public final class PhotoResultCallback implements b_2 {
    // Selects which launched activity's result this callback handles
    public final int kind;
    public final ChecklistFragment fragment;

    public PhotoResultCallback(ChecklistFragment checklistFragment, int kind) {
        this.kind = kind;
        this.fragment = checklistFragment;
    }

    /**
     * Every branch tolerates a null S, in which case each extra is read as absent. Only an R of
     * exactly -1 leads to a value being applied.
     */
    @Override
    public final void m(Object obj) {
        a_2 result = (a_2) obj;
        switch (this.kind) {
            case 0:
                {
                    if (result.R == -1) {
                        Intent data = result.S;
                        // String.valueOf turns a missing extra, or a null S, into the text "null",
                        // and applyPhotoToQuestion and photoCallback receive that text. For
                        // example, no filePath extra yields "null", not null.
                        String filePath = String.valueOf(data != null ? data.getStringExtra("filePath") : null);
                        AnswerStore controller = this.fragment.questionController;
                        // The target question is resolved by applyPhotoToQuestion from
                        // pendingRequestCode, not by a map lookup here.
                        controller.applyPhotoToQuestion(this.fragment.pendingRequestCode, filePath);
                        l_2 callback = this.fragment.photoCallback;
                        if (callback != null) {
                            callback.i(filePath);
                        }
                        // The callback and the code are cleared after answering, so a second
                        // result for the same request finds no callback and a code of -1.
                        this.fragment.photoCallback = null;
                        this.fragment.pendingRequestCode = -1;
                    } else {
                        // Any R other than -1 still answers a set callback with null, so a waiting
                        // caller gets a reply instead of staying pending.
                        Log.e("Config", "Photo capture cancelled or failed");
                        l_2 callback = this.fragment.photoCallback;
                        if (callback != null) {
                            callback.i(null);
                        }
                        this.fragment.photoCallback = null;
                        this.fragment.pendingRequestCode = -1;
                    }
                    return;
                }
            case 1:
                {
                    if (result.R == -1) {
                        Intent data = result.S;
                        if (data != null) {
                            // Without the "reviewComplete" extra, nothing is applied and
                            // viewerCallback receives null.
                            if (data.hasExtra("reviewComplete")) {
                                // fileList is applied through applyPhotoToQuestion in the same way
                                // kind 0 applies a single filePath, and a missing fileList extra
                                // becomes "null".
                                String fileList = String.valueOf(data.getStringExtra("fileList"));
                                AnswerStore controller = this.fragment.questionController;
                                controller.applyPhotoToQuestion(this.fragment.pendingRequestCode, fileList);
                                l_2 callback = this.fragment.viewerCallback;
                                if (callback != null) {
                                    callback.i(fileList);
                                }
                            }
                        }
                        if ((data == null || !data.hasExtra("reviewComplete")) && this.fragment.viewerCallback != null) {
                            this.fragment.viewerCallback.i(null);
                        }
                        this.fragment.viewerCallback = null;
                        this.fragment.pendingRequestCode = -1;
                    } else {
                        l_2 callback = this.fragment.viewerCallback;
                        if (callback != null) {
                            callback.i(null);
                        }
                        this.fragment.viewerCallback = null;
                        this.fragment.pendingRequestCode = -1;
                    }
                    return;
                }
            case 2:
                {
                    if (result.R == -1) {
                        Intent data = result.S;
                        // As in kind 0, a missing signaturePath reaches the view and the callback
                        // as the text "null".
                        String signaturePath = String.valueOf(data != null ? data.getStringExtra("signaturePath") : null);
                        AnswerStore controller = this.fragment.questionController;
                        // The map is keyed by Integer question ids, so pendingRequestCode is boxed
                        // to match. If the code is -1, or the entry is not a
                        // SignatureQuestionView, the view update is skipped, but signatureCallback
                        // still receives the path.
                        Object view = ((LinkedHashMap) controller.questionViews).get(Integer.valueOf(this.fragment.pendingRequestCode));
                        SignatureQuestionView signatureQuestionView = view instanceof SignatureQuestionView ? (SignatureQuestionView) view : null;
                        if (signatureQuestionView != null) {
                            signatureQuestionView.setSignaturePath(signaturePath);
                        }
                        if (signatureQuestionView != null) {
                            signatureQuestionView.getAnswer();
                        }
                        ContinuationCallback continuationCallback = this.fragment.signatureCallback;
                        if (continuationCallback != null) {
                            continuationCallback.i(signaturePath);
                        }
                        this.fragment.signatureCallback = null;
                        this.fragment.pendingRequestCode = -1;
                    } else {
                        ContinuationCallback continuationCallback = this.fragment.signatureCallback;
                        if (continuationCallback != null) {
                            continuationCallback.i(null);
                        }
                        this.fragment.signatureCallback = null;
                        this.fragment.pendingRequestCode = -1;
                    }
                    return;
                }
            case 3:
                {
                    if (result.R == -1) {
                        Intent data = result.S;
                        String voiceNoteFile = String.valueOf(data != null ? data.getStringExtra("voiceNoteFile") : null);
                        AnswerStore controller = this.fragment.questionController;
                        // As with signatures, a view of another type under pendingRequestCode is
                        // skipped while voiceNoteCallback is still answered, and a missing
                        // voiceNoteFile becomes "null".
                        Object view = ((LinkedHashMap) controller.questionViews).get(Integer.valueOf(this.fragment.pendingRequestCode));
                        VoiceNoteQuestionView voiceNoteQuestionView = view instanceof VoiceNoteQuestionView ? (VoiceNoteQuestionView) view : null;
                        if (voiceNoteQuestionView != null) {
                            voiceNoteQuestionView.setCapturedVoiceNote(voiceNoteFile);
                        }
                        if (voiceNoteQuestionView != null) {
                            voiceNoteQuestionView.getAnswer();
                        }
                        ContinuationCallback continuationCallback = this.fragment.voiceNoteCallback;
                        if (continuationCallback != null) {
                            continuationCallback.i(voiceNoteFile);
                        }
                        this.fragment.voiceNoteCallback = null;
                        this.fragment.pendingRequestCode = -1;
                    } else {
                        ContinuationCallback continuationCallback = this.fragment.voiceNoteCallback;
                        if (continuationCallback != null) {
                            continuationCallback.i(null);
                        }
                        this.fragment.voiceNoteCallback = null;
                        this.fragment.pendingRequestCode = -1;
                    }
                    return;
                }
            case 4:
                {
                    if (result.R == -1) {
                        Intent data = result.S;
                        // getIntExtra yields 0 when tagId is absent, while a null S yields null.
                        // Both reach setCapturedTagged and nfcCallback unchanged.
                        Integer tagId = data != null ? Integer.valueOf(data.getIntExtra("tagId", 0)) : null;
                        AnswerStore controller = this.fragment.questionController;
                        Object view = ((LinkedHashMap) controller.questionViews).get(Integer.valueOf(this.fragment.pendingRequestCode));
                        NfcQuestionView nfcQuestionView = view instanceof NfcQuestionView ? (NfcQuestionView) view : null;
                        if (nfcQuestionView != null) {
                            nfcQuestionView.setCapturedTagged(tagId);
                        }
                        if (nfcQuestionView != null) {
                            nfcQuestionView.getAnswer();
                        }
                        ContinuationCallback continuationCallback = this.fragment.nfcCallback;
                        if (continuationCallback != null) {
                            continuationCallback.i(tagId);
                        }
                        this.fragment.nfcCallback = null;
                        this.fragment.pendingRequestCode = -1;
                    } else {
                        ContinuationCallback continuationCallback = this.fragment.nfcCallback;
                        if (continuationCallback != null) {
                            continuationCallback.i(null);
                        }
                        this.fragment.nfcCallback = null;
                        this.fragment.pendingRequestCode = -1;
                    }
                    return;
                }
            case 5:
                {
                    if (result.R == -1) {
                        Intent data = result.S;
                        String stringExtra = data != null ? data.getStringExtra("barcode") : null;
                        // The view gets the raw barcode extra, which may be null. The callback's
                        // BarcodeValue instead holds String.valueOf of it (for example "null" for
                        // a missing extra), plus barcodeBytes, which may be null.
                        BarcodeValue barcodeValue = new BarcodeValue(String.valueOf(stringExtra), data != null ? data.getByteArrayExtra("barcodeBytes") : null);
                        AnswerStore controller = this.fragment.questionController;
                        Object view = ((LinkedHashMap) controller.questionViews).get(Integer.valueOf(this.fragment.pendingRequestCode));
                        BarcodeQuestionView barcodeQuestionView = view instanceof BarcodeQuestionView ? (BarcodeQuestionView) view : null;
                        if (barcodeQuestionView != null) {
                            barcodeQuestionView.setCapturedBarcode(stringExtra);
                        }
                        if (barcodeQuestionView != null) {
                            barcodeQuestionView.getAnswer();
                        }
                        ContinuationCallback continuationCallback = this.fragment.barcodeCallback;
                        if (continuationCallback != null) {
                            continuationCallback.i(barcodeValue);
                        }
                        this.fragment.barcodeCallback = null;
                        this.fragment.pendingRequestCode = -1;
                    } else {
                        ContinuationCallback continuationCallback = this.fragment.barcodeCallback;
                        if (continuationCallback != null) {
                            continuationCallback.i(null);
                        }
                        this.fragment.barcodeCallback = null;
                        this.fragment.pendingRequestCode = -1;
                    }
                    return;
                }
            case 6:
                {
                    if (result.R == -1) {
                        Intent data = result.S;
                        String filePath = String.valueOf(data != null ? data.getStringExtra("filePath") : null);
                        // An empty "filePath" extra skips the view update, and ocrCallback
                        // receives null. A missing extra becomes
                        // "null" and passes this check.
                        if (filePath.length() > 0) {
                            // recognizedText is read only after filePath passed the length check,
                            // and a missing one becomes "null" inside the OcrResult.
                            String recognizedText = String.valueOf(data != null ? data.getStringExtra("recognizedText") : null);
                            OcrResult ocrResult = new OcrResult(filePath, recognizedText);
                            AnswerStore controller = this.fragment.questionController;
                            Log.d("TAG", "Going there: " + this.fragment.pendingRequestCode);
                            Object view = ((LinkedHashMap) controller.questionViews).get(Integer.valueOf(this.fragment.pendingRequestCode));
                            OcrQuestionView ocrQuestionView = view instanceof OcrQuestionView ? (OcrQuestionView) view : null;
                            if (ocrQuestionView != null) {
                                ocrQuestionView.setCapturedPhoto(filePath);
                            }
                            if (ocrQuestionView != null) {
                                ocrQuestionView.getAnswer();
                            }
                            ContinuationCallback continuationCallback = this.fragment.ocrCallback;
                            if (continuationCallback != null) {
                                continuationCallback.i(ocrResult);
                            }
                        } else if (this.fragment.ocrCallback != null) {
                            this.fragment.ocrCallback.i(null);
                        }
                        // Both the filled and the empty filePath paths reach this reset, so
                        // ocrCallback and pendingRequestCode are cleared either way.
                        this.fragment.ocrCallback = null;
                        this.fragment.pendingRequestCode = -1;
                    } else {
                        ContinuationCallback continuationCallback = this.fragment.ocrCallback;
                        if (continuationCallback != null) {
                            continuationCallback.i(null);
                        }
                        this.fragment.ocrCallback = null;
                        this.fragment.pendingRequestCode = -1;
                    }
                    return;
                }
            default:
                {
                    if (result.R == -1) {
                        Intent data = result.S;
                        // overlayImage does not go through String.valueOf, so a missing extra
                        // reaches the view and overlayCallback as null.
                        String overlayImage = data != null ? data.getStringExtra("overlayImage") : null;
                        AnswerStore controller = this.fragment.questionController;
                        Log.i("TAG", "Overlay Question there: " + overlayImage);
                        Object view = ((LinkedHashMap) controller.questionViews).get(Integer.valueOf(this.fragment.pendingRequestCode));
                        OverlayQuestionView overlayQuestionView = view instanceof OverlayQuestionView ? (OverlayQuestionView) view : null;
                        if (overlayQuestionView != null) {
                            overlayQuestionView.setCapturedOverlayImage(overlayImage);
                        }
                        Log.e("TAG", "Overlay Question there: " + overlayImage);
                        if (overlayQuestionView != null) {
                            overlayQuestionView.getAnswer();
                        }
                        ContinuationCallback continuationCallback = this.fragment.overlayCallback;
                        if (continuationCallback != null) {
                            continuationCallback.i(overlayImage);
                        }
                        this.fragment.overlayCallback = null;
                        this.fragment.pendingRequestCode = -1;
                    } else {
                        ContinuationCallback continuationCallback = this.fragment.overlayCallback;
                        if (continuationCallback != null) {
                            continuationCallback.i(null);
                        }
                        this.fragment.overlayCallback = null;
                        this.fragment.pendingRequestCode = -1;
                    }
                    return;
                }
        }
    }
}
