/*
 * Packs a numbered job and two untyped arguments into one Runnable, so that camera capture
 * callbacks, surface bookkeeping, GL surface setup, observer wiring and barcode result delivery
 * can each be posted to an executor as one object. Cases 0 to 3 follow a common pattern: they
 * check the thread, drop work for aborted requests and mark the request complete, except in case
 * 2. They then re-post the payload to the dispatcher's executor. Cases 1 and 3 re-post by building
 * a new DispatchTask as case 5 or 6, so those results cross threads twice. The rendering cases 19
 * and 23 check the renderer's initialized flag and its GL thread before creating any texture.
 */
package app.camera;

import app.camera.session.ChangeObserver;
import app.camera.session.DeferrableSurface;
import app.camera.session.Key;
import app.camera.session.LiveData;
import app.camera.session.LiveDataOwner;
import app.camera.session.ObserverCarrier;
import app.camera.session.ObserverWrapper;
import app.camera.session.SurfaceRegistry;
import app.camera.session.ValueHolder;

import views.PhotoQuestionView;

import support.Logger;

import support.Preconditions;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.media.ImageWriter;
import android.net.Uri;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.widget.Toast;

import androidx.camera.view.PreviewView;
import androidx.lifecycle.G_2;

import com.pelvazo.checklistmodule.ui.TakeOcrActivity;
import com.journeyapps.barcodescanner.CaptureActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import media.ImageReleaseListener;

import capture.CaptureError;
import capture.ImageProxy;
import capture.SurfaceReleaser;
import capture.SurfaceRequest;

import app.camera3.TaggedDelegate;
import vision.ImageSource;
import recognition.RecognizerClient;
import tasks.FailureListenerEntry;
import tasks.ResultTask;
import tasks.TaskExecutors;
import executors.MainThreadExecutor;
import app.home.bindings.ContinuationCallback;
import app.camera.ime.MultiplexCallback;
import preview.Callback;
import preview.Controller;
import mediator.ObserverMediator;
import collections.LinkedMap;
import collections.MapEntry;
import futures.Cancelable;
import futures.Completer;
import processing.FrameRenderer;
import processing.SessionListener;
import processing.SurfaceOutput;
import processing.SurfaceResultListener;
import processing.SurfaceSession;
import gl.Checks;
import surface.SurfaceCallback;
import functions.Consumer;
import recording.DualFrameRenderer;
import recording.RecordingFrameListener;
import recording.RecordingSession;
import scanner.ScanResult;
import scanner.ScanState;
import scanner.YuvFrame;
import scanner.YuvPlane;
import app.bridge.DelegatingHandler;
import barcode.ResultMetadataType;
import app.camera.session.FeatureGroup;
import engine.Engine;
import engine.EngineTarget;
import hosts.ExtendedEngine;
import jobs.EngineTask;
import saving.ImageSaveRequest;

/**
 * Runnable whose work is chosen by caseId. The first and second arguments are cast to whatever
 * that case expects, so pairing an id with arguments of the wrong types fails with
 * ClassCastException only when run. Any id outside 0 to 28 takes the default branch. The OCR run
 * (5) hands the saved image to TakeOcrActivity.processImageWithOCR, where its lines and error
 * toasts (17, 18) moved.
 */
public final class DispatchTask implements Runnable {
    /**
     * Chosen once at construction, so a given task always does the same job each time it runs.
     */
    public final int caseId;
    /**
     * Its expected type depends on caseId. For case 0 it is a Request, and for cases 5 and 6 a
     * Dispatcher.
     */
    public final Object first;
    /**
     * Its expected type also depends on caseId. For example, it is the captured ImageProxy in case
     * 0 and the CaptureError in case 3.
     */
    public final Object second;

    public DispatchTask(int r3, Object r4, Object r5) {
        this.caseId = r3;
        this.first = r4;
        this.second = r5;
    }

