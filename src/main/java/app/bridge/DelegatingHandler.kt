/*
 * Routes many unrelated callback interfaces through one object: a constructor stores an integer
 * kind and a target object, and each method casts target to the type it needs and acts on it. Only
 * f branches on kind; every other method relies on target alone, so calling a method on an
 * instance whose target has another type throws ClassCastException. The work covered includes
 * camera feature-group resolution, inset handling for app bar and coordinator layouts, preview
 * surface setup, fragment result delivery, a gzip JSON POST transport, a binder transaction and
 * list diff comparisons.
 */
package app.bridge

import app.camera3.LocationUpdateJob
import app.camera3.TaggedDelegate
import android.app.ActivityManager
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.location.Location
import android.os.Build
import android.os.Handler
import android.os.Parcel
import android.util.Log
import android.util.Rational
import android.view.View
import android.widget.TextView
import androidx.camera.view.PreviewView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.location.LocationResult
import com.google.android.material.appbar.AppBarLayout
import com.pelvazo.android.tasks.model.LocationData
import com.pelvazo.android.tasks.model.Task
import com.pelvazo.android.tasks.services.LocationService
import com.pelvazo.checklistmodule.ui.OverlayActivity
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.lang.reflect.Type
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.Date
import java.util.Objects
import java.util.concurrent.atomic.AtomicReference
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

/**
 * Each constructor fixes kind and target, and every method casts target to the one type its caller
 * expects, so a method must only be reached on an instance built for it. The location service's
 * callback (u) moved to LocationService.onLocationChanged.
 */
open class DelegatingHandler private constructor(@JvmField val kind: Int, @JvmField var target: Any?) : r4.a_2, D1.n_2, Q3.e, o.a_2, d.b_2, O4.e, O4.f_2, D1.j_2, y.Y_2, X0.u0_2, Z1.d_2, y0.n_2, l.Y_2 {

    /**
     * Leaves target null, so this instance only suits callbacks that ignore target (b, g, r) or
     * accept a null target (h, t).
     */
    constructor(kind: Int) : this(kind, null)

    /**
     * Takes the same two values as the primary constructor in reverse order, target first.
     */
    constructor(target_: Any?, kind_: Int) : this(kind_, target_)

    /**
     * Kind 0 with a HashMap holding each entry's key and value; a later entry whose key is already
     * present replaces the earlier value.
     */
    constructor(taskDelegates: Set<FeatureEntry>) : this(0, HashMap<Any, Any?>().also { map ->
        for (delegate in taskDelegates) {
            map[delegate.key] = delegate.value
        }
    })

    // Memory cache sized to a seventh of the app's memory class
    constructor(app: Context) : this(13, Q3.n_2(run {
        Q3.E_2.a
        val activityManager = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Uses largeMemoryClass when bit 1048576 of applicationInfo.flags is set, otherwise
        // memoryClass; both are in megabytes. Multiplying as Long keeps large classes from
        // overflowing Int before the division: memoryClass 256 gives 256 * 1048576 / 7 = 38347922
        // bytes.
        val safeSize = ((app.applicationInfo.flags and 1048576) != 0).let {
            if (it) activityManager.largeMemoryClass else activityManager.memoryClass
        }
        (safeSize * 1048576L / 7L).toInt()
    }))

    /**
     * Kind 28: on API 28 and later the session goes to s.g_2 with a null second argument; on
     * earlier versions it goes to r.x_2 together with s.h built from the handler.
     */
    constructor(sessionConfiguration: CameraCaptureSession, listenerExecutor: Handler) : this(28, if (Build.VERSION.SDK_INT >= 28) {
        s.g_2(sessionConfiguration, null)
    } else {
        r.x_2(sessionConfiguration, s.h(listenerExecutor))
    })

    /**
     * Kind 29: follows the same API split, and only the API 28+ path checks the device with
     * Objects.requireNonNull.
     */
    constructor(sessionConfiguration: CameraDevice, listenerExecutor: Handler) : this(29, if (Build.VERSION.SDK_INT >= 28) {
        s.n_2(Objects.requireNonNull(sessionConfiguration), null)
    } else {
        s.m_2(sessionConfiguration, s.h(listenerExecutor))
    })

