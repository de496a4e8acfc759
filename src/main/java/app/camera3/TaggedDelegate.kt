/*
 * Implements many single-method callback and converter interfaces in one class: the constructor
 * used sets kind and target, and most callbacks cast target to the type they need, so calling a
 * callback on an instance built for another role fails with a ClassCastException. Some instances
 * nest. The camera constructor wraps a kind-12 instance holding the JPEG metadata quirk, which
 * buildJpegImage reads through target.target, and kind 20 wraps a kind-21 instance that reset
 * reaches the same way. processImage routes a captured image by format to buildJpegImage or
 * convertYuvToJpeg and closes the image proxy afterwards, while decode runs Reed-Solomon
 * correction over the GenericGF stored in target.
 */
package app.camera3

import app.tasks.ui.TaskAdapter
import android.app.Activity
import android.content.Intent
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.util.Log
import android.util.Size
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.app.AppCompatDelegateImpl
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPresenter
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import androidx.arch.core.util.Function
import androidx.camera.core.ImageProxy
import androidx.camera.core.impl.utils.Exif
import androidx.camera.core.impl.utils.futures.AsyncFunction
import androidx.camera.core.impl.utils.futures.Futures
import androidx.camera.core.internal.compat.quirk.IncorrectJpegMetadataQuirk
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.exifinterface.media.ExifInterface
import androidx.fragment.app.FragmentManager
import camera.CameraInfoProvider
import com.google.android.material.behavior.SwipeDismissBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.common.util.concurrent.ListenableFuture
import com.google.zxing.common.reedsolomon.GenericGF
import com.google.zxing.common.reedsolomon.GenericGFPoly
import com.google.zxing.common.reedsolomon.ReedSolomonException
import com.pelvazo.android.tasks.ui.fragments.HomeFragment
import com.pelvazo.checklistmodule.ui.OverlayActivity
import com.pelvazo.checklistmodule.ui.TakeOcrActivity
import java.io.ByteArrayInputStream
import java.io.IOException
import java.lang.reflect.Type
import java.nio.ByteBuffer
import java.util.Arrays
import java.util.Objects
import java.util.Optional
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.Response
import app.login.NfcStateViewModel

/**
 * Callback and helper object whose behaviour is chosen by [kind]; [target] holds the object
 * it acts on, such as a menu owner, a dialog, a future, an image quirk or a Galois field. The home
 * screen's push collector (l) moved to HomePushCollector.
 */
class TaggedDelegate : r4.a_2, AsyncFunction<Any?, Any?>, Q3.e, ActivityResultCallback<Map<String, Boolean>>, Callback<Any?>, O4.e, Converter<ResponseBody, Optional<Any>>, z0.m_2, OnApplyWindowInsetsListener, MenuPresenter.Callback, g2.b_2, MenuBuilder.Callback {
    /**
     * With kind 12, target is the quirk lookup result cast to a nullable type. Any other kind
     * stores a fresh kind-12 instance built from the same provider, which buildJpegImage unwraps.
     */
    constructor(quirks: CameraInfoProvider, kind: Int) {
        this.kind = kind
        when (kind) {
            12 -> this.target = quirks.get(IncorrectJpegMetadataQuirk::class.java) as IncorrectJpegMetadataQuirk?
            else -> this.target = TaggedDelegate(quirks, 12)
        }
    }

    /**
     * Selects the role this instance plays. It is set once by every constructor and switched on by
     * onMenuItemSelected and onMenuModeChange.
     */
    @JvmField
    val kind: Int

    /**
     * The object the current role acts on. Its expected type depends on kind and is only checked
     * when a callback casts it.
     */
    @JvmField
    var target: Any? = null

    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    /**
     * Kind 18 starts with no target, 20 nests a kind-21 instance, 21 stores a new Z1.k_2, and
     * every other kind starts with an empty LinkedHashSet.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            18 -> this.target = null
            20 -> this.target = TaggedDelegate(21)
            21 -> this.target = Z1.k_2()
            else -> this.target = LinkedHashSet<Any?>()
        }
    }

    /**
     * Uses kind 8 and stores a C1.d_2 built around the given field, not the field itself.
     */
    constructor(text: EditText) {
        this.kind = 8
        this.target = C1.d_2(text)
    }

