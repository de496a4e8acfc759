/*
 * Routes a click to one of several unrelated actions, picked by kind and applied to target, which
 * onClick casts to the type that case expects. The actions include: returning a photo review
 * result from a viewer activity, checking and submitting checklist answers, deleting a previewed
 * photo, handing question clicks to their listeners, opening a location consent dialog, clearing a
 * search field and toggling password masking. Nothing is kept between clicks except the two final
 * fields.
 */
package app.home.bindings;

import K0.T_2;

import T1.d3_2;

import app.capture.AnswerStore;

import app.checklist.questions.BarcodeButtonListener;
import app.checklist.questions.NfcButtonListener;
import app.checklist.questions.OcrButtonListener;
import app.checklist.questions.OverlayButtonListener;
import app.checklist.questions.SignatureButtonListener;
import app.checklist.questions.VoiceNoteListener;
import app.checklist.questions.QuestionView;

import g4.Intrinsics;

import androidx.lifecycle.X_2;

import app.checklist3.ChecklistFragment;
import app.checklist3.PhotoPreviewFragment;

import app.checklist.data.ChecklistViewModel;
import app.checklist.data.LoadChecklistSlugJob;

import app.checklist.ui.OcrQuestionView;
import app.checklist.ui.OverlayQuestionView;
import app.checklist.ui.BarcodeQuestionView;
import app.checklist.ui.NfcQuestionView;
import app.checklist.ui.SignatureQuestionView;
import app.checklist.ui.VoiceNoteQuestionView;

import app.connect.ProgressDialogHolder;

import app.login.LoginStateViewModel;
import app.login.DeviceLoginContinuation;
import app.login.StaffLoginContinuation;

import app.main.LocationDialogClickListener;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvazo.android.tasks.MainActivity;
import com.pelvazo.android.tasks.ui.fragments.ActiveTasksFragment;
import com.pelvazo.android.tasks.ui.fragments.CompletedTasksFragment;
import com.pelvazo.android.tasks.ui.fragments.DeviceLoginFragment;
import com.pelvazo.android.tasks.ui.fragments.ScheduledTasksFragment;
import com.pelvazo.android.tasks.ui.fragments.UserLoginFragment;
import com.pelvazo.checklistmodule.helper.DrawableImageView;
import com.pelvazo.checklistmodule.ui.ChecklistActivity;
import com.pelvazo.checklistmodule.ui.OverlayActivity;
import com.pelvazo.checklistmodule.ui.PhotoViewerActivity;
import com.pelvazo.checklistmodule.ui.TakeOcrActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;

/** Click listener shared by several screens; kind selects the action run for target. */
public final class ClickHandler implements View.OnClickListener {

    /**
     * Selects the action onClick runs, and each value fixes the runtime type target must have. A
     * mismatch fails with ClassCastException on the first click, not at construction. Values 7 and
     * 9 to 20 have their own case; any other value takes the password-toggle default. Kinds 0, 1 and
     * 3 moved to ListBackClickHandler, 2 and 4 to LoginClickHandler, 5 to ChecklistActivity's
     * toolbar, 6 to DrawableImageView.clear and 8 to TakeOcrActivity.toggleFlash.
     */
    public final int kind;
    /**
     * The object the action works on. It is held as Object so one class serves every kind, and the
     * cast waits until onClick.
     */
    public final Object target;

