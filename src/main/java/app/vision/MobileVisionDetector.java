/*
 * Base for a detector bound to a shared, reference-counted model. Construction takes a reference
 * on the model and schedules a preload task whose failure is logged on the main executor. close
 * also runs on the lifecycle owner's ON_DESTROY, acts only once, and hands the model's release to
 * its load queue on this detector's executor.
 */
package app.vision;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.camera3.TaggedDelegate;
import app.connect.ProgressDialogHolder;
import app.detection.DetectorModel;
import app.model.ModelResource;
import app.runnable.DispatchRunnable;
import app.tasks.CompletionSource;
import app.tasks.FailureListenerEntry;
import app.tasks.MainExecutors;
import app.tasks.PendingTask;

import java.io.Closeable;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class MobileVisionDetector implements Closeable, LifecycleObserver {

    /**
     * Shared logger, also used by ModelPreloader to report preload failures.
     */
    public static final ProgressDialogHolder logger = new ProgressDialogHolder("MobileVisionBase", 11);

    public final DetectorModel model;
    public final TaggedDelegate taskQueue;
    public final Executor executor;
    /**
     * Set by the first close, so later calls return without doing anything.
     */
    public final AtomicBoolean closed = new AtomicBoolean(false);

    public MobileVisionDetector(DetectorModel modelResource, Executor executor) {
        this.model = modelResource;
        this.taskQueue = new TaggedDelegate(20);
        this.executor = executor;



        DetectorModel modelToPreload = this.model;
        // Takes a reference on the model before scheduling work; close requires this count to be
        // positive.
        modelToPreload.refCount.incrementAndGet();
        PendingTask preloadTask = modelToPreload.callAfterLoad(executor, PreloadTask.INSTANCE, (TaggedDelegate) this.taskQueue.target);

        // Preload failures are reported on the main executor
        preloadTask.listeners.add(new FailureListenerEntry(MainExecutors.MAIN, ModelPreloader.FAILURE_LISTENER));

        // The failure entry is added before notifyListeners runs, so it is among the listeners
        // notified.
        preloadTask.notifyListeners();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public synchronized void close() {
        // Because closed is set before the reference check, a close that throws below still leaves
        // the detector marked closed.
        if (this.closed.getAndSet(true)) {
            return;
        }
        this.taskQueue.reset();

        ModelResource modelToRelease = this.model;
        Executor executor = this.executor;
        // Throws IllegalStateException when the model holds no positive reference count.
        if (modelToRelease.refCount.get() <= 0) {
            throw new IllegalStateException();
        }

        CompletionSource voidTask = new CompletionSource();
        DispatchRunnable closeTask = new DispatchRunnable(9, modelToRelease, voidTask);

        // The release runs as a task on the model's load queue with this detector's executor, and
        // this method does not wait for it.
        modelToRelease.loadQueue.submit(closeTask, executor);

    }
}
