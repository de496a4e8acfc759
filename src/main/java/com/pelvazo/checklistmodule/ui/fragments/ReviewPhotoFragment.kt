/*
 * Shows the photo named by the "filePath" argument and lets the user replace it with a new shot
 * from TakePhoto or delete the file. A leading "photo:" marker is stripped before the file is
 * opened and recorded in `prefix`. `path` adds the marker back each time the new location is
 * written into the fragment's arguments, so readers of those arguments get the same format that
 * came in. The cameraFacing argument is passed to TakePhoto so a retake uses it. All views, the
 * result launcher and the listeners are set up in onCreateView.
 */
package com.pelvazo.checklistmodule.ui.fragments

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.pelvazo.checklistmodule.R
import com.pelvazo.checklistmodule.ui.TakePhoto
import java.io.File

class ReviewPhotoFragment : Fragment() {
    private var imageView: ImageView? = null
    private var btnDelete: Button? = null
    private var btnRetake: Button? = null

    private var imgFile: File? = null
    var filePath = ""
    var prefix = false
    var cameraFacing: String? = ""

    private var cLayout: ConstraintLayout? = null

    /**
     * Rebuilds the outward form of the path: filePath "/x.jpg" with prefix true gives
     * "photo:/x.jpg", and after a delete it gives just "photo:".
     */
    val path: String
        get() = if (prefix) {
            "photo:$filePath"
        } else filePath

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_review_photo, container, false)
        imageView = view.findViewById(R.id.imgReviewPhoto)
        btnDelete = view.findViewById(R.id.btnDelete)
        btnRetake = view.findViewById(R.id.btnRetake)
        cLayout = view.findViewById(R.id.cLayout)

        if (arguments != null) {
            filePath = requireArguments().getString("filePath", "")
            cameraFacing = requireArguments().getString("cameraFacing")
        }
        // Strip the "photo:" prefix and remember it for getPath()
        if (filePath.startsWith("photo:")) {
            // Only the first colon splits: "photo:/a:b.jpg" gives filePath "/a:b.jpg".
            val split = filePath.split(":".toRegex(), 2).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            // Cleared first so a bare "photo:" leaves an empty path: split gives ["photo", ""],
            // the empty tail is dropped, and size 1 skips the assignment.
            filePath = ""
            if (split.size == 2) {
                filePath = split[1]
            }
            prefix = true
        }
        imgFile = File(filePath)
        // The bitmap is decoded only for an existing file; otherwise the image view keeps what the
        // layout gave it.
        if (imgFile!!.exists()) {
            val myBitmap = BitmapFactory.decodeFile(imgFile!!.absolutePath)
            imageView?.setImageBitmap(myBitmap)
        }
        // Only a RESULT_OK reply whose "filePath" extra names an existing file swaps the photo;
        // any other reply leaves the current photo, path and arguments unchanged.
        val startActivityForResult = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data
                val newFilePath = data?.getStringExtra("filePath")
                if (newFilePath != null) {
                    val newImage = File(newFilePath)
                    if (newImage.exists()) {
                        val myBitmap = BitmapFactory.decodeFile(newImage.absolutePath)
                        imageView?.setImageBitmap(myBitmap)
                        filePath = newFilePath
                        imgFile = File(filePath)
                        // Written through `path` so the stored value keeps the "photo:" marker
                        // when the incoming one had it; with no arguments bundle nothing is
                        // stored.
                        arguments?.putString("filePath", path)
                    }
                }
            }
        }

        btnRetake?.setOnClickListener {
            val i = Intent(requireContext(), TakePhoto::class.java)
            i.putExtra(TakePhoto.EXTRA_CAMERA_TYPE, cameraFacing)
            startActivityForResult.launch(i)
        }

        btnDelete?.setOnClickListener {
            // State is cleared only when the delete succeeds; if it fails, the path, arguments and
            // shown image all stay as they were.
            if (imgFile!!.delete()) {
                filePath = ""
                arguments?.putString("filePath", path)
                imageView?.setImageResource(android.R.color.transparent)
            }
        }

        return view
    }

}