    /**
     * Kind 6, with target built by H0.g_2 from the TextView.
     */
    constructor(ss: TextView) : this(6, H0.g_2(ss))

    // Tries the candidate features by priority: first with the current one added, then without it
    fun executeBatch(featureContext: V0.b_2, candidates: ArrayList<*>, index: Int, selected: List<Any?>): C.e {
        if (index >= candidates.size) {
            // All candidates decided: the context's required features U are merged with selected
            // into a set, so a feature present in both counts once.
            val supportedResolutions = (featureContext.U as Set<Any?>) + (selected as Iterable<Any?>)
            U1.h0_2.a("DefaultFeatureGroupResolver", "getFeatureListResolvedByPriority: features = $supportedResolutions, useCases = ${featureContext.W as List<*>}")
            val tempFeatureGroup = A.c_2(supportedResolutions)
            val characteristics = target as E.D_2
            // One unsupported feature rejects the whole set with C.b_2.a, which sends the caller
            // on to the next combination.
            for (element in supportedResolutions) {
                val feature = element as z.a_2
                if (!feature.b(characteristics, featureContext)) {
                    U1.h0_2.a("CameraInfoInternal", "$feature is not supported.")
                    return C.b_2.a
                }
            }
            try {
                T1.t_2.a(characteristics, featureContext, tempFeatureGroup)
            } catch (th: IllegalArgumentException) {
                U1.h0_2.b("CameraInfoInternal", "CameraInfoInternal.isResolvedFeatureGroupSupported failed", th)
                return C.b_2.a
            } catch (th: I.e) {
                U1.h0_2.b("CameraInfoInternal", "CameraInfoInternal.isResolvedFeatureGroupSupported failed", th)
                return C.b_2.a
            }
            return C.a_2(A.c_2(supportedResolutions))
        }
        val next = index + 1
        // selected + candidates[index] builds a new list, so the exclude branch below still sees
        // selected unchanged.
        val result = executeBatch(featureContext, candidates, next, selected + candidates[index])
        if (result is C.a_2) {
            return result
        }
        return executeBatch(featureContext, candidates, next, selected)
    }

    /**
     * When a child exists at the index, it is passed to RecyclerView.I and its animation is
     * cleared before removal; otherwise only removeViewAt runs.
     */
    fun removeViewAt(view: Int) {
        val recyclerView = target as RecyclerView
        val childAt: View? = recyclerView.getChildAt(view)
        if (childAt != null) {
            RecyclerView.I(childAt)
            childAt.clearAnimation()
        }
        recyclerView.removeViewAt(view)
    }

    override fun a_4(p0: Any?): Any? {
        val fragment = target as K0.z_2
        val host = fragment.m0
        // Prefers Z from m0's V when m0 is set, otherwise takes Z from L().
        return if (host != null) host.V.Z else fragment.L().Z
    }

    override fun b(p0: Int) {
    }

    override fun c(p0: Exception?) {
        Log.e("TAG", "myImageFile " + p0?.message)
    }

    /**
     * Resumes the continuation exactly once: with the body on success, with a failure naming the
     * declaring class and method from the request's O4.n_2 tag when a successful body is null, or
     * with a failure from B2.n_2 otherwise. The !! throws if the request carries no such tag.
     */
    override fun d(p0: O4.c_2, p1: O4.N_2) {
        val success = p1.a.k()
        val continuation = target as o4.j_2
        if (success) {
            val body = p1.b
            if (body == null) {
                val request = p0.k()
                val invocation = O4.n_2::class.java.cast((request.W as Map<*, *>)[O4.n_2::class.java])!!
                val method = invocation.a
                val typeName = method.declaringClass.name
                continuation.f(T1.b3_2.a(S3.b_2("Response from " + typeName + '.' + method.name + " was null but response body type was declared as non-null")))
            } else {
                continuation.f(body)
            }
        } else {
            continuation.f(T1.b3_2.a(B2.n_2(p1)))
        }
    }