    /**
     * Delegates to the converter held in target and wraps its result, so a null conversion becomes
     * an empty Optional rather than a null return.
     */
    override fun convert(value: ResponseBody): Optional<Any> {
        @Suppress("UNCHECKED_CAST")
        return Optional.ofNullable((this.target as Converter<ResponseBody, Any>).convert(value))
    }

    /**
     * Redraws the activity's overlay view and re-initialises its drawing from the bitmap it
     * currently shows. The cast requires that drawable to be a BitmapDrawable.
     */
    override fun k() {
        val overlayActivity: OverlayActivity = this.target as OverlayActivity
        overlayActivity.overlayView!!.invalidate()
        val drawable = overlayActivity.overlayView!!.drawable
        val bitmap = (drawable as BitmapDrawable).bitmap
        overlayActivity.overlayView!!.setupDrawing(bitmap)
    }

    /**
     * Runs the Function in target synchronously and returns an already completed future. An
     * exception thrown by the function propagates out of apply instead of failing the future.
     */
    override fun apply(input: Any?): ListenableFuture<Any?> {
        @Suppress("UNCHECKED_CAST")
        return Futures.immediateFuture((this.target as Function<Any?, Any?>).apply(input))
    }

    /**
     * Only logs the message; the exception is not rethrown.
     */
    override fun c(e: Exception) {
        Log.e("TAG", "myImageFile ${e.message}")
    }

    /**
     * Creates the result object from the call, registers a kind-13 CameraInfoProvider wrapping it
     * with the call, and returns it right after registering.
     */
    override fun s(call: O4.t_2): Any {
        val future = O4.g_2(call)
        call.i(CameraInfoProvider(future, 13))
        return future
    }

    /**
     * Forwards the range to the listener of the TaskAdapter in target.
     */
    fun notifyRangeChanged(first: Int, second: Int) {
        (target as TaskAdapter).listener.onRangeChanged(first, second)
    }

    /**
     * Expects target to be a TaggedDelegate whose own target is a Z1.k_2, as the kind-20
     * constructor builds, and passes null to that object.
     */
    fun reset() {
        val delegate = target as TaggedDelegate
        (delegate.target as Z1.k_2).j(null)
    }

