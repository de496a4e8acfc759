/*
 * Shows one review fragment per photo path taken from the comma-separated "fileList" extra, then
 * returns the paths those fragments hold when the user submits. onCreate opens a single fragment
 * transaction, and addFragment queues each fragment into it under the tags "Fragment0",
 * "Fragment1" and so on before the one commit. The submit listener looks the fragments up again by
 * those tags and joins their current paths. It returns them with a count, a "reviewComplete" flag
 * and the camera type passed in. Pressing back runs the same submit path.
 */
package com.pelvazo.checklistmodule.ui

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.pelvazo.checklistmodule.R
import com.pelvazo.checklistmodule.ui.fragments.ReviewPhotoFragment

class PhotoViewerActivity : AppCompatActivity() {
    /**
     * Only the size of this list matters: each addFragment call appends one entry, so its size is
     * both the next tag index and how many tags the submit loop checks.
     */
    var fragments: MutableList<String> = mutableListOf()
    /**
     * Renames the getter on the JVM so it does not collide with the getFragmentManager method
     * inherited from Activity.
     */
    @get:JvmName("getFragmentManager_2")
    var fragmentManager: FragmentManager? = null
    /**
     * Shared by onCreate and addFragment, so every add lands in this one transaction, which is
     * committed once after all paths are queued.
     */
    var fragmentTransaction: FragmentTransaction? = null
    var cameraFacing: String? = null
    var submit: Button? = null

    /**
     * Back triggers the submit listener, so leaving this way still returns RESULT_OK with the
     * current paths rather than a cancelled result.
     */
    override fun onBackPressed() {
        submit!!.performClick()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_review)

        submit = findViewById(R.id.submit)

        // Figure out which fragments we need to load based on the transfer
        val intent: Intent = getIntent()
        if (!intent.hasExtra("fileList")) finish()
        val fileList: String? = intent.getStringExtra("fileList")
        cameraFacing = intent.getStringExtra(TakePhoto.EXTRA_CAMERA_TYPE)

        fragmentManager = supportFragmentManager
        fragmentTransaction = fragmentManager!!.beginTransaction()

        // If we have a comma, there are multiple photos, otherwise we can just process the one photo
        // and return
        if (fileList != null) {
            // For example, "a.jpg,,photo:,b.jpg" splits into four parts, and the empty part and
            // "photo:" are skipped. That makes a.jpg Fragment0 and b.jpg Fragment1.
            if (fileList.contains(",")) {
                val files: Array<String> =
                    fileList.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()


                // Tags are numbered consecutively so the submit loop can find every fragment
                for (s in files) {
                    if (s.isNotEmpty() && s != "photo:") {
                        // Passing fragments.size rather than a loop index keeps the tags
                        // contiguous when entries are skipped.
                        addFragment(s, fragments.size)
                    }
                }
            } else {
                if (fileList.isNotEmpty() && fileList != "photo:") addFragment(fileList, 0)
            }
        }


        fragmentTransaction!!.commit()

        submit!!.setOnClickListener {
            var f: ReviewPhotoFragment?
            var file = ""
            var files = StringBuilder()
            var counter = 0
            // Paths are read at click time, so they reflect whatever each fragment holds then, and
            // a tag with no fragment behind it is skipped.
            for (i in 0 until fragments.size) {
                f = fragmentManager!!.findFragmentByTag("Fragment$i") as ReviewPhotoFragment?
                if (f != null) {
                    file = f.path.toString()
                    if (file.isNotEmpty() && file != "photo:") {
                        // Counts only the paths that get joined, so fileCount matches the number
                        // of entries in the returned "fileList".
                        counter++
                        if (files.isEmpty()) files = StringBuilder(file) else files.append(",").append(file)
                    }
                }
            }
            Log.d("TAG", "RETURNING $files count $counter")
            val `in` = Intent()
            `in`.putExtra("fileList", files.toString())
            `in`.putExtra("fileCount", counter)
            `in`.putExtra("reviewComplete", true)
            `in`.putExtra(TakePhoto.EXTRA_CAMERA_TYPE, cameraFacing)
            setResult(RESULT_OK, `in`)
            finish()
        }
    }


    /**
     * Must run before the commit in onCreate, because it adds to the pending fragmentTransaction.
     */
    private fun addFragment(filePath: String?, i: Int) {
        val b = Bundle()
        val f = ReviewPhotoFragment()
        b.putString("filePath", filePath)
        b.putString("cameraFacing", cameraFacing)

        f.arguments = b

        fragmentTransaction!!.add(R.id.fragment_container, f, "Fragment$i")
        fragments.add("ReviewPhotoFragment")
    }
}
