/*
 * Routes callbacks from six interfaces through one class. The kind fixed at construction picks a
 * switch branch in each of a, b, f and m, and that branch casts the target to the type it needs.
 * Nothing is shared between calls beyond these two final fields, so an instance always takes the
 * same branch in a given method. Camera kinds mostly hand an incoming completer or image to the
 * target's camera objects. Kind 7 and the default of m turn activity results into a finished
 * barcode screen or a photo preview.
 */
package app.camera.ime;

import app.home.bindings.ContinuationCallback;
import tasks.TaskActionUpdateBlock;

import app.login.DeviceStatusViewModel;
import app.login.NfcStateViewModel;

import D.e;
import D.s_2;

import E.M_2;
import E.T_2;
import E.k0_2;
import E.l0_2;

import F.o_2;

import N.n_2;
import N.p_2;

import T1.J3_2;

import U.u_2;

import U1.h0_2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import androidx.lifecycle.X_2;

import barcode.TimeSetListener;

import c0.l_2;

import c1.j_2;

import app.checklist3.PhotoPreviewFragment;

import com.pelvazo.android.tasks.model.TaskActionStatusUpdateRequest;
import com.pelvazo.android.tasks.services.LocationService;
import com.pelvazo.android.tasks.ui.fragments.ActiveTasksFragment;
import com.pelvazo.android.tasks.ui.fragments.CompletedTasksFragment;
import com.pelvazo.android.tasks.ui.fragments.ScheduledTasksFragment;
import com.pelvazo.android.tasks.ui.fragments.TaskDetailFragment;
import com.pelvazo.checklistmodule.ui.BarcodeActivity;
import com.pelvazo.checklistmodule.ui.TakeOcrActivity;

import g.k_2;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import o4.A_2;

import app.camera2.I_2;
import app.camera2.K_2;
import app.camera2.M0_2;
import app.camera2.O_2;
import app.camera2.P_2;
import app.camera2.S_2;
import app.camera2.m_2;
import app.camera2.p0_2;
import app.camera2.v0_2;

/**
 * The kind chosen at construction decides what each interface method does. The target must be of
 * the type that kind's branch casts to, or the call throws ClassCastException. The task lists'
 * refresh (c, kinds 1 to 3) moved to TaskListRefreshCallback, the checklist result (m, kind 4) to
 * ChecklistResultCallback, the success listeners (j: OCR, first location fix) to
 * TakeOcrActivity.processImageWithOCR and LocationService.
 */
public final class MultiplexCallback implements j_2, d.b_2, k0_2, c0.j_2, Z1.d_2, H.a_2 {

    /**
     * Selects the branch in every method; a kind that a method's switch does not list falls to
     * that method's default branch.
     */
    public final int kind;
    /**
     * Never reassigned; each branch casts it to its own type, such as ContinuationCallback for
     * kind 13 in a or BarcodeActivity for kind 7 in m.
     */
    public final Object target;

    public MultiplexCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Fixes kind 20 and keeps stillCapture as the target, which case 20 of f casts back to T_2 to
     * submit a capture.
     */
    public MultiplexCallback(P_2 pipeline, T_2 stillCapture) {
        this.kind = 20;
        this.target = stillCapture;
    }