    override fun e(p0: O4.c_2, p1: Throwable) {
        (target as o4.j_2).f(T1.b3_2.a(p1))
    }

    /**
     * Kind 22 expects an AppBarLayout; every other kind is treated as a CoordinatorLayout.
     */
    override fun f(p0: View, p1: y0.k0_2): y0.k0_2 {
        when (kind) {
            22 -> {
                val layout = target as AppBarLayout
                // Insets are stored only while the layout fits system windows, otherwise null, so
                // toggling fitsSystemWindows also counts as a change.
                val insets = if (layout.fitsSystemWindows) p1 else null
                if (layout.a0 != insets) {
                    layout.a0 = insets
                    // Drawing stays enabled only when q0 is set and the top inset is positive.
                    layout.setWillNotDraw(!(layout.q0 != null && layout.topInset > 0))
                    layout.requestLayout()
                }
                return p1
            }
            else -> {
                (target as CoordinatorLayout).let {
                    // Work runs only when the insets differ from the stored ones, so repeated
                    // identical dispatches trigger no relayout.
                    if (it.h0 != p1) {
                        it.h0 = p1
                        // A positive d() marks i0; drawing stays enabled when that flag is set or
                        // a background exists.
                        val z = p1.d() > 0
                        it.i0 = z
                        it.setWillNotDraw(!(z || it.background != null))
                        val c = p1.a
                        if (!c.m()) {
                            val childCount = it.childCount
                            var i = 0
                            while (i < childCount) {
                                val view = it.getChildAt(i)
                                app.ui.compat.J_2.a
                                if (view.fitsSystemWindows && (view.layoutParams as k0.e).a != null && c.m()) {
                                    break
                                }
                                i++
                            }
                        }
                        it.requestLayout()
                    }
                }
                // Both branches hand the insets on unchanged.
                return p1
            }
        }
    }

    override fun g(p0: Int) {
    }

    override fun h(): Type? {
        return target as Type?
    }

    override fun i(p0: Int): View? {
        return (target as X0.V_2).u(p0)
    }

    /**
     * Needs two levels: target is itself a DelegatingHandler whose target is a Z1.f_2; p0 is
     * ignored.
     */
    override fun j(p0: Any?) {
        ((target as DelegatingHandler).target as Z1.f_2).a.i()
    }

    override fun k() {
        val activity = target as OverlayActivity
        // Throws if overlayView is null or its drawable is not a BitmapDrawable; drawing is
        // re-initialised with the current bitmap.
        activity.overlayView!!.invalidate()
        val bitmap = (activity.overlayView!!.drawable as BitmapDrawable).bitmap
        activity.overlayView!!.setupDrawing(bitmap)
    }

    override fun m(p0: Any?) {
        val result = p0 as d.a_2
        val host = target as K0.T_2
        // pollLast takes the newest queued launch, so results pair with launches in last-in,
        // first-out order.
        val pollLast = host.F.pollLast() as K0.N_2?
        if (pollLast == null) {
            Log.w("FragmentManager", "No Activities were started for result for $this")
            return
        }
        val activityRecord = pollLast
        val str = activityRecord.R
        val fragment = host.c.d(str)
        if (fragment == null) {
            Log.w("FragmentManager", "Activity result delivered for unknown Fragment $str")
        } else {
            // Passes the record's S together with the result's R and S to the fragment.
            fragment.v(activityRecord.S, result.R, result.S)
        }
    }

    override fun n(): Int {
        val info = target as X0.V_2
        // For example n 1080 and F() 40 give 1040.
        return info.n - info.F()
    }

    override fun o(): Int {
        return (target as X0.V_2).E()
    }

    override fun p(view: View): Int {
        val layoutParams = view.layoutParams as X0.W_2
        // Right edge plus decoration inset plus right margin: right 500, inset 8, margin 16 give
        // 524.
        return view.right + (view.layoutParams as X0.W_2).b.right + layoutParams.rightMargin
    }

    override fun q(view: View): Int {
        val layoutParams = view.layoutParams as X0.W_2
        // Mirrors p leftwards: left 100, inset 8, margin 16 give 76.
        return view.left - (view.layoutParams as X0.W_2).b.left - layoutParams.leftMargin
    }