    @Override
    public final void run() {
        switch (this.caseId) {
            case 0:
                // Case 0 delivers an in-memory capture. The request's listener is read first
                // because both the abort check and the later hand-off go through it.
                TimeSetListener outputPath = ((Request) this.first).listener;
                ImageProxy closeable = (ImageProxy) this.second;
                PhotoQuestionView.checkThread();
                // No later step will receive an aborted image, so it is closed here to release its
                // buffer.
                if (outputPath.aborted) {
                    closeable.close();
                    return;
                }
                // The final result must follow the image-captured step. The check reads whether
                // the capture future is already done and fails with this message when it is not.
                Preconditions.checkState("onImageCaptured() must be called before onFinalResult()", outputPath.capture.future.isDone());
                // Completion is marked on this thread before the image is posted, so it happens
                // regardless of when the executor later runs the task.
                outputPath.markComplete();
                Dispatcher dispatcher = outputPath.dispatcher;
                // Task mode 0 carries the ImageProxy. The consumer therefore sees the image on the
                // dispatcher's executor rather than on this thread.
                Task task = new Task(dispatcher, closeable, 0);
                dispatcher.executor.execute(task);
                return;
            case 1:
                // Case 1 is the file-save path and uses the same guards as case 0. Nothing is
                // closed on abort because the second argument is a save request, not an image.
                TimeSetListener outputPath2 = ((Request) this.first).listener;
                PhotoQuestionView.checkThread();
                if (outputPath2.aborted) {
                    return;
                }
                Preconditions.checkState("onImageCaptured() must be called before onFinalResult()", outputPath2.capture.future.isDone());
                outputPath2.markComplete();
                Dispatcher dispatcher2 = outputPath2.dispatcher;
                // Re-posts as case 5 with the dispatcher as the first argument. Case 5 does not
                // read the save request; it takes the photo file from the OCR activity instead.
                DispatchTask saveTask = new DispatchTask(5, dispatcher2, (ImageSaveRequest) this.second);
                dispatcher2.executor.execute(saveTask);
                return;
            case 2:
                // Case 2 forwards a Bitmap without the capture-future check or markComplete, so it
                // can run before the final result. An aborted request simply drops it.
                TimeSetListener outputPath3 = ((Request) this.first).listener;
                Bitmap bitmap = (Bitmap) this.second;
                PhotoQuestionView.checkThread();
                if (!outputPath3.aborted) {
                    Dispatcher dispatcher3 = outputPath3.dispatcher;
                    // Task mode 1 marks a bitmap delivery, as opposed to mode 0, which case 0 uses
                    // for images.
                    Task dispatcherTask = new Task(dispatcher3, bitmap, 1);
                    dispatcher3.executor.execute(dispatcherTask);
                }
                return;
            case 3:
                TimeSetListener outputPath4 = ((Request) this.first).listener;
                PhotoQuestionView.checkThread();
                if (!outputPath4.aborted) {
                    // An error also counts as the final result, so the same done check and
                    // markComplete apply before the error is forwarded.
                    Preconditions.checkState("onImageCaptured() must be called before onFinalResult()", outputPath4.capture.future.isDone());
                    outputPath4.markComplete();
                    CaptureError captureError = (CaptureError) this.second;
                    PhotoQuestionView.checkThread();
                    Dispatcher dispatcher4 = outputPath4.dispatcher;
                    // Forwarded as case 6, which calls the delegate's onError when the executor
                    // runs it.
                    DispatchTask errorTask = new DispatchTask(6, dispatcher4, captureError);
                    dispatcher4.executor.execute(errorTask);
                    return;
                }
                return;
            case 4:
                ((Pool) this.first).listeners.remove((TimeSetListener) this.second);
                return;
            case 5:
                // Case 5 casts the delegate's target to TakeOcrActivity. requireNonNull makes a
                // missing photoFile fail with NullPointerException here, before OCR starts.
                TakeOcrActivity ocrActivity = (TakeOcrActivity) ((Dispatcher) this.first).delegate.target;
                ocrActivity.processImageWithOCR(Objects.requireNonNull(ocrActivity.photoFile));
                return;
            case 6:
                Dispatcher dispatcher6 = (Dispatcher) this.first;
                // A null delegate means no callback is registered. That case is reported by
                // throwing rather than being silently ignored.
                if (dispatcher6.delegate != null) {
                    dispatcher6.delegate.onError((CaptureError) this.second);
                    return;
                }
                throw new IllegalStateException("One and only one callback is allowed.");
            case 7:
                ((LiveDataOwner) this.first).getInfo().getStateData().i((G_2) this.second);
                return;
            case 8:
                ((LiveData) this.first).getObservable().removeObserver((ChangeObserver) this.second);
                return;
            case 9:
                // Case 9 ends one owner's release. The owner is removed from the releasing set
                // under the registry lock. When the set becomes empty, the completer is set with
                // null and then it and its future are cleared, so the next release cycle starts
                // fresh. For example, with two owners releasing, the first run leaves one owner
                // and completes nothing; the second run empties the set and completes.
                SurfaceRegistry cameraManager = (SurfaceRegistry) this.first;
                LiveDataOwner cameraFinder = (LiveDataOwner) this.second;
                synchronized (cameraManager.lock) {
                    cameraManager.releasing.remove(cameraFinder);
                    if (cameraManager.releasing.isEmpty()) {
                        cameraManager.completer.set(null);
                        cameraManager.completer = null;
                        cameraManager.future = null;
                    }
                }
                return;
            case 10:
                DeferrableSurface deferrableSurface = (DeferrableSurface) this.first;
                String stackTrace = (String) this.second;
                try {
                    // get blocks the running thread until the surface's termination future
                    // finishes.
                    deferrableSurface.terminationFuture.get();
                    // On normal termination, the static used count drops by one and is logged
                    // together with the total count.
                    deferrableSurface.logCounts(DeferrableSurface.usedCount.decrementAndGet(), DeferrableSurface.totalCount.get(), "Surface terminated");
                    return;
                } catch (Exception e) {
                    Logger.error("DeferrableSurface",
                            "Unexpected surface termination for " + deferrableSurface + "\nStack Trace:\n" + stackTrace);
                    synchronized (deferrableSurface.lock) {
                        String message = String.format("DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.",
                                deferrableSurface, deferrableSurface.closed, deferrableSurface.useCount);
                        throw new IllegalArgumentException(message, e);
                    }
                }
            case 11:
                ((Key) ((Map.Entry) this.first).getKey()).onValue(((ValueHolder) this.second).value);
                return;
            case 12:
                // Case 12 forwards the holder's value to the preview callback. When the source
                // yields no holder, nothing is updated.
                ValueHolder holder = (ValueHolder) ((androidx.lifecycle.F_2) ((ObserverCarrier) this.first).source).d();
                if (holder != null) {
                    ((Callback) this.second).update(holder.value);
                    return;
                }
                return;
            case 13:
                // Case 13 registers the second argument as a source of the mediator, keyed by that
                // source in its linked map. A new wrapper is built on every run.
                ObserverMediator mediator = (ObserverMediator) this.first;
                ObserverWrapper wrapper = new ObserverWrapper(new ContinuationCallback(mediator, 3), 1);
                androidx.lifecycle.F_2 source = (androidx.lifecycle.F_2) this.second;
                if (source == null) {
                    throw new NullPointerException("source cannot be null");
                }
                androidx.lifecycle.E_2 sourceEntry = new androidx.lifecycle.E_2(source, wrapper);
                LinkedMap sources = mediator.sources;
                // If the source is already a key, its existing entry is kept and nothing is
                // appended. Otherwise a new entry is linked at the end and size grows by one.
                MapEntry observerEntry = sources.get(source);
                Object existing = null;
                if (observerEntry != null) {
                    existing = observerEntry.value;
                } else {
                    // Append a new entry at the end of the linked map
                    MapEntry added = new MapEntry(source, sourceEntry);
                    sources.size++;
                    MapEntry last = sources.end;
                    // An empty map has no end node, so the new entry becomes both start and end.
                    if (last == null) {
                        sources.start = added;
                        sources.end = added;
                    } else {
                        last.next = added;
                        added.previous = last;
                        sources.end = added;
                    }
                }
                androidx.lifecycle.E_2 existingEntry = (androidx.lifecycle.E_2) existing;
                if (existingEntry != null && existingEntry.b != wrapper) {
                    throw new IllegalArgumentException("This source was already added with the different observer");
                } else if (existingEntry == null && mediator.activeCount > 0) {
                    source.f(sourceEntry);
                    return;
                } else {
                    return;
                }
            case 14:
                Job job = (Job) this.first;
                // Case 14 runs the job and counts the latch down in finally, so a thread waiting
                // on the latch is released even when the job throws.
                CountDownLatch countDownLatch = (CountDownLatch) this.second;
                try {
                    job.run();
                    return;
                } finally {
                    countDownLatch.countDown();
                }
            case 15:
                ((Completer) this.first).set(null);
                ((Cancelable) this.second).cancel(true);
                return;
            case 16:
                ((ImageReleaseListener) this.first).onImageReleased((ImageWriter) this.second);
                return;
            case 19:
                // Case 19 attaches a camera stream to the single-input renderer. frameCount grows
                // by one per request, and the renderer must be initialized and be on its GL thread
                // before a texture is made.
                SurfaceSession surfaceSession = (SurfaceSession) this.first;
                surfaceSession.frameCount++;
                FrameRenderer renderer = surfaceSession.renderer;
                Checks.checkFlag(renderer.initialized, true);
                Checks.checkThread(renderer.glThread);
                // Wraps the renderer's existing texture id. The buffer size comes from the
                // request, so a 1920x1080 request yields 1920x1080 frames.
                SurfaceTexture cameraTexture = new SurfaceTexture(renderer.textureId);
                SurfaceRequest surfaceRequest = (SurfaceRequest) this.second;
                Size surfaceSize = surfaceRequest.resolution;
                cameraTexture.setDefaultBufferSize(surfaceSize.getWidth(), surfaceSize.getHeight());
                Surface surface = new Surface(cameraTexture);
                // The cancellation listener is registered before the surface is provided, so it is
                // in place from the moment the request receives the surface.
                surfaceRequest.addCancellationListener(surfaceSession.executor, new CameraCallbacks(2, surfaceSession, surfaceRequest));

                surfaceRequest.provideSurface(surface, surfaceSession.executor,
                        new SurfaceResultListener(surfaceSession, surfaceRequest, cameraTexture, surface));
                // Frame-available events for this texture go to the session and are delivered on
                // the session's handler.
                cameraTexture.setOnFrameAvailableListener(surfaceSession, surfaceSession.handler);
                return;
            case 20:
                ((SurfaceSession) this.first).listeners.add((SessionListener) this.second);
                return;
            case 21:
                SurfaceSession session = (SurfaceSession) this.first;
                SurfaceOutput surfaceOutput = (SurfaceOutput) this.second;
                // Case 21 obtains the output's surface with a callback bound to this session. It
                // registers the surface with the renderer and records it in outputSurfaces, keyed
                // by the output.
                Surface surface2 = surfaceOutput.getSurface(session.executor, new SurfaceCallback(1, session, surfaceOutput));
                session.renderer.registerOutputSurface(surface2);
                session.outputSurfaces.put(surfaceOutput, surface2);
                return;
            case 22:
                SurfaceOutput surfaceOutput2 = (SurfaceOutput) this.first;
                ((Consumer) ((AtomicReference) this.second).get()).accept(new SurfaceReleaser(surfaceOutput2));
                return;
            case 23:
                RecordingSession recordingSession = (RecordingSession) this.first;
                // Case 23 is the two-input version. The request's primary flag picks which
                // renderer texture backs the new SurfaceTexture.
                recordingSession.inputCount++;
                SurfaceRequest surfaceRequest2 = (SurfaceRequest) this.second;
                DualFrameRenderer recordingRenderer = recordingSession.renderer;
                Checks.checkFlag(recordingRenderer.initialized, true);
                Checks.checkThread(recordingRenderer.glThread);
                boolean primary = surfaceRequest2.primary;
                int textureId = primary ? recordingRenderer.primaryTextureId : recordingRenderer.secondaryTextureId;
                SurfaceTexture cameraTexture2 = new SurfaceTexture(textureId);
                Size surfaceSize2 = surfaceRequest2.resolution;
                cameraTexture2.setDefaultBufferSize(surfaceSize2.getWidth(), surfaceSize2.getHeight());
                Surface surface3 = new Surface(cameraTexture2);
                surfaceRequest2.provideSurface(surface3, recordingSession.executor, new RecordingFrameListener(recordingSession, cameraTexture2, surface3));
                // Only the secondary texture gets a frame-available listener. The primary texture
                // is stored without one.
                if (primary) {
                    recordingSession.primaryTexture = cameraTexture2;
                    return;
                } else {
                    recordingSession.secondaryTexture = cameraTexture2;
                    cameraTexture2.setOnFrameAvailableListener(recordingSession, recordingSession.handler);
                    return;
                }
            case 24:
                RecordingSession recordingSession2 = (RecordingSession) this.first;
                SurfaceOutput surfaceOutput3 = (SurfaceOutput) this.second;
                // Case 24 mirrors case 21 for the recording session, using SurfaceCallback mode 2
                // instead of 1.
                Surface surface4 = surfaceOutput3.getSurface(recordingSession2.executor, new SurfaceCallback(2, recordingSession2, surfaceOutput3));
                recordingSession2.renderer.registerOutputSurface(surface4);
                recordingSession2.outputSurfaces.put(surfaceOutput3, surface4);
                return;
            case 25:
                // Case 25 returns a scan result to the scanning activity and can optionally attach
                // a saved image of the scanned frame.
                ScanState holder2 = (ScanState) ((DelegatingHandler) this.first).target;
                boolean bool = holder2.saveBarcodeImage;
                ScanResult result = (ScanResult) this.second;
                CaptureActivity activity = holder2.activity;
                Bitmap scaledBarcodeImageBitmap = null;
                String barcodeImagePath = null;
                String logTag = "i";
                // When saving is on, the YUV plane is compressed to JPEG at quality 90 and decoded
                // back with inSampleSize 2, which halves each dimension. For example, a 640x480
                // plane becomes a 320x240 bitmap.
                if (bool) {
                    YuvFrame frame = result.frame;
                    YuvPlane plane = frame.plane;
                    int width = plane.width;
                    int height = plane.height;

                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    Rect bounds = new Rect(0, 0, width, height);
                    YuvImage yuvImage = new YuvImage(plane.data, frame.imageFormat, width, height, null);
                    yuvImage.compressToJpeg(bounds, 90, outputStream);
                    byte[] rawImage = outputStream.toByteArray();

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    scaledBarcodeImageBitmap = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length, options);

                    // A non-zero rotation rotates the bitmap by that many degrees. At 90, the
                    // 320x240 bitmap becomes 240x320.
                    if (frame.rotation != 0) {
                        Matrix rotateMatrix = new Matrix();
                        rotateMatrix.postRotate((float) frame.rotation);
                        scaledBarcodeImageBitmap = Bitmap.createBitmap(scaledBarcodeImageBitmap, 0, 0,
                                        scaledBarcodeImageBitmap.getWidth(), scaledBarcodeImageBitmap.getHeight(),
                                        rotateMatrix, false);
                    }

                    // The bitmap is written as JPEG at quality 100 to a new temp file in the cache
                    // directory. On IOException only a warning is logged and the path stays null,
                    // so no image path extra is added.
                    try {
                        // Create temporary file
                        File tempFile = File.createTempFile("barcodeimage",".jpg",activity.getCacheDir());
                        // Write to file
                        FileOutputStream fos = new FileOutputStream(tempFile);
                        scaledBarcodeImageBitmap.compress(Bitmap.CompressFormat.JPEG,100,fos);
                        fos.close();
                        // Get file location
                        barcodeImagePath = tempFile.getAbsolutePath();
                    } catch (IOException ioe){
                        Log.w(logTag,"Unable to create temporary file and store bitmap! "+ioe);
                    }
                }

                // The text and format extras are always added, while raw bytes are added only when
                // present and non-empty.
                Intent intent = new Intent("com.google.zxing.client.android.SCAN");
                intent.addFlags(524288);
                intent.putExtra("SCAN_RESULT", result.barcode.text);
                intent.putExtra("SCAN_RESULT_FORMAT", result.barcode.barcodeFormat.toString());

                byte[] rawBytes = result.barcode.rawBytes;
                if (rawBytes != null && rawBytes.length > 0) {
                    intent.putExtra("SCAN_RESULT_BYTES", rawBytes);
                }

                Map<ResultMetadataType, ?> metadata = result.barcode.resultMetadata;
                if (metadata != null) {
                    // Each metadata extra is copied only when its key is present. The orientation
                    // value is converted to an int.
                    Object number;
                    if (metadata.containsKey(ResultMetadataType.UPC_EAN_EXTENSION)) {
                        intent.putExtra("SCAN_RESULT_UPC_EAN_EXTENSION", metadata.get(ResultMetadataType.UPC_EAN_EXTENSION).toString());
                    }

                    number = metadata.get(ResultMetadataType.ORIENTATION);
                    if (number != null) {
                        intent.putExtra("SCAN_RESULT_ORIENTATION", ((Number) number).intValue());
                    }

                    String str = (String) metadata.get(ResultMetadataType.ERROR_CORRECTION_LEVEL);
                    if (str != null) {
                        intent.putExtra("SCAN_RESULT_ERROR_CORRECTION_LEVEL", str);
                    }

                    // Byte segments get numbered keys starting at 0, so two segments become
                    // SCAN_RESULT_BYTE_SEGMENTS_0 and _1.
                    Iterable<byte[]> iterable = (Iterable<byte[]>) metadata.get(ResultMetadataType.BYTE_SEGMENTS);
                    if (iterable != null) {
                        int i = 0;
                        for (byte[] br : iterable) {
                            intent.putExtra("SCAN_RESULT_BYTE_SEGMENTS_" + i, br);
                            i++;
                        }
                    }
                }

                if (barcodeImagePath != null) {
                    intent.putExtra("SCAN_RESULT_IMAGE_PATH", barcodeImagePath);
                }

                // The result is set before finishScan runs, so it is already in place when the
                // scan ends.
                activity.setResult(Activity.RESULT_OK, intent);
                holder2.finishScan();
                return;
            case 26:
                Set<Object> set = new HashSet<>();
                FeatureGroup pipelineConfig = (FeatureGroup) this.first;
                if (pipelineConfig != null) {
                    set.addAll(pipelineConfig.members);
                }
                return;
            case 27:
                ((PreviewView) ((DelegatingHandler) this.first).target).f0.v((SurfaceRequest) this.second);
                return;
            case 28:
                // The presenter's request and pending surface are cleared only when the second
                // argument is the same object as the current request. The surface listener is
                // released and cleared whichever request is passed.
                Controller cameraPresenter = (Controller) this.first;
                SurfaceRequest surfaceRequest3 = cameraPresenter.surfaceRequest;
                if (surfaceRequest3 != null && surfaceRequest3 == this.second) {
                    cameraPresenter.surfaceRequest = null;
                    cameraPresenter.pendingSurface = null;
                }
                if (cameraPresenter.surfaceListener != null) {
                    cameraPresenter.surfaceListener.release();
                    cameraPresenter.surfaceListener = null;
                    return;
                }
                return;
            default:
                // Every other id, including 17 and 18, casts the first argument to ExtendedEngine
                // and posts an EngineTask of mode 1 for the target onto the engine's task queue.
                Engine engine = (ExtendedEngine) this.first;
                EngineTarget target = (EngineTarget) this.second;
                EngineTask engineTask = new EngineTask(1, target, engine);
                engine.taskQueue.post(engineTask);
                return;
        }
    }
}