    @Override
    public A2.a_2 a(Object input) {
        // Kind 13 forwards the input to invokeSuspend; every other kind treats the target as a P_2
        // and the input as a Boolean flag.
        switch (kind) {
            case 13:
                return (A2.a_2) ((ContinuationCallback) target).invokeSuspend(input);
            default:
                Boolean enableAf = (Boolean) input;
                P_2 pipeline = (P_2) target;
                // getClass() makes a null target throw NullPointerException here, before any
                // camera work starts.
                pipeline.getClass();
                A2.a_2 drive;
                // Null and FALSE input both take the else branch, since Boolean.TRUE.equals
                // returns false for them.
                if (Boolean.TRUE.equals(enableAf)) {
                    long timeout = pipeline.g;
                    o_2 checker = new o_2(12);
                    // The pipeline keeps its wait in nanoseconds; for example 1_500_000_000 ns
                    // becomes 1500 ms before it reaches H.g_2.
                    long timeoutMillis = TimeUnit.NANOSECONDS.toMillis(timeout);
                    S_2 resultListener = new S_2(checker);
                    m_2 cameraControl = pipeline.d;
                    // The listener is registered on the camera control, and the k_2 built from the
                    // control and that listener is attached to the listener's future to run on
                    // cameraControl.c.
                    cameraControl.k(resultListener);
                    k_2 removeListener = new k_2(8, cameraControl, resultListener);
                    l_2 future = resultListener.b;
                    future.S.a(removeListener, cameraControl.c);
                    drive = J3_2.a(new H.g_2(future, pipeline.c, timeoutMillis, 0));
                } else {
                    drive = H.m_2.T;
                }
                return drive;
        }
    }

    @Override
    public void b(l0_2 reader) {
        // Kind 5 feeds the capture handler; any other kind feeds the ZSL control through its c
        // field.
        switch (kind) {
            case 5:
                v0_2 captureHandler = (v0_2) target;
                captureHandler.getClass();
                try {
                    y.S_2 image = reader.i();
                    if (image != null) {
                        captureHandler.n(image);
                    } else {
                        // A null image fails the pending request held in S with a message but no
                        // cause; with no pending request nothing happens.
                        s_2 pendingRequest = (s_2) captureHandler.S;
                        if (pendingRequest != null) {
                            captureHandler.r(new e(pendingRequest.a, new y.P_2("Failed to acquire latest image", null)));
                        }
                    }
                } catch (IllegalStateException ex) {
                    // The same failure is reported when acquiring throws IllegalStateException,
                    // this time with the exception as its cause.
                    s_2 pendingRequest = (s_2) captureHandler.S;
                    if (pendingRequest != null) {
                        captureHandler.r(new e(pendingRequest.a, new y.P_2("Failed to acquire latest image", ex)));
                    }
                }
                break;
            default:
                M0_2 zslControl = (M0_2) target;
                zslControl.getClass();
                try {
                    y.S_2 image = reader.i();
                    if (image != null) {
                        // In this branch a null image is ignored and an acquisition error is only
                        // logged, so no request is failed from here.
                        zslControl.c.m(image);
                    }
                } catch (IllegalStateException ex) {
                    h0_2.c("ZslControlImpl", "Failed to acquire latest image IllegalStateException = " + ex.getMessage());
                }
                break;
        }
    }

