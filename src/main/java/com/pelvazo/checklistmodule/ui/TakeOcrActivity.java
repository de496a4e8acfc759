package com.pelvazo.checklistmodule.ui;

import A2.a_2;

import app.home.bindings.CommonLambdas;
import app.home.bindings.ContinuationCallback;
import app.home.bindings.TaskActionListener;
import app.home.bindings.ClickHandler;

import app.camera.ime.MultiplexCallback;

import app.camera3.TaggedDelegate;

import app.checklist2.OcrComponentProvider;

import Q2.f_2;

import E.A0_2;
import E.B0_2;
import E.c_2;
import E.g0_2;
import E.h;
import E.h0_2;
import E.j0_2;
import E.o0_2;
import E.s0_2;
import E.u0_2;

import F.o_2;

import H.b_2;
import H.j_2;
import H.k_2;

import S3.i;

import T.d_2;

import T1.H_2;
import T1.K3_2;

import U1.S_2;

import android.os.Bundle;
import android.os.Trace;
import android.view.View;
import android.widget.ImageView;

import androidx.camera.view.PreviewView;

import g.g_2;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.camera2.i0_2;
import app.camera2.n_2;

import y.G_2;
import y.O_2;
import y.Z_2;
import y.l0_2;
import y.p_2;
import y.t_2;

/**
 * Camera preview with a capture button for OCR. Camera work gets a single-thread executor, so its
 * jobs run one at a time in submission order. The OCR engine is closed in onDestroy.
 */
public final class TakeOcrActivity extends g_2 {
    
    // ==================== CONSTANTS ====================
    public static final int DEFAULT_CODE = 0;
    
    // ==================== CAMERA COMPONENTS ====================
    public PreviewView previewView;
    public b_2 cameraProviderFuture;
    public File photoFile;
    public c_2 imageCaptureUseCase;
    /**
     * In CameraX, 1 is LENS_FACING_BACK.
     */
    public final int lensFacing = 1;
    public p_2 cameraSelector;
    public final ExecutorService cameraExecutor;
    public T.b_2 boundCamera;
    public boolean cameraBound;
    public final i ocrEngineLazy;
    
    // ==================== VIEWS ====================
    public ImageView captureButton;
    public ImageView closeButton;
    
    // ==================== CONSTRUCTOR ====================
    public TakeOcrActivity() {
        super();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        this.cameraExecutor = executor;
        OcrComponentProvider ocrProvider = new OcrComponentProvider(0);
        this.ocrEngineLazy = new i(ocrProvider);
    }
    
