/*
 * Lets the user draw a signature on a SignaturePad, then saves it as a file under the app's
 * internal images directory. The activity returns that file's path, prefixed with "signature:", in
 * the "signaturePath" extra with RESULT_OK. onCreate binds the views first, then the pad listener,
 * then the click listeners, since the later steps use the lateinit views. The pad listener keeps
 * submit and clear enabled only while the pad reports a signature. Any failure during saving, and
 * any back press, returns RESULT_CANCELED.
 */
package com.pelvazo.checklistmodule.ui

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.github.gcacace.signaturepad.views.SignaturePad
import com.pelvazo.checklistmodule.R
import java.io.File
import java.io.FileOutputStream

class SignatureActivity : AppCompatActivity() {

    private lateinit var signaturePad: SignaturePad
    private lateinit var instructions: TextView
    private lateinit var clearButton: Button
    private lateinit var submitButton: Button
    /**
     * Set during submission to the temp file the bitmap is written into.
     */
    private var signatureFile: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_get_signature)

        initializeViews()
        setupSignaturePad()
        setupClickListeners()
    }

    /**
     * Must run before the other setup steps, since reading a lateinit view before assignment
     * throws UninitializedPropertyAccessException.
     */
    private fun initializeViews() {
        signaturePad = findViewById(R.id.signature_pad)
        instructions = findViewById(R.id.txtInstruction)
        clearButton = findViewById(R.id.clear)
        submitButton = findViewById(R.id.submit)

        // Disable submit button initially
        submitButton.isEnabled = false

        // Set the question text from intent
        intent.getStringExtra("questionText")?.let { question ->
            instructions.text = question
        }
    }

    private fun setupSignaturePad() {
        // onSigned enables both buttons and onClear disables them, so submit cannot be pressed on
        // a pad the library reports as empty.
        signaturePad.setOnSignedListener(object : SignaturePad.OnSignedListener {
            override fun onStartSigning() {
            }

            override fun onSigned() {
                submitButton.isEnabled = true
                clearButton.isEnabled = true
            }

            override fun onClear() {
                submitButton.isEnabled = false
                clearButton.isEnabled = false
            }
        })
    }

    private fun setupClickListeners() {
        clearButton.setOnClickListener {
            signaturePad.clear()
        }

        submitButton.setOnClickListener {
            handleSignatureSubmission()
        }
    }

    /**
     * Every path through both try blocks ends with finish(), and RESULT_OK is set only after the
     * file stream has been closed.
     */
    private fun handleSignatureSubmission() {
        try {
            val signatureBitmap = signaturePad.transparentSignatureBitmap

            // Create output directory
            val directory = File("${applicationContext.filesDir}/images/")
            // If mkdirs fails, createTempFile throws below and the inner catch cancels the result.
            if (!directory.exists()) {
                directory.mkdirs()
            }

            // createTempFile adds a generated part after the timestamp prefix, so two submissions
            // in the same millisecond still get distinct names.
            try {
                // Create temporary file
                signatureFile = File.createTempFile(
                    "signature_${System.currentTimeMillis()}",
                    ".jpg",
                    directory
                )

                if (signatureFile == null) {
                    Toast.makeText(this, "Error occurred while creating the File", Toast.LENGTH_SHORT).show()
                    setResult(RESULT_CANCELED)
                    finish()
                    return
                }

                // Save bitmap to file
                FileOutputStream(signatureFile!!).use { out ->
                    signatureBitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                    // The use block closes the stream even if compress throws, and the exception
                    // then reaches the inner catch.
                    out.flush()
                }

                // Return result
                val returnIntent = Intent().apply {
                    // The caller receives the "signature:" prefix directly followed by the
                    // absolute file path.
                    putExtra("signaturePath", "signature:${signatureFile!!.absolutePath}")
                }
                setResult(RESULT_OK, returnIntent)
                finish()

            } catch (e: Exception) {
                // This catch covers creating and writing the file, while the outer catch covers
                // earlier steps such as reading the bitmap and preparing the directory.
                Log.e("Config", "Error taking picture: ${e.message}")
                Toast.makeText(this, "Error taking picture", Toast.LENGTH_SHORT).show()
                setResult(RESULT_CANCELED)
                finish()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    // Handle back button press
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back always cancels without saving, even if something has been drawn.
        setResult(RESULT_CANCELED)
        finish()
    }
}