    @Override
    public Object f(c0.i completer) {
        // Each case stores the completer in its target or passes it on, then returns a fixed label
        // naming the operation; case 10 and the default also add the target's hash code or string
        // form.
        switch (kind) {
            case 6:
                M_2 repository = (M_2) target;
                // The completer is written while holding repository.a's monitor, so the write is
                // ordered with other code that synchronizes on the same object.
                synchronized (repository.a) {
                    repository.e = completer;
                }
                return "CameraRepository-deinit";
            case 10:
                n_2 settableFuture = (n_2) target;
                settableFuture.p = completer;
                return "SettableFuture hashCode: " + settableFuture.hashCode();
            case 11:
                ((p_2) target).c0 = completer;
                return "SurfaceOutputImpl close future complete";
            case 14:
                ((u_2) target).k.set(completer);
                return "textureViewImpl_waitForNextFrame";
            case 16:
                m_2 control = (m_2) target;
                control.getClass();
                // Cases 16, 24 and 25 only post a k_2 to the target's executor and return at once,
                // so the completer is used later on that executor rather than on the calling
                // thread.
                k_2 update = new k_2(3, control, completer);
                control.c.execute(update);
                return "updateSessionConfigAsync";
            case 18:
                I_2 preCapture = (I_2) target;
                // The completer is handed to a.h before b.b is set to true, so the flag is raised
                // only after the completer is registered.
                preCapture.a.h.c(completer);
                preCapture.b.b = true;
                return "AePreCapture";
            case 19:
                ((K_2) target).b.i.b();
                completer.a(null);
                return "invokePostCaptureFuture";
            case 20:
                O_2 captureCallback = new O_2(completer, 0);
                ((T_2) target).b(captureCallback);
                return "submitStillCapture";
            case 22:
                ((S_2) target).a = completer;
                return "waitFor3AResult";
            case 23:
                I.i flashApplied = new I.i(completer, 1);
                ((AtomicReference) target).set(flashApplied);
                return "OnScreenFlashUiApplied";
            case 24:
                V0.b_2 availability = (V0.b_2) target;
                ((Executor) availability.S).execute(new k_2(9, availability, completer));
                return "FetchData for CameraAvailability";
            case 25:
                p0_2 focusControl = (p0_2) target;
                focusControl.getClass();
                k_2 runnable = new k_2(10, focusControl, completer);
                focusControl.b.execute(runnable);
                return "triggerAePrecapture";
            // Every unlisted kind lands here and must supply an r.k_2 target, whose c field takes
            // the completer.
            default:
                r.k_2 listener = (r.k_2) target;
                listener.c = completer;
                return "RequestCompleteListener[" + listener + "]";
        }
    }

    @Override
    public void m(Object event) {
        switch (kind) {
            case 7:
                TimeSetListener barcodeResult = (TimeSetListener) event;
                int defaultValue = BarcodeActivity.defaultValue;
                g4.i.e(barcodeResult, "result");

                BarcodeActivity barcodeActivity = (BarcodeActivity) target;
                Intent resultIntent = new Intent();

                String barcodeText = barcodeResult.barcode;
                // A null barcode returns the empty intent with RESULT_CANCELED; otherwise text,
                // type and bytes are copied, and barcode_count is always 1.
                if (barcodeText == null) {
                    barcodeActivity.setResult(Activity.RESULT_CANCELED, resultIntent);
                } else {
                    resultIntent.putExtra("barcode", barcodeText);
                    resultIntent.putExtra("barcodeType", barcodeResult.barcodeType);
                    resultIntent.putExtra("barcodeBytes", barcodeResult.barcodeBytes);
                    resultIntent.putExtra("barcode_count", 1);
                    barcodeActivity.setResult(Activity.RESULT_OK, resultIntent);
                }
                // finish() runs in both cases, so the activity closes whether or not a barcode was
                // present.
                barcodeActivity.finish();
                break;
            default:
                d.a_2 photoResult = (d.a_2) event;
                g4.i.b(photoResult);

                String filePath = null;
                // Only -1, the value of Activity.RESULT_OK, is handled; any other code, a missing
                // intent, a missing filePath extra or a file that does not exist leaves the
                // fragment untouched.
                if (photoResult.R == -1) {
                    Intent data = photoResult.S;
                    if (data != null) {
                        filePath = data.getStringExtra("filePath");
                    }
                    if (filePath != null) {
                        File file = new File(filePath);
                        if (file.exists()) {
                            // decodeFile returns null for an unreadable image, and setImageBitmap
                            // then shows an empty view.
                            Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath());

                            PhotoPreviewFragment fragment2 = (PhotoPreviewFragment) target;
                            ImageView imageView = fragment2.previewImage;
                            if (imageView != null) {
                                imageView.setImageBitmap(bm);
                            }
                            // filePath and photoFile are updated even when previewImage is null,
                            // so the fragment's stored path follows the latest photo either way.
                            fragment2.filePath = filePath;
                            File fileName1 = new File(fragment2.filePath);
                            fragment2.photoFile = fileName1;
                        }
                    }
                }
                break;
        }
    }
}