    /**
     * Corrects the Reed-Solomon code words in [received] in place, using [twoS]
     * error-correction code words.
     */
    @Throws(ReedSolomonException::class)
    fun decode(received: IntArray, twoS: Int) {
        // Only a trimmed copy is used for syndrome evaluation; corrections at the end are written
        // into received itself and indexed from its full length.
        var coefficients = received
        if (received.isEmpty()) {
            throw IllegalArgumentException()
        }
        val length = received.size
        // Leading zero coefficients are dropped, as for a polynomial
        if (length > 1 && received[0] == 0) {
            var firstNonZero = 1
            while (firstNonZero < length && received[firstNonZero] == 0) {
                firstNonZero++
            }
            // All-zero input collapses to the single zero coefficient, so [0, 0, 0] becomes [0].
            if (firstNonZero == length) {
                coefficients = intArrayOf(0)
            } else {
                val newLength = length - firstNonZero
                coefficients = IntArray(newLength)
                System.arraycopy(received, firstNonZero, coefficients, 0, newLength)
            }
        }
        val field = target as GenericGF
        val syndromeCoefficients = IntArray(twoS)
        var noError = true
        // Each syndrome is the polynomial evaluated at expTable[generatorBase + i]. Point 0 picks
        // the constant term, point 1 is the XOR of all coefficients, and any other point uses
        // Horner's rule with field multiplication.
        for (i in 0 until twoS) {
            val point = field.expTable[field.generatorBase + i]
            var evaluation: Int
            if (point == 0) {
                evaluation = coefficients[coefficients.size - 1]
            } else if (point == 1) {
                evaluation = 0
                for (coefficient in coefficients) {
                    evaluation = evaluation xor coefficient
                }
            } else {
                evaluation = coefficients[0]
                for (j in 1 until coefficients.size) {
                    evaluation = field.multiply(point, evaluation) xor coefficients[j]
                }
            }
            // Stored in reverse, so the first syndrome becomes the constant term under
            // GenericGFPoly's highest-degree-first order.
            syndromeCoefficients[twoS - 1 - i] = evaluation
            if (evaluation != 0) {
                noError = false
            }
        }
        // All syndromes being zero means the data already forms a valid code word, so received is
        // left unchanged.
        if (noError) {
            return
        }
        val syndrome = GenericGFPoly(field, syndromeCoefficients)
        if (twoS < 0) {
            throw IllegalArgumentException()
        }
        // Builds x^twoS as a leading 1 followed by twoS zeros.
        val monomialCoefficients = IntArray(twoS + 1)
        monomialCoefficients[0] = 1
        var r = GenericGFPoly(field, monomialCoefficients)
        var rLast = syndrome
        // Makes r the lower-degree polynomial, so the swap at the top of the loop starts the
        // division with x^twoS as dividend and the syndrome as divisor.
        if (r.degree >= rLast.degree) {
            val swap = r
            r = rLast
            rLast = swap
        }
        val zero = field.zero
        var t = field.one
        var tLast = zero
        // Euclidean algorithm on the syndrome polynomial
        while (true) {
            val swap = r
            r = rLast
            rLast = swap
            // Stops once the remainder's degree drops below twoS / 2. For twoS = 10 the stopping
            // degree is at most 4, the bound for correcting up to 5 errors.
            if (rLast.degree < twoS / 2) {
                break
            }
            if (rLast.isZero) {
                throw ReedSolomonException("r_{i-1} was zero")
            }
            // Inverse of the divisor's leading coefficient, reused for every quotient term of this
            // division.
            val dltInverse = field.inverse(rLast.getCoefficient(rLast.degree))
            var q = zero
            // Long division: each pass cancels r's leading term by subtracting
            // scale·x^degreeDiff·rLast and adds the same monomial to the quotient q.
            while (r.degree >= rLast.degree && !r.isZero) {
                val degreeDiff = r.degree - rLast.degree
                val scale = field.multiply(r.getCoefficient(r.degree), dltInverse)
                if (degreeDiff < 0) {
                    throw IllegalArgumentException()
                }
                val monomial: GenericGFPoly
                if (scale == 0) {
                    monomial = zero
                } else {
                    val monomialTerms = IntArray(degreeDiff + 1)
                    monomialTerms[0] = scale
                    monomial = GenericGFPoly(field, monomialTerms)
                }
                q = q.addOrSubtract(monomial)
                if (degreeDiff < 0) {
                    throw IllegalArgumentException()
                }
                val rLastField = rLast.field
                val shifted: GenericGFPoly
                if (scale == 0) {
                    shifted = rLastField.zero
                } else {
                    val rLastCoefficients = rLast.coefficients
                    val rLastLength = rLastCoefficients.size
                    // Multiplying by x^degreeDiff leaves degreeDiff trailing zero coefficients
                    // after the scaled ones, because coefficients run from the highest degree
                    // down.
                    val shiftedCoefficients = IntArray(degreeDiff + rLastLength)
                    for (k in 0 until rLastLength) {
                        shiftedCoefficients[k] = rLastField.multiply(rLastCoefficients[k], scale)
                    }
                    shifted = GenericGFPoly(rLastField, shiftedCoefficients)
                }
                r = r.addOrSubtract(shifted)
            }
            val tField = t.field
            val qField = q.field
            if (qField != tField) {
                throw IllegalArgumentException("GenericGFPolys do not have same GenericGF field")
            }
            val product: GenericGFPoly
            // Schoolbook product of q and t; in characteristic 2, summing partial products is XOR.
            if (!q.isZero && !t.isZero) {
                val qCoefficients = q.coefficients
                val qLength = qCoefficients.size
                val tCoefficients = t.coefficients
                val tLength = tCoefficients.size
                val productCoefficients = IntArray(qLength + tLength - 1)
                for (k in 0 until qLength) {
                    val qCoefficient = qCoefficients[k]
                    for (j in 0 until tLength) {
                        productCoefficients[k + j] = productCoefficients[k + j] xor qField.multiply(qCoefficient, tCoefficients[j])
                    }
                }
                product = GenericGFPoly(qField, productCoefficients)
            } else {
                product = qField.zero
            }
            // t becomes q·t + tLast, which converges to the error locator. Addition and
            // subtraction are the same operation in this field.
            val newT = product.addOrSubtract(tLast)
            // A remainder whose degree is not below the divisor's means the division failed to
            // reduce r.
            if (r.degree >= rLast.degree) {
                throw IllegalStateException("Division algorithm failed to reduce polynomial?")
            }
            tLast = t
            t = newT
        }
        // sigma is normalised so that its constant term is 1. A zero constant term cannot be
        // normalised and is reported as uncorrectable.
        val sigmaTildeAtZero = t.getCoefficient(0)
        if (sigmaTildeAtZero == 0) {
            throw ReedSolomonException("sigmaTilde(0) was zero")
        }
        // Scaling the locator and the evaluator by the same inverse keeps the ratio used for the
        // magnitudes unchanged.
        val inverse = field.inverse(sigmaTildeAtZero)
        val sigma = t.multiply(inverse)
        val omega = rLast.multiply(inverse)
        val numErrors = sigma.degree
        val errorLocations: IntArray
        // A single-error locator is 1 + X·x, so its x coefficient is the location itself and no
        // root search is needed.
        if (numErrors == 1) {
            errorLocations = intArrayOf(sigma.getCoefficient(1))
        } else {
            errorLocations = IntArray(numErrors)
            var found = 0
            var i = 1
            // Tries each nonzero field element in turn; every root i yields location inverse(i),
            // and the search ends once numErrors roots are found.
            while (i < field.size && found < numErrors) {
                if (sigma.evaluateAt(i) == 0) {
                    errorLocations[found] = field.inverse(i)
                    found++
                }
                i++
            }
            // Fewer roots than the locator's degree means more errors occurred than twoS code
            // words can correct.
            if (found != numErrors) {
                throw ReedSolomonException("Error locator degree does not match number of roots")
            }
        }
        val errorCount = errorLocations.size
        val errorMagnitudes = IntArray(errorCount)
        // Forney's formula: the magnitude is omega(X⁻¹) divided by the product over every other j
        // of (1 + Xj·X⁻¹).
        for (i in 0 until errorCount) {
            val xiInverse = field.inverse(errorLocations[i])
            var denominator = 1
            for (j in 0 until errorCount) {
                if (i != j) {
                    val term = field.multiply(errorLocations[j], xiInverse)
                    // The bit expression computes term XOR 1, which is 1 + term in this field. For
                    // example, 6 gives 7 and 7 gives 6.
                    denominator = field.multiply(denominator, if ((term and 1) == 0) term or 1 else term and 1.inv())
                }
            }
            val magnitude = field.multiply(omega.evaluateAt(xiInverse), field.inverse(denominator))
            errorMagnitudes[i] = magnitude
            // With a nonzero generator base, each magnitude is further multiplied by X⁻¹.
            if (field.generatorBase != 0) {
                errorMagnitudes[i] = field.multiply(magnitude, xiInverse)
            }
        }
        // Each location is a power of the generator. Its log is the degree counted back from the
        // last index, so with 20 code words and log 3, entry 19 − 3 = 16 is XORed with its
        // magnitude.
        for (i in errorLocations.indices) {
            val lastIndex = received.size - 1
            val location = errorLocations[i]
            if (location == 0) {
                throw IllegalArgumentException()
            }
            val position = lastIndex - field.logTable[location]
            if (position < 0) {
                throw ReedSolomonException("Bad error location")
            }
            received[position] = received[position] xor errorMagnitudes[i]
        }
    }

