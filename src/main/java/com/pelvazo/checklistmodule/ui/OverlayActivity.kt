/*
 * Lets the user draw markings over a background image and saves the marked picture as a file.
 * onCreate shows the optional "questionText" and resolves "imagePath", a "dir/filename" pair, to a
 * local file under external storage. When that file is missing it downloads the image with Picasso
 * from the configured base URL. Either way the loaded bitmap goes to
 * DrawableImageView.setupDrawing so drawing happens on top of it. Submit reads the view's drawing
 * cache, scales it down by a size-based percentage, writes it under filesDir/images and returns
 * the path as "overlayImage" with RESULT_OK; a write failure returns RESULT_CANCELED.
 */
package com.pelvazo.checklistmodule.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.pelvazo.checklistmodule.R
import com.pelvazo.checklistmodule.helper.DrawableImageView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import java.io.File
import java.io.FileOutputStream

class OverlayActivity : AppCompatActivity() {
    /**
     * Drawing surface holding the background bitmap and the user's markings.
     */
    private lateinit var mOverlayImagePad: DrawableImageView
    /**
     * Set on submit to the written output file whose path is returned.
     */
    private var imageOverlay: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_overlay_image)
        mOverlayImagePad = findViewById<View>(R.id.image_overlay_pad) as DrawableImageView

        val txtInstructions = findViewById<TextView>(R.id.txtInstruction)
        val submit = findViewById<Button>(R.id.submit)
        val clear = findViewById<Button>(R.id.clear)

        // Enabled here so submit can read the background and the markings together as one bitmap.
        mOverlayImagePad.isDrawingCacheEnabled = true
        // Read once at creation; submit also checks the live markingStatus, so either one being
        // true allows saving.
        val hasMarkings = mOverlayImagePad.markingStatus
        val i = intent

        if (i.hasExtra("questionText"))
        {
            txtInstructions.text = intent.getStringExtra("questionText")
        }

        if(i.getStringExtra("imagePath") != null)
        {
            val imagePath = i.getStringExtra("imagePath")
            // Example: "checks/photo.png" splits into ["checks","photo.png"]; only the first two
            // parts are used, as directory and filename, and trailing empty parts from a trailing
            // slash are dropped.
            val image_info = imagePath!!.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            Log.d("Image OPTIONS", imagePath)
            val image_dir = image_info[0]
            val image_filename = image_info[1]

            val strPath = Environment.getExternalStorageDirectory().absolutePath + "/Android/data/com.pelvazo.tasks.checklist/$image_dir"

            val path = File(strPath)
            val image = File(path, image_filename)

            if(image.exists())
            {
                Log.d("TAG", "Overlay image exists")
                setBackground(image)
            }
            else
            {
                // With no local copy the image is fetched from the base URL under static/images,
                // using the full imagePath.
                val url = com.pelvazo.android.tasks.config.AppConfig.baseUrl("https://testing.example/") + "static/images/$imagePath"

                Log.d("TAG", "Overlay URL: $url")

                // Only on success is the bitmap read back out of the view's drawable to start
                // drawing; on error the failure is only logged.
                Picasso.get()
                    .load(url)
                    .into(mOverlayImagePad, object : Callback {
                        override fun onSuccess() {
                            mOverlayImagePad.invalidate()
                            // take the loaded bitmap to draw on it
                            val drawable = mOverlayImagePad.drawable as BitmapDrawable
                            val bitmap = drawable.bitmap
                            // initialize drawing engine
                            mOverlayImagePad.setupDrawing(bitmap)
                        }

                        override fun onError(e: Exception) {
                            Log.e("TAG", "myImageFile " + e.message)
                        }
                    })
            }
        }
        clear.setOnClickListener {
            // Removes the markings drawn on the pad.
            mOverlayImagePad.clear()
        }

        submit.setOnClickListener {
            // Without markings submit does nothing and the activity stays open.
            if (hasMarkings || mOverlayImagePad.markingStatus) {
                // get bitmap image with background and marking on it
                val b = mOverlayImagePad.drawingCache

                // Calculation of the percentage for the size of the image once it is scaled
                val percentage = getPercentage(b)

                // Example: a 3000x1500 cache gets 50%, giving 1500x750; integer division truncates
                // any fraction.
                var newWidth = b.width * percentage / 100
                var newHeight = b.height * percentage / 100
                // Scaling works on a mutable ARGB_8888 copy, kept apart from the view's
                // drawing-cache bitmap.
                val b2 = b.copy(Bitmap.Config.ARGB_8888, true)
                val newImage = Bitmap.createScaledBitmap(b2, newWidth, newHeight, false)
                // Output folder in app-internal storage, created on first use.
                val direct = File(applicationContext.filesDir.toString() + "/images/")
                if (!direct.exists()) {
                    direct.mkdirs()
                }
                try {
                    val millis = System.currentTimeMillis()
                    // The millisecond prefix plus createTempFile's own generated suffix keeps
                    // names distinct.
                    imageOverlay = File.createTempFile("overlay_$millis", ".jpg", direct)
                    if (imageOverlay == null) {
                        Toast.makeText(
                            this@OverlayActivity,
                            "Error occurred while creating the File",
                            Toast.LENGTH_SHORT
                        ).show()
                        setResult(Activity.RESULT_CANCELED)
                        finish()
                    }
                    // use closes the stream even if compress throws; the exception then goes to
                    // the catch below.
                    FileOutputStream(imageOverlay!!).use { out ->
                        newImage.compress(Bitmap.CompressFormat.PNG, 100, out)
                        out.flush()
                    }
                } catch (e: Exception) {
                    // Any failure while creating or writing the file ends the activity as
                    // cancelled without a path.
                    Log.e("TAG", "Exception: ", e)
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                    return@setOnClickListener
                }
                val data = Intent()
                // The caller receives the saved file's absolute path under "overlayImage".
                data.putExtra("overlayImage", imageOverlay!!.absolutePath)
                setResult(Activity.RESULT_OK, data)
                finish()
            }
        }
    }


    /**
     * Same load-then-setupDrawing sequence as the download path, but from the local file.
     */
    private fun setBackground(myImageFile: File) {
        Log.d("TAG", "myImageFile " + myImageFile.absolutePath)
        Picasso.get()
            .load(myImageFile)
            .into(mOverlayImagePad, object : Callback {
                override fun onSuccess() {
                    mOverlayImagePad.invalidate()
                    // take the loaded bitmap to draw on it
                    val drawable = mOverlayImagePad.drawable as BitmapDrawable
                    val bitmap = drawable.bitmap
                    // initialize drawing engine
                    mOverlayImagePad.setupDrawing(bitmap)
                }

                override fun onError(e: Exception?) {
                    Log.e("TAG", "myImageFile " + e?.message)
                }
            })
    }

    companion object {
        // Retrieve the percentage value for the image scale
        private fun getPercentage(b: Bitmap): Int {
            // Checked largest first on either side: 9000x100 gives 30, 6000x100 gives 40, 2500x100
            // gives 50, and anything up to 2000 on both sides gives 60.
            val percentage = if (b.height > 8000 || b.width > 8000) {
                30
            } else if (b.height > 5000 || b.width > 5000) {
                40
            } else if (b.height > 2000 || b.width > 2000) {
                50
            } else {
                60
            }
            return percentage
        }
    }
}