    // ==================== LIFECYCLE METHODS ====================
    @Override
    public final void onBackPressed() {
        // Reports result 0 before the default back handling finishes the activity.
        setResult(0);
        super.onBackPressed();
    }
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492897);
        d_2 cameraProvider = T.g_2.b.a;
        a_2 cameraFuture;
        // Lock so only the first caller starts provider initialization. Any later call reuses the
        // future stored below.
        synchronized (cameraProvider.a) {
            a_2 provider = cameraProvider.b;
            if (provider == null) {
                t_2 cameraInternal = new t_2(this, null);
                
                // Get camera provider
                H.d_2 futureWithTimeout = H.d_2.b(cameraProvider.c);
                ContinuationCallback callback = new ContinuationCallback(cameraInternal, 14);
                MultiplexCallback multiplexCallback = new MultiplexCallback(callback, 13);
                G.a_2 executor = H_2.a();
                H.d_2 transformedFuture = k_2.g(futureWithTimeout, multiplexCallback, executor);
                // Stored while still holding the lock, so a concurrent caller gets this same
                // future instead of starting a second initialization.
                cameraProvider.b = transformedFuture;
                
                s0_2 initializer = new s0_2(cameraProvider, cameraInternal, this, 8, false);
                executor = H_2.a();
                
                transformedFuture.a(new j_2(0, transformedFuture, initializer), executor);
                cameraFuture = k_2.d(transformedFuture);
            } else {
                cameraFuture = provider;
            }
        }
        
        a_2 cameraFutureArg = cameraFuture;
        CommonLambdas idFunction = new CommonLambdas(14);
        o_2 idWrapper = new o_2(idFunction, 3);
        G.a_2 executor = H_2.a();
        this.cameraProviderFuture = k_2.g(cameraFutureArg, new TaggedDelegate(idWrapper, 7), executor);
        
        this.previewView = (PreviewView) this.findViewById(2131296947);
        this.captureButton = (ImageView) this.findViewById(2131296569);
        this.closeButton = (ImageView) this.findViewById(2131296885);
        
        H.d_2 futureCallback = this.cameraProviderFuture;
        app.camera.CameraProviderListener listener = new app.camera.CameraProviderListener(this, 6);
        Executor mainExecutor = m0.d_2.c(this);
        // The completion listener runs on the main-thread executor, because it works with views.
        futureCallback.a(listener, mainExecutor);
        
        View closeBtn = this.closeButton;
        ClickHandler clickHandler = new ClickHandler(this, 8);
        closeBtn.setOnClickListener(clickHandler);
    }
    
    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Closing on destroy releases the engine with the activity. getValue creates it here if it
        // was never used.
        f_2 disposable = (f_2) this.ocrEngineLazy.getValue();
        ((P2.b_2) disposable).close();
    }
    
    // ==================== CAMERA BINDING ====================
    public final void bindCamera(T.g_2 cameraProvider) {
        int cameraState;
        int lensFacingVal = this.lensFacing;
        d_2 provider = cameraProvider.a;
        provider.e();
        
        // Configure preview
        R.f_2 builder = new R.f_2(3);
        B0_2 previewConfig = new B0_2(A0_2.a(builder.S));
        
        j0_2.r(previewConfig);
        Z_2 previewBuilder = new Z_2(previewConfig);
        previewBuilder.r = Z_2.y_3;
        
        // Try to set camera selector - set to back camera
        try {
            LinkedHashSet selectorSet = new LinkedHashSet();
            S_2.f(
                    "The specified lens facing is invalid.", lensFacingVal != -1);
            o0_2 selector = new o0_2(lensFacingVal);
            selectorSet.add(selector);
            p_2 camSelector = new p_2(selectorSet);
            this.cameraSelector = camSelector;
        } catch (Exception e) {
            provider.e();
            LinkedHashSet selectorSet1 = new LinkedHashSet();
            S_2.f(
                    "The specified lens facing is invalid.", lensFacingVal != -1);
            o0_2 fallbackSelector = new o0_2(lensFacingVal);
            selectorSet1.add(fallbackSelector);
            p_2 fallbackCamSelector = new p_2(selectorSet1);
            this.cameraSelector = fallbackCamSelector;
        }
        
        // Configure second use case
        x.f_2 captureBuilder = new x.f_2(1);
        g0_2 captureConfig = new g0_2(A0_2.a(captureBuilder.S));
        
        j0_2.r(captureConfig);
        G_2 captureUseCaseBuilder = new G_2(captureConfig);
        
        // Set capture options
        i0_2 optionsBuilder = new i0_2(11);
        u0_2 configOptions = (u0_2) optionsBuilder.S;
        h captureMode = h0_2.S;
        Integer captureModeValue = 1;
        configOptions.t(captureMode, captureModeValue);
        
        android.view.WindowManager windowManager = this.getWindowManager();
        android.view.Display display = windowManager.getDefaultDisplay();
        // Rotation is read once, at bind time. Later rotations are not applied by this method.
        int rotation = display.getRotation();
        h configKeyRotation = j0_2.k;
        configOptions.t(configKeyRotation, rotation);
        
        // Validates that quality is within 1..100; 80 passes.
        S_2.c(80, 1, 100, "jpegQuality");
        Integer jpegQuality = 80;
        h configKeyJpegQuality = h0_2.a0;
        configOptions.t(configKeyJpegQuality, jpegQuality);
        
        O_2 imageCaptureController = optionsBuilder.C();
        
        // Set preview surface and bind to lifecycle
        PreviewView previewSurface = this.previewView;
        previewBuilder.E(previewSurface.getSurfaceProvider());
        
        p_2 currentCameraSelector = this.cameraSelector;
        
        // Create array of use cases
        l0_2[] useCasesArray = new l0_2[3];
        // All three use cases are bound in a single call, so they share one camera session.
        useCasesArray[0] = previewBuilder;
        useCasesArray[1] = captureUseCaseBuilder;
        useCasesArray[2] = imageCaptureController;
        l0_2[] specificArray = Arrays.copyOf(useCasesArray, 3);
        
        // Bind to lifecycle
        Trace.beginSection(K3_2.d("CX:bindToLifecycle"));
        try {
            t_2 internalCamera = provider.e;
            if (internalCamera != null) {
                n_2 cameraStateInfo = internalCamera.g;
                if (cameraStateInfo == null) {
                    throw new IllegalStateException("CameraX not initialized yet.");
                }
                int cameraStateType = cameraStateInfo.b.b();
                cameraState = cameraStateType;
            } else {
                // With no internal camera, state 0 is treated as not concurrent and binding
                // proceeds.
                cameraState = 0;
            }
            
            // State 2 is concurrent camera mode, per the message. Single-camera binding is refused
            // there.
            if (cameraState == 2) {
                throw new UnsupportedOperationException(
                        "bindToLifecycle for single camera is not supported in concurrent camera mode, call unbindAll() first");
            }
            
            d_2.b(provider, 1);
            
            List useCasesList = T3.j_2.i(specificArray);
            T3.t_2 emptyList = T3.t_2.R;
            V0.b_2 configProvider = new V0.b_2(useCasesList, emptyList);
            
            T.b_2 boundController = d_2.c(provider, this, currentCameraSelector, configProvider);
            this.boundCamera = boundController;
        } finally {
            Trace.endSection();
        }
        
        // Set up capture button
        View captureBtn = this.captureButton;
        // Wired only after binding succeeds. If binding throws, the capture button gets no
        // listener.
        TaskActionListener captureListener = new TaskActionListener(2, this, imageCaptureController);
        captureBtn.setOnClickListener(captureListener);
    }
}