    /**
     * The target comes first and the kind second; nothing here checks that the two fit together.
     */
    public ClickHandler(Object obj, int k) {
        this.kind = k;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        // Each case returns after its work, so no case falls through into the next.
        switch (kind) {
            // Collects the file paths of the preview fragments and returns them as the activity's
            // result.
            case 7:
                int i2 = PhotoViewerActivity.defaultResult;
                StringBuilder files = new StringBuilder();
                PhotoViewerActivity photoActivity = (PhotoViewerActivity) this.target;
                int count = 0;
                // Fragments are looked up by the tags "Fragment0" to "Fragment" plus size minus
                // one. So the count of fragmentTags, not their contents, sets how many are tried,
                // and a tag with no fragment is skipped.
                int size = photoActivity.fragmentTags.size();
                for (int n10 = 0; n10 < size; n10++) {
                    T_2 mgr = photoActivity.fragmentManager;
                    Intrinsics.checkNotNull(mgr);
                    PhotoPreviewFragment frag = (PhotoPreviewFragment) mgr.D("Fragment" + n10);
                    if (frag != null) {
                        // With hadPhotoPrefix set, the path comes from i0.h.a applied to "photo:"
                        // and filePath; otherwise it is filePath as it stands.
                        String absolutePath = String.valueOf(frag.hadPhotoPrefix ? i0.h.a("photo:", frag.filePath) : frag.filePath);
                        // An empty path or a bare "photo:" stands for a preview with no photo, and
                        // it is neither counted nor listed.
                        if (absolutePath.length() != 0 && !absolutePath.equals("photo:")) {
                            count++;
                            String sofar = files.toString();
                            Intrinsics.checkNotNullExpressionValue(sofar, "toString(...)");
                            // The first kept path starts the list and each later one follows a
                            // comma. For paths "a.jpg", "" and "b.jpg" the result is "a.jpg,b.jpg"
                            // with count 2.
                            if (sofar.length() == 0) {
                                files = new StringBuilder(absolutePath);
                            } else {
                                files.append(",");
                                files.append(absolutePath);
                            }
                        }
                    }
                }
                Log.d("TAG", "RETURNING " + files + " count " + count);
                Intent returnIntent = new Intent();
                // The extras carry the comma list, its count, a review-complete flag and the
                // camera facing held by the activity.
                returnIntent.putExtra("fileList", files.toString());
                returnIntent.putExtra("fileCount", count);
                returnIntent.putExtra("reviewComplete", true);
                returnIntent.putExtra("cameraFacing", photoActivity.cameraFacing);
                // -1 is Activity.RESULT_OK, and finishing straight after hands the intent back to
                // the caller.
                photoActivity.setResult(-1, returnIntent);
                photoActivity.finish();
                return;
            // Validates every answer view, then either starts the send or shows a toast.
            case 9:
                ChecklistFragment checklistFrag = (ChecklistFragment) this.target;
                AnswerStore answerStore4 = checklistFrag.questionController;
                if (answerStore4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("questionController");
                    throw null;
                }

                // answers is cast to LinkedHashMap, so the views are checked in insertion order.
                // An empty map leaves allValid true, and the send goes ahead.
                Iterator iter = ((LinkedHashMap) answerStore4.answers).values().iterator();

                // Every question must pass validation before the answers are sent.
                boolean allValid = true;
                // The loop stops at the first invalid view, so validate is not called on the views
                // after it.
                while (iter.hasNext()) {
                    if (!((QuestionView) iter.next()).validate()) {
                        allValid = false;
                        break;
                    }
                }

                if (allValid) {
                    ProgressDialogHolder navigator = checklistFrag.navigator;
                    // With no navigator the send still starts, only without the waiting dialog.
                    if (navigator != null) {
                        Dialog loading = (Dialog) navigator.dialog;
                        // The dialog is stored on navigator, so a second click while it is showing
                        // does not stack another one.
                        if (loading == null || !loading.isShowing()) {
                            Dialog dialog = new Dialog((g.g_2) navigator.context);
                            // The dialog is not cancelable, so back or an outside tap cannot
                            // dismiss it while the send runs.
                            dialog.setCancelable(false);
                            View view2 = LayoutInflater.from(dialog.getContext()).inflate(2131492920, null);
                            dialog.setContentView(view2);
                            Window window = dialog.getWindow();
                            if (window != null) {
                                window.setBackgroundDrawableResource(android.R.color.transparent);
                            }
                            TextView textView = (TextView) dialog.findViewById(2131296913);
                            if (textView != null) {
                                textView.setText("Sending answer to the server. Please wait...");
                            }
                            dialog.show();
                            navigator.dialog = dialog;
                        }
                    }
                    ChecklistViewModel viewModel = checklistFrag.getChecklistViewModel();
                    long now = System.currentTimeMillis();
                    // Local time, 24-hour clock, to the second, with no zone. Locale.US keeps the
                    // digits ASCII whatever the device locale is.
                    String formattedTimestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(now));
                    // Starts LoadChecklistSlugJob with the view model and the timestamp through
                    // o4.A_2.l.
                    o4.A_2.l(X_2.g(viewModel), null, new LoadChecklistSlugJob(viewModel, formattedTimestamp, null), 3);
                    return;
                }
                // Reached only when some view failed validate; a length of 0 is
                // Toast.LENGTH_SHORT.
                Toast.makeText(checklistFrag.N(), "Please fill all the required fields", 0).show();
                return;
            // Deletes the previewed photo's file and blanks the preview.
            case 10:
                PhotoPreviewFragment previewFrag = (PhotoPreviewFragment) this.target;
                File deleteFile = previewFrag.photoFile;
                Intrinsics.checkNotNull(deleteFile);
                // When delete returns false, filePath and the image are left as they were.
                if (deleteFile.delete()) {
                    // When hadPhotoPrefix is false, an empty filePath is one of the paths case 7
                    // skips.
                    previewFrag.filePath = "";
                    ImageView imageView3 = previewFrag.previewImage;
                    if (imageView3 != null) {
                        imageView3.setImageResource(android.R.color.transparent);
                        return;
                    }
                    return;
                }
                return;
            // Cases 11 to 16 pass the click to the question's listener, with the question's model
            // id and a ContinuationCallback whose kind, 8 to 13, matches the question type. With
            // no listener set, the click does nothing.
            case 11:
                OcrQuestionView ocrQuestion = (OcrQuestionView) this.target;
                OcrButtonListener ocrListener = ocrQuestion.ocrListener;
                if (ocrListener != null) {
                    ocrListener.onOcrClick(ocrQuestion.model.id, new ContinuationCallback(ocrQuestion, 8));
                    return;
                }
                return;
            case 12:
                OverlayQuestionView overlayQuestion = (OverlayQuestionView) this.target;
                OverlayButtonListener overlayListener = overlayQuestion.overlayListener;
                if (overlayListener != null) {
                    String overlayOptions = overlayQuestion.overlayOptions;
                    // overlayOptions must be set before an overlay click; the check throws when it
                    // is null.
                    Intrinsics.checkNotNull(overlayOptions);
                    overlayListener.onOverlayClick(overlayQuestion.model.id, overlayOptions, overlayQuestion.model.metaData, new ContinuationCallback(overlayQuestion, 9));
                    return;
                }
                return;
            case 13:
                BarcodeQuestionView barcodeQuestion = (BarcodeQuestionView) this.target;
                BarcodeButtonListener barcodeListener2 = barcodeQuestion.barcodeListener;
                if (barcodeListener2 != null) {
                    int i4 = barcodeQuestion.model.id;
                    String str5 = barcodeQuestion.options;
                    // options here and mimeType in case 14 are late-set fields. Reading one unset
                    // throws rather than passing null on.
                    if (str5 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("options");
                        throw null;
                    }
                    barcodeListener2.onBarcodeClick(i4, str5, new ContinuationCallback(barcodeQuestion, 10));
                    return;
                }
                return;
            case 14:
                NfcQuestionView nfcQuestion = (NfcQuestionView) this.target;
                NfcButtonListener nfcListener = nfcQuestion.nfcListener;
                if (nfcListener != null) {
                    int i5 = nfcQuestion.model.id;
                    String str6 = nfcQuestion.mimeType;
                    if (str6 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mimeType");
                        throw null;
                    }
                    nfcListener.onNfcClick(i5, str6, new ContinuationCallback(nfcQuestion, 11));
                    return;
                }
                return;
            case 15:
                SignatureQuestionView signatureQuestion = (SignatureQuestionView) this.target;
                SignatureButtonListener signatureListener = signatureQuestion.signatureListener;
                if (signatureListener != null) {
                    signatureListener.onSignatureClick(signatureQuestion.model.id, new ContinuationCallback(signatureQuestion, 12));
                    return;
                }
                return;
            case 16:
                VoiceNoteQuestionView voiceNoteQuestion = (VoiceNoteQuestionView) this.target;
                VoiceNoteListener voiceListener = voiceNoteQuestion.voiceNoteListener;
                if (voiceListener != null) {
                    voiceListener.onVoiceNoteClick(voiceNoteQuestion.model.id, new ContinuationCallback(voiceNoteQuestion, 13));
                    return;
                }
                return;
            case 17:
                ((com.google.android.material.datepicker.n_2) this.target).Z();
                throw null;
            case 18:
                // Builds a consent dialog on the activity. The positive button runs
                // LocationDialogClickListener with kind 0, and the negative button has no
                // listener, so it only dismisses.
                int i6 = MainActivity.requestCode;
                MainActivity $this$showLocationConsentDialog = (MainActivity) this.target;
                new AlertDialog.Builder($this$showLocationConsentDialog).setTitle(2131886227).setMessage(2131886229).setPositiveButton(2131886486, new LocationDialogClickListener($this$showLocationConsentDialog, 0)).setNegativeButton(2131886398, null).show();
                return;
            // Clears field i when it exists and then calls q; with i null the click does nothing.
            case 19:
                x2.d_2 searchBarHolder = (x2.d_2) this.target;
                EditText editText6 = searchBarHolder.i;
                if (editText6 != null) {
                    Editable text = editText6.getText();
                    if (text != null) {
                        text.clear();
                    }
                    searchBarHolder.q();
                    return;
                }
                return;
            case 20:
                ((x2.k_2) this.target).u();
                return;
            // Any kind without its own case lands here, so target must then be an x2.u_2.
            default:
                x2.u_2 passwordToggle = (x2.u_2) this.target;
                TextView textView4 = passwordToggle.f;
                if (textView4 != null) {
                    // The selection end is read before the change and set back afterwards so the
                    // caret keeps its place. It is -1 when there is no selection, and then it is
                    // not restored.
                    int end = textView4.getSelectionEnd();
                    TextView textView5 = passwordToggle.f;
                    // Masked text is shown plainly; any other state gets masking put on.
                    if (textView5 == null || !(textView5.getTransformationMethod() instanceof PasswordTransformationMethod)) {
                        passwordToggle.f.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    } else {
                        passwordToggle.f.setTransformationMethod(null);
                    }
                    if (end >= 0) {
                        passwordToggle.f.setSelection(end);
                    }
                    passwordToggle.q();
                    return;
                }
        }
    }
}