    override fun r(p0: Int, p1: Float) {
    }

    override fun s(ss: O4.t_2): Any? {
        val apiCallAdapter = O4.g_2(ss)
        // Registers a TaggedDelegate of kind 14 wrapping the new adapter before returning it.
        ss.i(TaggedDelegate(apiCallAdapter, 14))
        return apiCallAdapter
    }

    override fun t(p0: Any?, p1: Any?) {
        val client = p0 as G1.d_2
        val completionSource = p1 as Z1.f_2
        val proxy = client.o() as G1.a_2
        val obtain = Parcel.obtain()
        obtain.writeInterfaceToken(proxy.c)
        P1.c_2.a
        val request = target as E1.k_2?
        if (request == null) {
            obtain.writeInt(0)
        } else {
            obtain.writeInt(1)
            request.writeToParcel(obtain, 0)
        }
        // Sent with code 1, flags 1 and no reply parcel; the parcel is recycled even if transact
        // throws, and the completion source is set only after transact returns.
        try {
            proxy.b.transact(1, obtain, null, 1)
        } finally {
            obtain.recycle()
        }
        completionSource.a(null)
    }

    override fun v(p0: y.j0_2) {
        // When T1.A_2.b() is false, the call reposts itself through the executor from m0.d_2.c and
        // returns, so the rest always runs where that check holds.
        if (!T1.A_2.b()) {
            m0.d_2.c((target as PreviewView).context).execute(D.p_2(27, this, p0))
            return
        }
        U1.h0_2.a("PreviewView", "Surface requested by Preview.")
        val camera = p0.d

        (target as PreviewView).c0 = camera.j()

        val transformation = (target as PreviewView).b0
        val cropRect = camera.j().h()
        Rational(cropRect.width(), cropRect.height())
        synchronized(transformation) {
            transformation.b = cropRect
        }

        p0.b(m0.d_2.c((target as PreviewView).context), E.c0_2(this, camera, p0, 4))

        val previewView = target as PreviewView
        val implementation = previewView.S
        val mode = previewView.R
        // The implementation is replaced when it is not a U.t_2 or when PreviewView.b says the
        // request needs the other mode; b then picks U.u_2 (i false, fresh AtomicReference) or
        // U.t_2.
        if (implementation !is U.t_2 || PreviewView.b(p0, mode)) {
            if (PreviewView.b(p0, previewView.R)) {
                val streamingImpl = U.u_2(previewView, previewView.U_3)
                streamingImpl.i = false
                streamingImpl.k = AtomicReference()
                previewView.S = streamingImpl
            } else {
                previewView.S = U.t_2(previewView, previewView.U_3)
            }
        }

        // The surface info is published in a0 and given to the camera's a().b before the surface
        // goes to the implementation.
        val surfaceInfo = U.d_2(camera.j(), previewView.W_3, previewView.S)
        previewView.a0.set(surfaceInfo)
        camera.a().b(m0.d_2.c(previewView.context), surfaceInfo)
        previewView.S.e(p0, E.c0_2(this, surfaceInfo, camera, 5))
        // T is added only when absent, so repeated requests do not add it twice.
        if (previewView.indexOfChild(previewView.T) == -1) {
            previewView.addView(previewView.T)
        }
    }

