/*
 * Holds two untyped slots whose roles are picked by an integer kind set in each constructor, and
 * each method casts those slots to the one role it needs, so calling a method on an instance built
 * for another kind fails with ClassCastException. The roles cover several unrelated jobs:
 * forwarding camera manager and capture session calls with callback adapters and a handler,
 * mapping internal camera states to public ones, reading stored events with their metadata inside
 * a transaction, scanning a BitMatrix for finder patterns, and running task jobs on
 * Dispatchers.IO. The availability-callback methods need the kind 6 layout, whose secondary must
 * be a kind 5 instance holding the callback map and handler.
 */
package app.camera2

import android.annotation.SuppressLint
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.os.Handler
import android.util.Log
import android.view.Surface
import androidx.camera.camera2.internal.compat.quirk.ExtraSupportedOutputSizeQuirk
import androidx.lifecycle.F_2
import app.bridge.DelegatingHandler
import app.remote.jobs.CreateChecklistInstanceContinuation
import app.remote.jobs.FetchRecentClosedTasksContinuation
import app.remote.jobs.FetchTaskUpdatesJob
import app.remote.jobs.FetchTasksForSiteJob
import app.remote.jobs.FetchUserTaskListContinuation
import app.remote.jobs.FetchUserTasksContinuation
import app.remote.jobs.TaskActionsFetcher
import app.remote.jobs.UpdateTaskActionStatusJob
import app.retry.RetryTask
import camera.CameraStateHolder
import camera.InternalState
import camera.ScheduledTask
import camera.StateEntry
import camerastate.CameraErrorInfo
import camerastate.PublicCameraState
import codec.Format
import com.pelvazo.android.tasks.model.TaskActionChecklistRequest
import com.pelvazo.android.tasks.model.TaskActionStatusUpdateRequest
import compat.CameraAccessFailure
import compat.Config
import compat.Registration
import concurrent.Listener
import concurrent.Task
import decoding.NotFoundException
import decoding.ResultPointCallback
import detector.FinderPattern
import detector.PatternSearch
import detector.Point
import dispatch.CallbackQueue
import events.EventKey
import eventsync.EventStoreHolder
import executors.SerialExecutor
import imaging.BitMatrix
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger
import mathutil.Geometry
import network.ServiceFactory
import prefs.DeviceStorage
import quirks.QuirkRegistry
import ranges.Bound
import rows.EventRowHandler
import signals.Signal
import storage.EventStore
import storage.MetadataEntry
import storage.Producer
import storage.StoredEvent
import support.Dispatcher
import sync.Observer
import java.util.Collections
import java.util.Objects
import java.util.concurrent.Executor
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Multi-role holder: [kind] tells which role the two slots [primary] and [secondary] play.
 */
