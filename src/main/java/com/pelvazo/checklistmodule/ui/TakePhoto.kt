/*
 * Shows a CameraX preview, captures a JPEG into the app's files/images directory, then turns the
 * picture upright, stamps the local time on it, halves its size and returns the new file's path as
 * the activity result under EXTRA_PHOTO_PATH. onCreate waits for the camera provider and calls
 * bindPreview on the main thread. bindPreview binds the preview, analysis and capture use cases
 * and wires the capture button. A saved capture calls processAndCompressImage, which sets the
 * result and finishes. photoFile is set by the capture click and read by processAndCompressImage,
 * and the flash toggle needs camera, which is only set once a bind succeeds.
 */
package com.pelvazo.checklistmodule.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.text.format.DateFormat
import android.util.Log
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.Camera
import androidx.camera.core.CameraControl
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.exifinterface.media.ExifInterface
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.ListenableFuture
import com.pelvazo.checklistmodule.R
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Date
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class TakePhoto : AppCompatActivity() {

    /**
     * Null until the capture button creates the temp file. If processAndCompressImage runs while
     * it is null, the `!!` throws inside its try, and the activity finishes with RESULT_CANCELED.
     */
    private var photoFile: File? = null
    var mPreviewView: PreviewView? = null
    var captureImage: ImageView? = null
    /**
     * takePicture callbacks run on this single background thread. onDestroy shuts it down.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    private var lensFacing: Int = CameraSelector.LENS_FACING_FRONT
    var camera: Camera? = null
    var flashFlag = false
    var cameraControl: CameraControl? = null
    private var cameraProviderFuture: ListenableFuture<ProcessCameraProvider>? = null
    var cameraProvider: ProcessCameraProvider? = null
    var switchButton: ImageView? = null
    /**
     * Any extra value other than CAMERA_FRONT, including a missing extra, selects the back lens.
     */
    private var cameraType: String = CAMERA_BACK
    var cameraSelector: CameraSelector? = null
    var toggleFlash: ImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo)

        cameraProviderFuture = ProcessCameraProvider.getInstance(this)

        cameraType = intent.getStringExtra(EXTRA_CAMERA_TYPE) ?: CAMERA_BACK
        mPreviewView = findViewById(R.id.view_finder)
        captureImage = findViewById(R.id.imgCapture)
        switchButton = findViewById(R.id.switchCamera)
        toggleFlash = findViewById(R.id.toggleFlash)


        // If getting the provider or binding fails (no camera to bind), nothing is bound and the
        // capture button never gets a click listener.
        cameraProviderFuture!!.addListener({
            try {
                cameraProvider = cameraProviderFuture!!.get()
                cameraProvider?.let {
                    bindPreview(it)
                }
            } catch (e: Exception) {
                Log.e("Config", "Camera not available: ${e.message}")
            }
        }, ContextCompat.getMainExecutor(this))

        // The provider listener is posted through the main executor, so it runs after onCreate
        // returns. That means this value is already set when the first bindPreview reads it.
        lensFacing = if (cameraType == CAMERA_FRONT) {
            CameraSelector.LENS_FACING_FRONT
        } else {
            CameraSelector.LENS_FACING_BACK
        }

        // lensFacing is flipped before rebinding, and a failed bind does not flip it back. For
        // example, a failed front→back switch leaves BACK set, so the next tap tries FRONT again,
        // which is what the toast asks for. If the provider is not ready yet, the `!!` throws and
        // the same toast appears.
        switchButton!!.setOnClickListener {
            try {
                cameraProvider!!.unbindAll()
                lensFacing = if (lensFacing == CameraSelector.LENS_FACING_FRONT) {
                    CameraSelector.LENS_FACING_BACK
                } else {
                    CameraSelector.LENS_FACING_FRONT
                }

                bindPreview(cameraProvider!!)
            } catch (e: Exception) {
                // Binding fails if the phone does not support the other camera
                Log.d("TAG", "Wants front camera - SDK: ${Build.VERSION.SDK_INT}")
                Toast.makeText(
                    this,
                    "Switching between camera not supported.\nPlease switch back",
                    Toast.LENGTH_LONG
                ).show()
            }

        }

        // Before any successful bind, camera is null and the `!!` lands in the catch. The flag and
        // icon change before enableTorch is asked for the new state.
        toggleFlash!!.setOnClickListener {
            try {
                cameraControl = camera!!.cameraControl
                flashFlag = !flashFlag
                if (flashFlag) {
                    toggleFlash!!.setImageDrawable(resources.getDrawable(R.drawable.flash_on))
                } else {
                    toggleFlash!!.setImageDrawable(resources.getDrawable(R.drawable.flash_off))
                }
                cameraControl!!.enableTorch(flashFlag)
            } catch (e: Exception) {
                Toast.makeText(this, "Camera flash not supported.", Toast.LENGTH_LONG).show()
            }
        }
    }


    /**
     * Each call unbinds everything and builds a fresh ImageCapture. It also replaces the capture
     * button's listener, so clicks always use the most recently bound ImageCapture.
     */
    fun bindPreview(cameraProvider: ProcessCameraProvider) {
        cameraProvider.unbindAll()

        val preview = Preview.Builder()
            .build()

        // If building the selector throws, the other lens is tried once. A second failure
        // propagates to the caller's catch.
        try {
            cameraSelector = CameraSelector.Builder().requireLensFacing(lensFacing).build()
        } catch (e: Exception) {
            cameraProvider.unbindAll()
            lensFacing =
                if (lensFacing == CameraSelector.LENS_FACING_BACK) CameraSelector.LENS_FACING_FRONT
                else CameraSelector.LENS_FACING_BACK
            cameraSelector = CameraSelector.Builder().requireLensFacing(lensFacing).build()
        }

        val imageAnalysis = ImageAnalysis.Builder().build()
        // Rotation is read from the display at bind time, and the JPEG is saved at quality 80
        // before the later re-encode.
        val imageCapture = ImageCapture.Builder()
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
            .setTargetRotation(windowManager.defaultDisplay.rotation)
            .setJpegQuality(80)
            .build()

        preview.setSurfaceProvider(mPreviewView!!.surfaceProvider)
        // Throws when no camera matches the selector. The caller's catch handles it, and camera
        // keeps its previous value.
        camera = cameraProvider.bindToLifecycle(
            this as LifecycleOwner,
            cameraSelector!!,
            preview,
            imageAnalysis,
            imageCapture
        )

        captureImage!!.setOnClickListener {
            // Disabled against repeated captures. Both save callbacks end by finishing the
            // activity, so it is not re-enabled.
            captureImage!!.isEnabled = false

            try {
                //Create the tmp file
                val sdf = File(this.applicationContext.filesDir.toString() + "/images/")
                if (!sdf.exists())
                    sdf.mkdirs()

                // createTempFile adds random characters between prefix and suffix, so two clicks
                // in the same millisecond still get distinct files.
                photoFile = File.createTempFile(
                    "photo_${System.currentTimeMillis()}", ".jpg", sdf
                )

                if (photoFile == null) {
                    Toast.makeText(this, "Error occurred while creating the File", Toast.LENGTH_SHORT).show()
                    setResult(RESULT_CANCELED) // Set result as CANCELED
                    finish()
                    return@setOnClickListener
                }

            } catch (ex: IOException) {
                ex.printStackTrace()
                Toast.makeText(this, "Error occurred while creating the File", Toast.LENGTH_SHORT).show()
                setResult(RESULT_CANCELED)
                finish()
                return@setOnClickListener
            } catch (ex: InterruptedException) {
                ex.printStackTrace()
            }

            //Capture the Image
            val outputOption = ImageCapture.OutputFileOptions.Builder(photoFile!!).build()
            // The callbacks run on executor, not the main thread. That is why the error toast is
            // posted with runOnUiThread, and why processAndCompressImage runs off the UI thread.
            imageCapture.takePicture(
                outputOption, executor, object : ImageCapture.OnImageSavedCallback {
                    override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                        // The photo has been successfully saved.
                        processAndCompressImage()
                    }

                    override fun onError(error: ImageCaptureException) {
                        // There was an error capturing the photo.
                        runOnUiThread {
                            Toast.makeText(this@TakePhoto, "Photo capture failed: $error", Toast.LENGTH_SHORT).show()
                        }
                        error.printStackTrace()
                        // A failed capture still returns RESULT_OK, but with an empty path, so
                        // callers tell failure apart by the empty EXTRA_PHOTO_PATH.
                        val returnIntent = Intent().apply { putExtra(EXTRA_PHOTO_PATH, "") }
                        setResult(RESULT_OK, returnIntent)
                        finish()
                    }
                }
            )
        }
    }

    /**
     * Only REQUEST_TAKE_PHOTO with RESULT_OK leads to processing. Any other pair cancels and
     * finishes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d("TAG", "PHOTO: Result Code: $resultCode RequestCode: $requestCode")

        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK)
            processAndCompressImage()
        else {
            val returnIntent = Intent()
            setResult(Activity.RESULT_CANCELED, returnIntent)
            finish()
        }
    }


    /**
     * Same branching as onActivityResult, but keyed on a boolean instead of a request and result
     * code.
     */
    private fun handlePictureResult(isSuccessful: Boolean) {
        if (isSuccessful)
            processAndCompressImage()
        else {
            val returnIntent = Intent()
            setResult(Activity.RESULT_CANCELED, returnIntent)
            finish()
        }
    }

    /**
     * Every path ends in finish(). Success returns the new file's path, and any exception returns
     * RESULT_CANCELED with no extras.
     */
    internal fun processAndCompressImage() {
        try {
            val sdf = File(this.applicationContext.filesDir.toString() + "/images/")
            val localTimeStamp = DateFormat.format("yyyy-MM-dd HH:mm:ss", Date()).toString()
            // Written into the same images directory that the capture click creates.
            val photoCompressed: File =
                File.createTempFile("photo_${System.currentTimeMillis()}", ".jpg", sdf)

            // CameraX leaves the turn in the file's EXIF orientation, which decoding ignores and the
            // JPEG written below drops, so the pixels are turned upright before the stamp.
            val degrees = ExifInterface(photoFile!!.absolutePath).rotationDegrees.toFloat()
            val localDuoImage = BitmapFactory.decodeFile(photoFile!!.absolutePath).let {
                // Turning the pixels swaps the sides when needed. For example, a 4000×3000 decode
                // with 90 degrees becomes 3000×4000.
                Bitmap.createBitmap(it, 0, 0, it.width, it.height, Matrix().apply { postRotate(degrees) }, true)
            }
            // Canvas needs a mutable bitmap. RGB_565 uses 2 bytes per pixel and has no alpha
            // channel.
            val bmp = localDuoImage.copy(Bitmap.Config.RGB_565, true)

            val paint = Paint()
            paint.color = Color.YELLOW
            paint.textSize = 100.00f
            val canvas = Canvas(bmp)
            // The baseline sits at (100, 100) in full-size pixels with text size 100. After
            // halving, the stamp appears at about (50, 50) with a size of about 50.
            canvas.drawText(localTimeStamp, 100f, 100f, paint)

            val width: Int = localDuoImage.getWidth()
            val height: Int = localDuoImage.getHeight()

            // Compress the bitmap
            val compressedBitmap = Bitmap.createScaledBitmap(bmp, width / 2, height / 2, true)

            val outStream = FileOutputStream(photoCompressed)
            // The re-encode uses quality 100, so the size saving comes from the halved dimensions.
            compressedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream)
            outStream.close()

            // Recycled only after the compressed JPEG is written and the stream closed. An
            // exception earlier skips these calls.
            localDuoImage.recycle()
            bmp.recycle()
            compressedBitmap.recycle()

            // Remove the uncompressed original
            photoFile?.delete()
            Log.e("Config", "Photo Taken: ${photoCompressed.absolutePath}")
            val returnIntent = Intent().apply { putExtra(EXTRA_PHOTO_PATH, photoCompressed.absolutePath) }
            setResult(Activity.RESULT_OK, returnIntent)
        } catch (e: Exception) {
            Log.e("Config", "Error processing image: ${e.message}")
            setResult(Activity.RESULT_CANCELED)
        } finally {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // shutdown lets already queued callbacks finish but accepts no new tasks.
        executor.shutdown()
    }

    /**
     * Returns an explicit cancel before the default back handling finishes the activity.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED)
        super.onBackPressed()
    }

    companion object {
        /**
         * The request code that onActivityResult requires before processing.
         */
        const val REQUEST_TAKE_PHOTO = 1001
        const val CAMERA_BACK = "Back"
        const val CAMERA_FRONT = "Front"
        const val EXTRA_CAMERA_TYPE = "cameraType"
        /**
         * The same key literal that TakeOcrCaptureCallback puts in its error result.
         */
        const val EXTRA_PHOTO_PATH = "filePath"
    }

}