    fun onCaptureError(exception: y.P_2?) {
        val error = "Photo capture failed: $exception"
        // Shows the failure in a toast, then finishes the TakeOcrActivity with RESULT_OK and an
        // empty filePath extra rather than a cancel code.
        val activity: Activity = this.target as TakeOcrActivity
        Toast.makeText(activity, error, Toast.LENGTH_SHORT).show()
        exception!!.printStackTrace()
        val intent = Intent()
        intent.putExtra("filePath", "")
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }

    /**
     * A successful HTTP status completes the object in target with the body, which may be null.
     * Any other status completes it exceptionally with B2.n_2(response).
     */
    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
        val isSuccessful = response.isSuccessful
        val future = target as O4.g_2
        if (isSuccessful) {
            future.complete(response.body())
        } else {
            future.completeExceptionally(B2.n_2(response))
        }
    }

    /**
     * Retrofit network or conversion failures complete the same object exceptionally with the
     * thrown error.
     */
    override fun onFailure(call: Call<Any?>, throwable: Throwable) {
        (target as O4.g_2).completeExceptionally(throwable)
    }

    override fun onApplyWindowInsets(
        view: View,
        insets: WindowInsetsCompat
    ): WindowInsetsCompat {
        // Replaces the edge-to-edge callback on every inset change. The old callback is removed
        // first, so stale insets are not applied alongside the new ones, and the contains check
        // avoids adding the new one twice.
        val bsh = target as BottomSheetDialog
        val existingInsets = bsh.edgeToEdgeCallback
        if (existingInsets != null) {
            bsh.behavior.callbacks.remove(existingInsets)
        }
        bsh.edgeToEdgeCallback = BottomSheetDialog.EdgeToEdgeCallback(bsh.bottomSheet, insets)
        bsh.edgeToEdgeCallback.setWindow(bsh.window)
        val callbacks = bsh.behavior.callbacks
        if (!callbacks.contains(bsh.edgeToEdgeCallback)) {
            callbacks.add(bsh.edgeToEdgeCallback)
        }
        // The insets are returned unconsumed.
        return insets
    }

    /**
     * Lets the AppCompat delegate close its action menu for the given menu; allMenusAreClosing is
     * not used.
     */
    override fun onCloseMenu(
        menu: MenuBuilder,
        allMenusAreClosing: Boolean
    ) {
        (this.target as AppCompatDelegateImpl).checkCloseActionMenu(menu)
    }

    /** Reports the opened sub menu to the window callback as the support action bar's menu (feature 108). */
    override fun onOpenSubMenu(subMenu: MenuBuilder): Boolean {
        val delegate = this.target as AppCompatDelegateImpl
        val callback = delegate.mWindow.callback
        // A missing window callback is skipped, but true is returned either way.
        callback?.onMenuOpened(108, subMenu)
        return true
    }

    /**
     * Returns the stored Type; a target of any other type fails the cast.
     */
    override fun h(): Type {
        return this.target as Type
    }

    /**
     * When the behavior allows it, dismisses the view without animation by shifting it one width
     * sideways and making it transparent. Layout direction 1 is right-to-left. Direction 0 moves
     * the view right in left-to-right layouts and left in right-to-left ones, direction 1 does the
     * reverse, and any other direction moves it right.
     */
    override fun i(view: View): Boolean {
        val behavior = this.target as SwipeDismissBehavior<*>
        if (behavior.canSwipeDismissView(view)) {
            val layoutDirection = view.layoutDirection
            var isRtl = false
            if (layoutDirection == 1) {
                isRtl = true
            }
            val direction = behavior.swipeDirection
            var swipedOffScreen = false
            if (direction == 0 && isRtl) {
                swipedOffScreen = true
            } else if (direction != 1) {
                swipedOffScreen = false
            } else if (!isRtl) {
                swipedOffScreen = true
            }
            val i = if (swipedOffScreen) -view.width else view.width
            view.offsetLeftAndRight(i)
            view.alpha = 0f.toFloat()
            return true
        } else {
            return false
        }
    }

    override fun onMenuItemSelected(
        menu: MenuBuilder,
        item: MenuItem
    ): Boolean {
        // Only kind 28 handles items. It reaches the Toolbar through the ActionMenuView's click
        // listener and returns true at the first menu provider whose p() returns true. Other
        // kinds, a missing listener, or no such provider return false; the selected item itself is
        // never passed on.
        when (kind) {
            28 -> {
                val clickListener = (target as ActionMenuView).mOnMenuItemClickListener
                if (clickListener != null) {
                    val list = ((clickListener as CameraInfoProvider).target as Toolbar).mMenuHostHelper.mMenuProviders as CopyOnWriteArrayList<*>

                    for (m in list) {
                        if ((m as K0.J_2).a.p()) {
                            return true
                        }
                    }

                    return false
                } else {
                    return false
                }
            }

            else -> {
                return false
            }
        }
    }

    override fun onActivityResult(result: Map<String, Boolean>) {
        // Keys and values come from the same map, so the permission array and the grant array line
        // up index by index.
        val permissions = result.keys.toTypedArray()
        val resultValues = ArrayList(result.values)

        val grantValues = IntArray(resultValues.size)
        for (i in 0 until resultValues.size) {
            // true becomes 0 and false becomes −1, matching PackageManager's granted and denied
            // codes.
            grantValues[i] = if (resultValues[i]) { 0 } else { -1 }
        }
        val fm = target as FragmentManager
        // Results are matched in launch order: the oldest pending request is removed and its
        // fragment is looked up by mWho. A missing request or fragment only logs a warning.
        val permissionRequest = fm.mLaunchedFragments.pollFirst()
        if (permissionRequest == null) {
            Log.w(
                "FragmentManager",
                "No permissions were requested for $this"
            )
        } else {
            val who = permissionRequest.mWho
            val fragment = fm.mFragmentStore.findFragmentByWho(who)
            if (fragment == null) {
                Log.w(
                    "FragmentManager",
                    "Permission request result delivered for unknown Fragment $who"
                )
            } else {
                fragment.onRequestPermissionsResult(permissionRequest.mRequestCode, permissions, grantValues)
            }
        }
    }

    override fun onMenuModeChange(menu: MenuBuilder) {
        // Kind 28 forwards to the ActionMenuView's own menu builder callback when one is set. Any
        // other kind treats target as a Toolbar and, unless its overflow menu is showing, calls
        // t() on each menu provider's a.
        when (kind) {
            28 -> {
                (target as ActionMenuView).mMenuBuilderCallback?.onMenuModeChange(menu)
            }
            else -> {
                val toolbar = target as Toolbar
                val presenter = toolbar.mMenuView.mPresenter
                if (presenter == null || !presenter.isOverflowMenuShowing) {
                    val iterator = (toolbar.mMenuHostHelper.mMenuProviders as CopyOnWriteArrayList<*>).iterator()
                    while (iterator.hasNext()) {
                        val fragmentManager = (iterator.next() as K0.J_2).a
                        fragmentManager.t()
                    }
                }
            }
        }
    }

    @Throws(Exception::class)
    fun processImage(input: Any?): Any? {
        // Dispatches by format: 256 and 4101 keep the encoded bytes through buildJpegImage, 35 is
        // re-encoded by convertYuvToJpeg, and any other format throws. The finally block closes
        // the image proxy on every path, including after an exception.
        val capturedImage = input as D.b_2
        val packet = capturedImage.a
        return try {
            val format = packet.c
            when (format) {
                256 -> buildJpegImage(capturedImage, format)
                4101 -> buildJpegImage(capturedImage, format)
                35 -> convertYuvToJpeg(capturedImage)
                else -> throw IllegalArgumentException("Unexpected format: $format")
            }
        } finally {
            (packet.a as ImageProxy).close()
        }
    }

    fun buildJpegImage(
        image: D.b_2,
        format: Int
    ): N.b_2 {
        val packet = image.a
        val imageProxy = packet.a as ImageProxy
        // Reads the quirk from the nested kind-12 instance, so this must run on an instance built
        // by the camera constructor with a kind other than 12.
        val quirk = (target as TaggedDelegate).target as IncorrectJpegMetadataQuirk?
        var byteArray: ByteArray
        if (quirk == null) {
            val byteBuffer: ByteBuffer = imageProxy.planes[0].buffer
            val allPlBytList: ByteArray = ByteArray(byteBuffer.capacity())
            // Rewinding makes the copy start at byte 0, whatever position the buffer was left at.
            byteBuffer.rewind()
            byteBuffer.get(allPlBytList)
            byteArray = allPlBytList
        } else {
            val byteBuffer: ByteBuffer = imageProxy.planes[0].buffer
            val byteBufferSize = byteBuffer.capacity()
            byteArray = ByteArray(byteBufferSize)
            byteBuffer.rewind()
            byteBuffer.get(byteArray)
            var jpegStart = 0
            var searchOffset = 2
            var markerOffset = 2
            // Walks the marker segments up to the start-of-scan marker; where none is found,
            // the data is cut to begin at the next start-of-image marker, if there is one.
            while (true) {
                if (markerOffset + 4 <= byteBufferSize && byteArray[markerOffset] == (-1).toByte()) {
                    if (byteArray[markerOffset + 1] != (-38).toByte()) {
                        // The segment length is big-endian and counts its own two length bytes. A
                        // segment at offset 2 with length bytes 0 and 16 moves the walk to 2 + 16
                        // + 2 = 20.
                        val segmentLen = ((byteArray[markerOffset + 2].toInt() and
                            255) shl 8) or (byteArray[markerOffset + 3].toInt() and
                            255)
                        markerOffset += (segmentLen + 2)
                        continue
                    }
                } else {
                    while (true) {
                        val nextOffset = searchOffset + 1
                        if (nextOffset > byteBufferSize) {
                            jpegStart = -1
                            break
                        }
                        if (byteArray[searchOffset] == (-1).toByte() && byteArray[nextOffset] == (-40).toByte()) {
                            jpegStart = searchOffset
                            break
                        }
                        searchOffset = nextOffset
                    }
                    if (jpegStart == -1) {
                        break
                    }
                }
                // Reached at the start-of-scan marker with jpegStart still 0, which only cuts the
                // copy to the buffer's limit, or after finding a later start-of-image marker.
                byteArray = Arrays.copyOfRange(byteArray, jpegStart, byteBuffer.limit())
                break
            }
        }
        val exif = packet.b
        // Exif must be present, or requireNonNull throws a NullPointerException. The remaining
        // metadata is passed through unchanged.
        Objects.requireNonNull(exif)
        val imageSize = packet.d
        val sensorToBufferTransformMatrix = packet.g
        val captureResult = packet.h
        val rect = packet.e
        val rotationDegrees = packet.f
        val inputImageInfo: N.b_2 = N.b_2(
            byteArray,
            exif,
            format,
            imageSize,
            rect,
            rotationDegrees,
            sensorToBufferTransformMatrix,
            captureResult
        )
        return inputImageInfo
    }

    companion object {
        @JvmStatic
        @Throws(y.P_2::class)
        fun convertYuvToJpeg(image: D.b_2): N.b_2 {
            val packet = image.a
            val cropRect: Rect = packet.e
            // Encodes the cropped image to JPEG, then reads Exif back from those bytes. Either
            // failure is rethrown as y.P_2 with its cause kept.
            val jpeg: ByteArray = try {
                T1.F2_2.c(packet.a as ImageProxy, cropRect, image.b, packet.f)
            } catch (e: M.a_2) {
                throw y.P_2("Failed to encode the image to JPEG.", e)
            }
            val exif: Exif = try {
                val inputStream: ByteArrayInputStream = ByteArrayInputStream(jpeg)
                Exif(ExifInterface(inputStream))
            } catch (e: IOException) {
                throw y.P_2("Failed to extract Exif from YUV-generated JPEG", e)
            }
            // The bytes are already cropped, so the size and rect start at the origin. A crop of
            // (100, 50, 740, 530) gives 640×480 and the rect (0, 0, 640, 480).
            val rotatedCropSize: Size = Size(cropRect.width(), cropRect.height())
            val finalCropRect: Rect = Rect(0, 0, cropRect.width(), cropRect.height())
            // Copies the sensor-to-buffer matrix and shifts it by the crop offset so it maps into
            // the cropped image. The result is reported as format 256 because the bytes are now
            // JPEG.
            val matrix: Matrix = Matrix(packet.g)
            matrix.postTranslate(-cropRect.left.toFloat(), -cropRect.top.toFloat())
            return N.b_2(jpeg, exif, 256, rotatedCropSize, finalCropRect, packet.f, matrix, packet.h)
        }
    }
}