class CameraWrapper(
    @JvmField val kind: Int,
    @JvmField var primary: Any?,
    @JvmField var secondary: Any?
) : Listener, Observer, Producer {

    /**
     * Kind 11: primary is whatever ServiceFactory builds for the context and secondary is a
     * DeviceStorage; the suspend task methods pass this instance into their jobs.
     */
    constructor(context: Context) : this(11, ServiceFactory.create(context), DeviceStorage(context))

    /**
     * Kind 4: the capture methods forward to this session and take their callback handler from the
     * Config.
     */
    constructor(session: CameraCaptureSession, config: Config) : this(4, session, config)

    /**
     * Kind 1: primary is read by publishCameraState, and secondary is given PublicCameraState with
     * code 5 and null error info through k before any state is published.
     */
    constructor(o: CameraStateHolder) : this(1, o, F_2<PublicCameraState>()) {
        (secondary as F_2<PublicCameraState>).k(PublicCameraState(5, null))
    }

    /**
     * Kind 3: primary is the image used by the pattern and distance methods, and secondary stays
     * null here, which PatternSearch receives as a null point callback.
     */
    constructor(b: BitMatrix) : this(3, b, null)

    /**
     * Kind 6: the camera manager comes from the "camera" system service and may be null; x must be
     * a kind 5 instance, because the availability and open methods read its primary as the
     * callback map and its secondary as the handler.
     */
    constructor(ctx: Context, x: CameraWrapper) : this(
        6,
        ctx.getSystemService("camera") as CameraManager?,
        x
    )

    constructor(s: String?) : this(
        8,
        QuirkRegistry.quirks.get(ExtraSupportedOutputSizeQuirk::class.java) as ExtraSupportedOutputSizeQuirk?,
        Dispatcher(s)
    )

    constructor() : this(12, ArrayList<Any?>(), ArrayList<Any?>())

    /**
     * Kind 5: starts an empty callback-to-Registration map that a kind 6 instance shares, together
     * with the handler used for platform callbacks.
     */
    constructor(callbackHandler: Handler?) : this(
        5,
        HashMap<CameraManager.AvailabilityCallback?, Registration>(),
        callbackHandler
    )

    /**
     * Kind 0: primary stays null and only the delegate is stored.
     */
    constructor(delegate: Delegate) : this(0, null, delegate)

    fun addAvailabilityCallback(
        executor: Executor?,
        availabilityCallback: CameraManager.AvailabilityCallback?
    ) {
        // A null executor is rejected before the map is touched, so a failed call leaves no entry
        // behind.
        if (executor == null) {
            throw IllegalArgumentException("executor was null")
        }
        val cameraProvider: CameraWrapper = this.secondary as CameraWrapper
        val availabilityCallbacks =
            cameraProvider.primary as HashMap<CameraManager.AvailabilityCallback?, Registration>
        // Lookup and insert share one lock on the map, so concurrent adds of the same callback end
        // up with one Registration; a repeat add keeps the first executor and ignores the new one.
        val registration: Registration = synchronized(availabilityCallbacks) {
            var existing: Registration? = availabilityCallbacks[availabilityCallback]
            if (existing == null) {
                existing = Registration(executor, availabilityCallback)
                availabilityCallbacks[availabilityCallback] = existing
            }
            existing
        }
        (this.primary as CameraManager).registerAvailabilityCallback(
            registration,
            cameraProvider.secondary as Handler?
        )
    }

    /**
     * Averages the run lengths measured from each point toward the other. Example: 70 and 56 give
     * (70 + 56) / 14 = 9.0. If one side is NaN, only the other is used, so NaN from 70 gives 70 /
     * 7 = 10.0. If both are NaN the result is NaN.
     */
    fun averageDistance(patternA: Point, calculateStartEnd: Point): Float {
        val ax: Int = patternA.x.toInt()
        val ay: Int = patternA.y.toInt()
        val bx: Int = calculateStartEnd.x.toInt()
        val by: Int = calculateStartEnd.y.toInt()
        val b2: Float = this.estimateModuleSize(ax, ay, bx, by)
        val b3: Float = this.estimateModuleSize(bx, by, ax, ay)
        return if (java.lang.Float.isNaN(b2)) {
            b3 / 7.0f
        } else if (java.lang.Float.isNaN(b3)) {
            b2 / 7.0f
        } else {
            (b2 + b3) / 14.0f
        }
    }

    /**
     * Sets the cancelled flag before cancelling the future with interruption. The slot is cleared
     * even when nothing was scheduled, so repeated calls do nothing.
     */
    fun cancelScheduled() {
        val scheduledTask: ScheduledTask? = this.primary as ScheduledTask?
        if (scheduledTask != null) {
            (scheduledTask.cancelled as AtomicBoolean).set(true)
            (scheduledTask.future as ScheduledFuture<*>).cancel(true)
        }

        this.primary = null
    }

    fun dispatchCommand(command: Signal) {
        val kind = command.kind
        val executor = this.secondary as SerialExecutor
        val eventHandler = this.primary as DelegatingHandler
        // A nonzero command kind is wrapped in a RetryTask built with the kind and 3. Kind 0 sends
        // the payload in a Task instead. Both go through the same serial executor, so they run in
        // the order they were dispatched.
        if (kind != 0) {
            val retryTask: RetryTask = RetryTask(kind, 3, eventHandler)
            executor.execute(retryTask)
            return
        }
        executor.execute(Task(26, eventHandler, command.payload))
    }

    /**
     * FetchTaskUpdatesJob is the suspend block that withContext runs on the IO dispatcher, and its
     * Result is returned unchanged. The other task methods below follow the same pattern with
     * their own jobs.
     */
    suspend fun fetchTaskDetails(taskId: String?): Result<Any?> {
        return withContext(Dispatchers.IO, FetchTaskUpdatesJob(this@CameraWrapper, taskId, null))
    }

    @Throws(CameraAccessFailure::class)
    fun getCharacteristics(id: String): CameraCharacteristics {
        // Turns the platform's checked CameraAccessException into CameraAccessFailure, so callers
        // handle a single failure type; the original is kept as the cause.
        try {
            return (this.primary as CameraManager).getCameraCharacteristics(id)
        } catch (var3: CameraAccessException) {
            throw CameraAccessFailure(var3)
        }
    }

    /**
     * Lint's permission check is suppressed, so the caller must already hold the camera
     * permission; otherwise the platform openCamera call throws SecurityException.
     */
    @SuppressLint("MissingPermission")
    @Throws(CameraAccessFailure::class)
    fun openCamera(
        cameraId: String,
        executor: CallbackQueue,
        onOpened: CameraDevice.StateCallback
    ) {
        // The adapter pairs the caller's state callback with the CallbackQueue, and the platform
        // calls it on the handler held by the kind 5 provider.
        val stateCallback: StateCallbackAdapter = StateCallbackAdapter(executor, onOpened)
        val cameraProvider: CameraWrapper = this.secondary as CameraWrapper
        try {
            (this.primary as CameraManager).openCamera(
                cameraId,
                stateCallback,
                cameraProvider.secondary as Handler?
            )
        } catch (var6: CameraAccessException) {
            throw CameraAccessFailure(var6)
        }
    }

    /**
     * Error code 8 takes precedence over the state, giving public code 5 whatever newState is.
     * Otherwise the InternalState ordinal selects the public code, and every ordinal outside 0 to
     * 7 throws. Example: ordinal 6 with an error gives code 3 carrying that error.
     */
    fun publishCameraState(newState: InternalState, state: CameraErrorInfo?) {
        val var6: PublicCameraState
        if (state != null && state.code == 8) {
            var6 = PublicCameraState(5, state)
        } else {
            var6 =
                when (newState.ordinal) {
                    0, 2 -> PublicCameraState(5, state)
                    1, 4 -> PublicCameraState(4, state)
                    3 -> {
                        val holder = this.primary as CameraStateHolder
                        // Another camera still closing keeps this one waiting.
                        var closing = false
                        // Entries are scanned under the holder's lock, so the map cannot change
                        // during the loop; one CLOSING entry is enough to stop the scan.
                        synchronized(holder.lock) {
                            for (entry in holder.stateEntries.entries) {
                                if ((entry.value as StateEntry).state == InternalState.CLOSING) {
                                    closing = true
                                    break
                                }
                            }
                        }
                        if (closing) PublicCameraState(2, null) else PublicCameraState(1, null)
                    }
                    5 -> PublicCameraState(2, state)
                    6, 7 -> PublicCameraState(3, state)
                    else -> throw IllegalStateException("Unknown internal camera state: $newState")
                }
        }
        Logger.log("CameraStateMachine", "New public camera state $var6 from $newState and $state")
        val var11 = this.secondary as F_2<PublicCameraState>
        // The new state is passed to k only when it differs from what d() returns, so a repeated
        // state is logged but not published again.
        if (!Objects.equals(var11.d() as PublicCameraState?, var6)) {
            Logger.log("CameraStateMachine", "Publishing new public camera state $var6")
            var11.k(var6)
        }
    }

    /**
     * Runs as the body of the transaction started by loadAll. Events are read for the key's
     * context, capped at the store's batch size. Their metadata is then loaded in one query and
     * merged into the payloads. If no context id is found, no events are read.
     */
    override fun produce(input: Any?): Any? {
        val database = input as SQLiteDatabase
        val format: Format = EventStore.FORMAT
        val eventStore = this.primary as EventStore
        val arrayList = ArrayList<StoredEvent>()
        val eventKey = this.secondary as EventKey?
        val contextId: Long? = EventStore.findContextId(database, eventKey)
        if (contextId != null) {
            EventStore.useCursor(
                database.query(
                    "events",
                    arrayOf(
                        "_id", "transport_name", "timestamp_ms", "uptime_ms", "payload_encoding", "payload",
                        "code", "inline"
                    ),
                    "context_id = ?",
                    arrayOf(contextId.toString()),
                    null,
                    null,
                    null,
                    eventStore.config.batchSize.toString()
                ),
                EventRowHandler(eventStore, arrayList, eventKey)
            )
        }

        val map = HashMap<Long, Set<MetadataEntry>>()
        // Builds a comma-separated id list; events with ids 4 and 7 give "event_id IN (4,7)".
        val builder = StringBuilder("event_id IN (")
        for (index in arrayList.indices) {
            builder.append(arrayList[index].id)
            if (index < arrayList.size - 1) {
                builder.append(',')
            }
        }

        builder.append(')')
        EventStore.useCursor(
            database.query(
                "event_metadata",
                arrayOf("event_id", "name", "value"),
                builder.toString(),
                null,
                null,
                null,
                null
            ),
            CursorFunction(map, 7)
        )
        // ListIterator.set replaces each event in place, so the list keeps its query order. Events
        // with no metadata rows are left as they were.
        val listIterator = arrayList.listIterator()
        while (listIterator.hasNext()) {
            val event = listIterator.next()
            if (!map.containsKey(event.id)) {
                continue
            }
            val payload = event.payload.toBuilder()
            val id = event.id
            for (entry in map[id]!!) {
                payload.addMetadata(entry.name, entry.value)
            }
            listIterator.set(StoredEvent(id, event.transportName, payload.build()))
        }
        return arrayList
    }

    /**
     * Wraps the store and this instance's key in a kind 10 instance, so both the event query and
     * the metadata query in produce run in one transaction.
     */
    override fun loadAll(): Any? {
        val store = (this.primary as EventStoreHolder).store as EventStore
        return store.runInTransaction(CameraWrapper(10, store, this.secondary as EventKey?)) as Iterable<*>?
    }

    /**
     * The Surface is released before the SurfaceTexture it draws into.
     */
    override fun onSuccess(result: Any?) {
        (this.primary as Surface).release()
        (this.secondary as SurfaceTexture).release()
    }

    /** Measures black-white-black runs from the start point in both directions. */
    fun estimateModuleSize(startX: Int, startY: Int, endX: Int, endY: Int): Float {
        // Measures one run toward the end point, then a second run from the start in the mirrored
        // direction. The mirrored end is clipped to the image and its other coordinate is
        // shortened by the same ratio. Example: startX 10 and endX 30 mirror to -10, so scale = 10
        // / 20 = 0.5 and x is clipped to 0. With startY 50 and endY 60, projectedY = 50 - 10 * 0.5
        // = 45. A NaN from either run makes the sum NaN.
        val ideal: Float = countTransitions(startX, startY, endX, endY)
        var otherToX: Int = startX - (endX - startX)
        val data: BitMatrix = this.primary as BitMatrix
        var otherToY = 0
        val scale: Float
        if (otherToX < 0) {
            scale = startX.toFloat() / (startX - otherToX)
            otherToX = 0
        } else {
            val width: Int = data.width
            if (otherToX >= width) {
                scale = (width - 1 - startX).toFloat() / (otherToX - startX)
                otherToX = width - 1
            } else {
                scale = 1.0f
            }
        }

        val startYFloat: Float = startY.toFloat()
        // When projectedY is below 0, otherToY keeps its 0 and yScale shortens the x offset
        // instead.
        val projectedY: Int = (startYFloat - (endY - startY) * scale).toInt()
        val yScale: Float
        if (projectedY < 0) {
            yScale = startYFloat / (startY - projectedY)
        } else {
            val height: Int = data.height
            if (projectedY >= height) {
                yScale = (height - 1 - startY).toFloat() / (projectedY - startY)
                otherToY = height - 1
            } else {
                otherToY = projectedY
                yScale = 1.0f
            }
        }

        // The start point lies in both walks, so 1 is subtracted to avoid counting it twice.
        return countTransitions(startX, startY, ((otherToX - startX) * yScale + startX).toInt(), otherToY) +
            ideal - 1.0f
    }

    suspend fun loadItem(id: Int): Result<Any?> {
        return withContext(Dispatchers.IO, FetchRecentClosedTasksContinuation(this@CameraWrapper, id, null))
    }

    /**
     * Always throws, so any failure reported to this listener becomes an IllegalStateException
     * that carries the original throwable.
     */
    override fun onFailure(var1: Throwable) {
        throw IllegalStateException("Future should never fail. Did it get completed by GC?", var1)
    }

    /**
     * Returns the sequence id from the platform. Capture callbacks pass through CaptureAdapter
     * with the CallbackQueue, and the Config handler is used as the callback handler.
     */
    @Throws(CameraAccessException::class)
    fun setRepeatingRequest(
        request: CaptureRequest,
        listener: CallbackQueue,
        callback: CameraCaptureSession.CaptureCallback
    ): Int {
        val captureCallback: CaptureAdapter = CaptureAdapter(listener, callback)
        return (this.primary as CameraCaptureSession).setRepeatingRequest(
            request,
            captureCallback,
            (this.secondary as Config).handler
        )
    }

    fun removeAvailabilityCallback(availabilityCallback: CameraManager.AvailabilityCallback?) {
        val registration: Registration?
        if (availabilityCallback != null) {
            val cameraProvider: CameraWrapper = this.secondary as CameraWrapper
            val availabilityCallbacks =
                cameraProvider.primary as HashMap<CameraManager.AvailabilityCallback?, Registration>
            // Removal holds the same map lock as addAvailabilityCallback, so a concurrent add and
            // remove for one callback cannot interleave.
            registration = synchronized(availabilityCallbacks) { availabilityCallbacks.remove(availabilityCallback) }
        } else {
            registration = null
        }

        if (registration != null) {
            // The unregistered flag is set under the registration's own lock before the platform
            // unregister call.
            synchronized(registration.lock) { registration.unregistered = true }
        }

        (this.primary as CameraManager).unregisterAvailabilityCallback(registration)
    }

    @Throws(CameraAccessException::class)
    fun setRepeatingBurst(
        requests: List<CaptureRequest>,
        listener: CallbackQueue,
        callback: CameraCaptureSession.CaptureCallback
    ): Int {
        val captureCallback: CaptureAdapter = CaptureAdapter(listener, callback)
        return (this.primary as CameraCaptureSession).setRepeatingBurst(
            requests,
            captureCallback,
            (this.secondary as Config).handler
        )
    }

    suspend fun refreshAll(): Result<Any?> {
        return withContext(Dispatchers.IO, FetchUserTasksContinuation(this@CameraWrapper, null))
    }

    suspend fun updateTaskStatus(
        taskId: String?,
        request: TaskActionStatusUpdateRequest?
    ): Result<Any?> {
        return withContext(
            Dispatchers.IO,
            UpdateTaskActionStatusJob(this@CameraWrapper, taskId, request, null)
        )
    }

    suspend fun updateChecklist(
        taskId: String?,
        request: TaskActionChecklistRequest?
    ): Result<Any?> {
        return withContext(
            Dispatchers.IO,
            CreateChecklistInstanceContinuation(this@CameraWrapper, taskId, request, null)
        )
    }

    suspend fun deleteTask(taskId: String?): Result<Any?> {
        return withContext(Dispatchers.IO, TaskActionsFetcher(this@CameraWrapper, taskId, null))
    }

    suspend fun syncAll(): Result<Any?> {
        return withContext(Dispatchers.IO, FetchUserTaskListContinuation(this@CameraWrapper, null))
    }

    /**
     * Returns the shared immutable empty set, so callers cannot add to it.
     */
    @Throws(CameraAccessFailure::class)
    fun emptyResult(): Set<Any?> {
        return Collections.emptySet()
    }

    /** Walks a Bresenham line and returns the length of the black-white-black run, or NaN. */
    fun countTransitions(startX: Int, startY: Int, endX: Int, endY: Int): Float {
        // For steep lines the axes are swapped, so the loop always steps along the longer axis and
        // y moves at most one pixel per step.
        val var5: Boolean = Math.abs(endY - startY) > Math.abs(endX - startX)
        val fromX: Int
        val fromY: Int
        val toX: Int
        val toY: Int
        if (var5) {
            fromX = startY
            fromY = startX
            toX = endY
            toY = endX
        } else {
            fromX = startX
            fromY = startY
            toX = endX
            toY = endY
        }

        val deltaX: Int = Math.abs(toX - fromX)
        val deltaY: Int = Math.abs(toY - fromY)
        // Starting the error at minus half of deltaX puts the y step at the middle of each run of
        // x steps.
        var error: Int = -deltaX / 2
        val xStep: Int = if (fromX < toX) 1 else -1
        val yStep: Int = if (fromY < toY) 1 else -1
        val limit: Int = toX + xStep
        var y: Int = fromY
        var transitions: Int = 0
        var x: Int = fromX
        while (x != limit) {
            val realX: Int = if (var5) y else x
            val realY: Int = if (var5) x else y
            // The expected pixel value flips with each transition. A white pixel moves 0 to 1, a
            // black one moves 1 to 2, and a white one in state 2 ends the walk. Example: from
            // (0,0) to (10,0) with black 0-2, white 3-4, black 5-8 and white at 9, states change
            // at x=3 and x=5, and the method returns Geometry.distance for (9,0) and (0,0).
            val inBlack: Boolean = transitions == 1

            if (inBlack == (this.primary as BitMatrix).get(realX, realY)) {
                if (transitions == 2) {
                    return Geometry.distance(x, y, fromX, fromY)
                }
                ++transitions
            }

            error += deltaY
            if (error > 0) {
                // Stops when y would step past the end row, so the walk never leaves the segment.
                if (y == toY) break
                y += yStep
                error -= deltaX
            }

            x += xStep
        }

        // A walk that ends while still in state 2 measures to one step past the end. If fewer
        // transitions were seen, the result is NaN.
        return if (transitions == 2) Geometry.distance(limit, toY, fromX, fromY) else Float.NaN
    }

    @Throws(CameraAccessException::class)
    fun captureBurst(
        requests: List<CaptureRequest>,
        listener: CallbackQueue,
        callback: CameraCaptureSession.CaptureCallback
    ): Int {
        // Same forwarding as setRepeatingRequest, but the burst is submitted once and not
        // repeated.
        val captureCallback: CaptureAdapter = CaptureAdapter(listener, callback)
        return (this.primary as CameraCaptureSession).captureBurst(
            requests,
            captureCallback,
            (this.secondary as Config).handler
        )
    }

    @Throws(NotFoundException::class)
    fun locateFinderPattern(
        moduleSize: Float,
        startX: Int,
        startY: Int,
        allowanceFactor: Float
    ): FinderPattern {
        // The search window is the start point plus or minus allowanceFactor times moduleSize,
        // clipped to the matrix. Example: moduleSize 4 and allowance 15 give a 60-pixel offset,
        // and startX 30 gives left 0. The window must be at least 3 module sizes in each
        // direction, 12 here, or NotFoundException is thrown.
        val maxOffset: Int = (allowanceFactor * moduleSize).toInt()
        val left: Int = Math.max(0, startX - maxOffset)
        val matrix: BitMatrix = this.primary as BitMatrix
        val maxWidth: Int = Math.min(matrix.width - 1, startX + maxOffset) - left
        val minSize: Float = 3.0f * moduleSize
        if (maxWidth < minSize) {
            throw NotFoundException.INSTANCE
        }
        val top: Int = Math.max(0, startY - maxOffset)
        val maxHeight: Int = Math.min(matrix.height - 1, startY + maxOffset) - top
        if (maxHeight < minSize) {
            throw NotFoundException.INSTANCE
        }
        val search = PatternSearch(
            this.primary as BitMatrix,
            left,
            top,
            maxWidth,
            maxHeight,
            moduleSize,
            this.secondary as ResultPointCallback?
        )

        val searchStart: Int = search.startX
        val maxX: Int = search.width + searchStart
        val searchHeight: Int = search.height
        val middleI: Int = searchHeight / 2 + search.startY
        val stateCount = IntArray(3)

        // Scan rows outward from the middle, alternating below and above.
        for (iGen in 0 until searchHeight) {
            // Even iGen moves below the middle row and odd iGen moves above it, so the rows
            // visited are middle, -1, +1, -2, +2 and so on, with the rows nearest the middle tried
            // first.
            val i: Int =
                (if ((iGen and 1) == 0) (iGen + 1) / 2 else -((iGen + 1) / 2)) + middleI
            stateCount[0] = 0
            stateCount[1] = 0
            stateCount[2] = 0
            var j: Int = searchStart
            // Leading white pixels are skipped, so every row's count starts on a black run.
            while (j < maxX && !search.image.get(j, i)) {
                ++j
            }

            var currentState = 0
            while (j < maxX) {
                if (search.image.get(j, i)) {
                    if (currentState == 1) {
                        ++stateCount[1]
                    } else if (currentState == 2) {
                        // Once a black pixel follows the second white run, the three counts are
                        // tested and confirmed. Otherwise the window slides: the last black run
                        // becomes the first, with the white count set to 1.
                        if (search.isMatch(stateCount)) {
                            val point: FinderPattern? = search.confirm(i, j, stateCount)
                            if (point != null) {
                                return point
                            }
                        }

                        stateCount[0] = stateCount[2]
                        stateCount[1] = 1
                        stateCount[2] = 0
                        currentState = 1
                    } else {
                        stateCount[++currentState]++
                    }
                } else {
                    if (currentState == 1) {
                        ++currentState
                    }

                    stateCount[currentState]++
                }

                ++j
            }

            // A run that reaches the window's right edge is tested with maxX as its end column.
            if (search.isMatch(stateCount)) {
                val point: FinderPattern? = search.confirm(i, maxX, stateCount)
                if (point != null) {
                    return point
                }
            }
        }

        // When no row confirms a pattern, the first entry of possibleCenters is returned, and an
        // empty list means NotFoundException.
        val possibleCenters = search.possibleCenters
        if (possibleCenters.isEmpty()) {
            throw NotFoundException.INSTANCE
        }
        return possibleCenters[0] as FinderPattern
    }

    override fun toString(): String {
        return when (kind) {
            // Only kind 13 has its own format, printing its slots as lower and upper bounds; every
            // other kind uses the default Object text.
            13 -> "Bounds{lower=" + (primary as Bound?) + " upper=" + (secondary as Bound?) + "}"
            else -> super.toString()
        }
    }

    companion object {
        @JvmStatic
        suspend fun fetchSiteTasks(
            repository: CameraWrapper,
            siteId: Int,
            first: String?,
            second: String?
        ): Result<Any?> {
            // Runs FetchTasksForSiteJob with the given repository on the IO dispatcher, passing
            // the site id and both strings through.
            return withContext(Dispatchers.IO, FetchTasksForSiteJob(repository, siteId, first, second, null))
        }

        @JvmStatic
        fun logDebug(repository: CameraWrapper, message: String) {
            // The repository argument is not used; the message goes to the debug log under the
            // "TaskRepository" tag, and logError below does the same at error level.
            Log.d("TaskRepository", message)
        }

        @JvmStatic
        fun logError(repository: CameraWrapper, message: String) {
            Log.e("TaskRepository", message)
        }
    }
}
