/*
 * Serves several unrelated callback roles from one class. Each instance keeps a kind, a target and
 * a delegate, and a, b and f switch on the kind to decide how to cast target and delegate. a turns
 * a finished value into a future result: a picture request, a session step, a timed wait, or a
 * check of a surface list. b registers the target with the delegate. c picks an output format for
 * a processor node. f starts asynchronous work for a completer and returns a descriptive tag. The
 * kind must match the target and delegate types, or the casts throw ClassCastException.
 */
package app.camera;

import E.U_2;
import E.a0_2;
import E.b0_2;
import E.k0_2;
import E.l0_2;
import E.m0_2;
import E.s0_2;

import T1.H_2;
import T1.J3_2;

import U1.h0_2;

import android.content.Intent;
import android.os.SystemClock;
import android.view.Surface;

import com.pelvazo.checklistmodule.ui.TakeOcrActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import app.camera2.F0_2;

import y.c0_2;
import y.i0_2;
import y.j0_2;

// The kind selects which of the callback behaviours an instance provides. The OCR failure listener
// (h, kind 1) moved to TakeOcrActivity.processImageWithOCR.
public final class CameraCallbacks implements k0_2, Z1.c_2, i0_2, H.a_2, c0.j_2{
    /**
     * Selects the branch in a, b and f, while c ignores it. Any value a switch does not list falls
     * into that switch's default branch.
     */
    public final int kind;
    public final Object target;
    public final Object delegate;

    public CameraCallbacks(int kind, Object target, Object arg) {
        this.kind = kind;
        this.target = target;
        this.delegate=arg;
    }

    @Override
    public A2.a_2 a(Object obj) {
        switch (kind) {
            case 3:
                Void unused = (Void) obj;
                E.c_2 captureHost = (E.c_2) this.target;
                captureHost.getClass();
                ArrayList arrayList = (ArrayList) this.delegate;
                // Reads the U_2.j option (default 100) and the U_2.i option (default 0) from
                // element 0 of the delegate list, so an empty list throws
                // IndexOutOfBoundsException.
                Integer jpegQualityOption = (Integer) ((U_2) arrayList.get(0)).b.b(U_2.j, 100);
                Objects.requireNonNull(jpegQualityOption);
                int jpegQuality = jpegQualityOption;
                Integer rotationOption = (Integer) ((U_2) arrayList.get(0)).b.b(U_2.i, 0);
                Objects.requireNonNull(rotationOption);
                int rotationDegrees = rotationOption;
                s0_2 pipelineHolder = ((R.e) ((A0.b_2) captureHost.d).S).u;
                A2.a_2 result;
                // A missing holder gives back an H.m_2 wrapping the exception rather than
                // throwing, so the error reaches the caller through the returned value.
                if (pipelineHolder != null) {
                    result = H.k_2.d(J3_2.a(new N.f_2(jpegQuality, rotationDegrees, (N.g_2) pipelineHolder.S)));
                } else {
                    result = new H.m_2(new Exception("Failed to take picture: pipeline is not ready."), 1);
                }
                return result;
            case 5:
                Void unusedResult = (Void) obj;
                r.k0_2 session = (r.k0_2) this.target;
                session.b();
                ((m0_2) this.delegate).a();
                return session.n();
            case 7:
                r.U_2 control = (r.U_2) this.target;
                control.getClass();
                // TimeUnit converts the 3-second limit to 3000 ms, which H.g_2 uses together with
                // the control's executor c.
                long millis = TimeUnit.SECONDS.toMillis(3);
                c0.l_2 future = (c0.l_2) this.delegate;
                G.d_2 executor = control.c;
                return J3_2.a(new H.g_2(future, executor, millis, 0));
            default:
                List<Surface> list = (List<Surface>) obj;
                F0_2 captureSession = (F0_2) this.target;
                captureSession.getClass();
                h0_2.a("SyncCaptureSessionBase", "[" + captureSession + "] getSurface done with results: " + list);
                // An empty list yields an IllegalArgumentException result. A null entry is
                // reported with the delegate element at the same index, so both lists must line
                // up: for [s0, null] the delegate's element 1 is used. Otherwise the list is
                // wrapped by H.k_2.c.
                return list.isEmpty() ? new H.m_2(new IllegalArgumentException("Unable to open capture session without surfaces"), 1) : list.contains(null) ? new H.m_2(new a0_2("Surface closed", (b0_2) ((ArrayList) this.delegate).get(list.indexOf(null))), 1) : H.k_2.c(list);
        }
    }

    @Override
    public void b(l0_2 observer) {
        // Both branches ignore the observer argument and pass the target to the delegate's b
        // instead.
        switch (this.kind){
            case 0:
                C1.d_2 callback = (C1.d_2) this.target;
                callback.getClass();
                ((k0_2) this.delegate).b(callback);
                break;
            default:
                c0_2 listener = (c0_2) this.target;
                listener.getClass();
                ((k0_2) this.delegate).b(listener);
        }

    }

    @Override
    public void c(y.j_2 info) {
        N.g_2 processor = (N.g_2) this.target;
        processor.getClass();
        P.f_2 format = P.f_2.DEFAULT;
        // YUV is chosen only when the delegate's c.a() is true and info.d is set; in every other
        // case the format stays DEFAULT.
        if (((j0_2) this.delegate).c.a() && info.d) {
            format = P.f_2.YUV;
        }
        N.i node = processor.a;
        P.i.d(node.a, true);
        P.i.c(node.c);
        // node.k(node.m) runs only when the format actually changes, so repeated calls with the
        // same info stop after the two P.i calls.
        if (node.l != format) {
            node.l = format;
            node.k(node.m);
        }
    }

    @Override
    public Object f(c0.i completer) {
        switch (this.kind) {
            case 4:
                U.u_2 textureView = (U.u_2) this.target;
                textureView.getClass();
                h0_2.a("TextureViewImpl", "Surface set on Preview.");
                ((j0_2) textureView.h).a((Surface) this.delegate, H_2.a(), new N.q_2(completer, 2));
                return "provideSurface[request=" + (j0_2) textureView.h + " surface=" + ((Surface) this.delegate) + "]";
            case 6:
                r.U_2 flashControl = (r.U_2) this.target;
                flashControl.getClass();
                H_2.d().execute(new E.a_2(flashControl, (AtomicReference) this.delegate, completer, 11));
                return "OnScreenFlashStart";
            case 10:
                y.t_2 initializer = (y.t_2) this.target;
                initializer.getClass();
                // The timestamp is taken before scheduling, so y.r_2 receives the moment init was
                // requested, not the moment the executor runs it.
                long elapsedRealtime = SystemClock.elapsedRealtime();
                TakeOcrActivity activity=(TakeOcrActivity) this.delegate;
                Executor executor =  initializer.d;
                executor.execute(new y.r_2(initializer,activity,executor,1,completer, elapsedRealtime));
                return "CameraX initInternal";
            default:
                j0_2 surfaceRequest = (j0_2) this.target;
                surfaceRequest.getClass();
                ((AtomicReference) this.delegate).set(completer);
                return "SurfaceRequest-surface-recreation(" + surfaceRequest.hashCode() + ")";
        }
    }
}
