/*
 * Opens the ZXing scanner with the barcode formats chosen by the boolean extras on the starting
 * intent, then hands the decoded barcode back to the caller as this activity's result and
 * finishes. onCreate picks one of three launch methods, each of which builds ScanOptions and
 * starts barcodeLauncher. The scanner's answer comes back through that launcher's callback to
 * handleZXingResult, which sets the result and finishes. Results for request codes 1 and 2
 * arriving through onActivityResult are passed through unchanged instead.
 */
package com.pelvazo.checklistmodule.ui

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import com.pelvazo.checklistmodule.R
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanIntentResult
import com.journeyapps.barcodescanner.ScanOptions

class BarcodeActivity : AppCompatActivity() {

    /**
     * This is registered as a property initializer so that registration happens before the
     * activity starts, as the Activity Result API requires. Every scan started by the three launch
     * methods returns here.
     */
    private val barcodeLauncher: ActivityResultLauncher<ScanOptions> =
        registerForActivityResult(ScanContract()) { result: ScanIntentResult ->
            handleZXingResult(result)
        }

    override fun onBackPressed() {
        // Finishing without calling setResult leaves the activity's default RESULT_CANCELED for
        // the caller.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_wrapper)
        // A recreated activity keeps the scan it started; its result still arrives here.
        if (savedInstanceState != null) return

        val passedIntent = intent
        // The options extra is only logged; the scanner setup comes from the three boolean extras
        // below.
        val options = passedIntent.getStringExtra("options")
        Log.d("Config", "Options: $options")

        val multiScan = passedIntent.getBooleanExtra("multi_scan", false)
        val pdf417Only = passedIntent.getBooleanExtra("pdf417_only", false)
        val sadl = passedIntent.getBooleanExtra("sadl", false)

        // multi_scan wins over the other flags, and otherwise sadl picks the PDF417 variant. For
        // example, multi_scan=false, sadl=true and pdf417_only=false launches
        // launchPDF417ZXingScan with five formats.
        if (multiScan) {
            launchMultiScanZXing()
        } else if (!sadl) {
            launchStandardZXingScan(pdf417Only)
        } else {
            launchPDF417ZXingScan(pdf417Only)
        }
    }

    private fun launchStandardZXingScan(pdf417Only: Boolean) {
        // PDF_417 always comes first. When pdf417Only is false, five more formats are added for
        // six in total, including DATA_MATRIX, which the PDF417 variant leaves out.
        val formats = mutableListOf(
            "PDF_417"
        ).apply {
            if (!pdf417Only) {
                addAll(
                    listOf(
                        "QR_CODE",
                        "CODE_39",
                        "CODE_128",
                        "DATA_MATRIX",
                        "EAN_13"
                    )
                )
            }
        }

        val options = ScanOptions().apply {
            setDesiredBarcodeFormats(formats)
            setPrompt("Scan barcode")
            setCameraId(0)
            setBeepEnabled(false)
            setOrientationLocked(false)
            setTimeout(30000) // 30 second timeout
        }

        barcodeLauncher.launch(options)
    }

    private fun launchPDF417ZXingScan(pdf417Only: Boolean) {
        val formats = if (pdf417Only) {
            listOf("PDF_417")
        } else {
            listOf(
                "PDF_417",
                "QR_CODE",
                "CODE_39",
                "CODE_128",
                "EAN_13"
            )
        }

        val options = ScanOptions().apply {
            setDesiredBarcodeFormats(formats)
            setPrompt("Scan PDF417 barcode")
            setCameraId(0)
            setBeepEnabled(false)
            setOrientationLocked(false)
            setTimeout(30000)
        }

        barcodeLauncher.launch(options)
    }

    /**
     * This accepts five formats, with a 60000 ms timeout and a beep. The launcher still delivers a
     * single result, so each launch returns at most one barcode.
     */
    private fun launchMultiScanZXing() {
        val options = ScanOptions().apply {
            setDesiredBarcodeFormats(listOf(
                "CODE_39",
                "CODE_128",
                "QR_CODE",
                "EAN_13",
                "PDF_417"
            ))
            setPrompt("Scan multiple barcodes - press back when done")
            setCameraId(0)
            setBeepEnabled(true)
            setOrientationLocked(false)
            setTimeout(60000)
        }

        barcodeLauncher.launch(options)
    }

    private fun handleZXingResult(result: ScanIntentResult) {
        val intent = Intent()

        // Null contents counts as a cancellation, and the caller gets RESULT_CANCELED with no
        // extras.
        if (result.contents == null) {
            // Scan cancelled
            setResult(RESULT_CANCELED, intent)
        } else {
            // Scan successful
            intent.apply {
                putExtra("barcode", result.contents)
                putExtra("barcodeType", result.formatName)
                putExtra("barcodeBytes", result.rawBytes)
                // The count is always 1 here, whichever launcher started the scan.
                putExtra("barcode_count", 1)
            }
            setResult(RESULT_OK, intent)
        }

        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Handle legacy Microblink results
        when (requestCode) {
            // Only request codes 1 and 2 are forwarded; any other code is left to the superclass
            // call above.
            MICRO_BLINK_CAPTURE, MICRO_BLINK_MULTI -> {
                handleLegacyMicroblinkResult(requestCode, resultCode, data)
            }
        }
    }

    private fun handleLegacyMicroblinkResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Pass the legacy result through unchanged
        if (resultCode == RESULT_OK && data != null) {
            setResult(RESULT_OK, data)
        } else {
            setResult(RESULT_CANCELED)
        }
        finish()
    }

    companion object {
        private const val MICRO_BLINK_CAPTURE = 1
        private const val MICRO_BLINK_MULTI = 2
    }
}