    @Throws(IOException::class)
    fun performRequest(graphRequest: E.s0_2): E.J_2 {
        val backend = target as n1.b_2
        val url = graphRequest.S as URL
        T1.z4_2.a("CctTransportBackend", "Making request to: %s", url)
        val connection = url.openConnection() as HttpURLConnection
        connection.setConnectTimeout(30 * 1000)
        // The connect timeout is fixed at 30000 ms; the read timeout comes from backend.g.
        connection.setReadTimeout(backend.g)
        connection.setDoOutput(true)
        // Redirects are not followed so the caller receives the Location header itself.
        connection.setInstanceFollowRedirects(false)
        connection.setRequestMethod("POST")
        connection.setRequestProperty("User-Agent", "datatransport/2.3.3 android/")
        connection.setRequestProperty("Content-Encoding", "gzip")
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("Accept-Encoding", "gzip")
        // The API key header is sent only when U is non-null.
        val apiKey = graphRequest.U as String?
        if (apiKey != null) {
            connection.setRequestProperty("X-Goog-Api-Key", apiKey)
        }
        val logTag = "TransportRuntime.CctTransportBackend"
        try {
            connection.getOutputStream().use { outputStream ->
                GZIPOutputStream(outputStream).use { gZIPOutputStream ->
                    val encoder = backend.a.target as F2.d_2
                    val encoderContext = F2.e(BufferedWriter(OutputStreamWriter(gZIPOutputStream)), encoder.a, encoder.b, encoder.c, encoder.d)
                    encoderContext.e(graphRequest.T as o1.i)
                    encoderContext.g()
                    // The writer is flushed into the gzip stream before use closes it, which
                    // finishes the gzip data and then closes the connection stream.
                    encoderContext.b.flush()
                }
            }
        } catch (e2: ConnectException) {
            Log.e(logTag, "Couldn't open connection, returning with 500", e2)
            return E.J_2(500, null, 0L)
        } catch (e3: UnknownHostException) {
            Log.e(logTag, "Couldn't open connection, returning with 500", e3)
            return E.J_2(500, null, 0L)
        } catch (e4: D2.b_2) {
            Log.e(logTag, "Couldn't encode request, returning with 400", e4)
            return E.J_2(400, null, 0L)
        } catch (e4: IOException) {
            Log.e(logTag, "Couldn't encode request, returning with 400", e4)
            return E.J_2(400, null, 0L)
        }
        // Failures while reading the status or response body are not caught here and propagate as
        // IOException.
        val responseCode = connection.getResponseCode()
        Log.i(logTag, D1.d_2.g(responseCode, "Status Code: "))
        Log.i(logTag, "Content-Type: " + connection.getHeaderField("Content-Type"))
        Log.i(logTag, "Content-Encoding: " + connection.getHeaderField("Content-Encoding"))
        if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            return E.J_2(responseCode, URL(connection.getHeaderField("Location")), 0L)
        }
        if (responseCode != 200) {
            return E.J_2(responseCode, null, 0L)
        }
        connection.getInputStream().use { inputStream ->
            val responseStream = if ("gzip" == connection.getHeaderField("Content-Encoding")) GZIPInputStream(inputStream) else inputStream
            responseStream.use { stream ->
                val nextRequestMillis = o1.m_2.a(BufferedReader(InputStreamReader(stream))).a
                return E.J_2(responseCode, null, nextRequestMillis)
            }
        }
    }

    /**
     * Items come from the old list T and the new list U; two nulls count as the same, exactly one
     * null throws AssertionError, and two Tasks are compared with equals.
     */
    fun areItemsSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val diffSource = target as X0.c_2
        val item = (diffSource.T as List<*>).get(oldItemPosition)
        val item2 = (diffSource.U as List<*>).get(newItemPosition)
        if (item != null && item2 != null) {
            (diffSource.V as X0.e).b.T
            return (item as Task).equals(item2 as Task)
        }
        if (item != null || item2 != null) {
            throw AssertionError()
        }
        return true
    }

    fun areContentsSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val diffSource = target as X0.c_2
        val item = (diffSource.T as List<*>).get(oldItemPosition)
        val item2 = (diffSource.U as List<*>).get(newItemPosition)
        if (item != null && item2 != null) {
            (diffSource.V as X0.e).b.T
            // Two Tasks match when their ids are equal; below, exactly one null yields false
            // instead of throwing.
            return (item as Task).id == (item2 as Task).id
        }
        return item == null && item2 == null
    }

    fun assertPairValid(oldItemPosition: Int, newItemPosition: Int) {
        val diffSource = target as X0.c_2
        val item = (diffSource.T as List<*>).get(oldItemPosition)
        val item2 = (diffSource.U as List<*>).get(newItemPosition)
        // Returns nothing; the only effect is AssertionError when either item is null.
        if (item == null || item2 == null) {
            throw AssertionError()
        }
        (diffSource.V as X0.e).b.T
    }
}
