/*
 * Configures a barcode scan from the launching intent's extras and passes the scan result back to
 * the caller. onCreate picks one of three setups, builds the allowed format list and scan
 * settings, and hands them to scanLauncher once. When onActivityResult sees request code 1 or 2,
 * it copies the outcome into this activity's own result and finishes. Back also finishes.
 */
package com.pelvazo.checklistmodule.ui;

import app.camera.ime.MultiplexCallback;

import K0.M_2;

import O3.v_2;

import T1.k3_2;

import T3.l_2;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import d.h;

import g.g_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public final class BarcodeActivity extends g_2 {

    public final h scanLauncher = (h) n(new M_2(1),new MultiplexCallback(this,7));

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes only reach the superclass and leave the activity open.
        if (requestCode == 1 || requestCode == 2) {
            // -1 and 0 are the values of Activity.RESULT_OK and RESULT_CANCELED; a success that
            // arrives without data is reported as cancelled.
            if (resultCode == -1 && data != null) {
                setResult(-1, data);
            } else {
                setResult(0);
            }
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492902);
        // On recreation, the scan started by the first onCreate is not launched again.
        if (savedInstanceState != null) {
            return;
        }

        Intent intent = this.getIntent();
        Log.d("Config", "Options: " + intent.getStringExtra("options"));
        // multi_scan is checked before sadl, and in the multi-scan setup pdf417_only has no
        // effect.
        boolean multiScan = intent.getBooleanExtra("multi_scan", false);
        boolean pdf417Only = intent.getBooleanExtra("pdf417_only", false);
        boolean sadlMode = intent.getBooleanExtra("sadl", false);

        // Multi-scan allows five formats, turns the beep on and uses a timeout of 60000, twice the
        // 30000 of the other two setups.
        if (multiScan) {

            Collection formatList =
                    (Collection) l_2
                            .c(new String[] {
                                    "CODE_39",
                                    "CODE_128",
                                    "QR_CODE",
                                    "EAN_13",
                                    "PDF_417"
                            });
            v_2 options = new v_2();
            options.b = formatList;
            HashMap extras = options.a;
            extras.put("PROMPT_MESSAGE", "Scan multiple barcodes - press back when done");
            // Camera id 0 and unlocked orientation are shared by all three setups; only formats,
            // prompt, beep and timeout differ.
            extras.put("SCAN_CAMERA_ID", Integer.valueOf(0));
            extras.put("BEEP_ENABLED", Boolean.valueOf(true));
            extras.put("SCAN_ORIENTATION_LOCKED", Boolean.valueOf(false));
            extras.put("TIMEOUT", Long.valueOf(60000L));
            scanLauncher.a(options);
        } else if (!sadlMode) {


            // Default setup: PDF_417 always comes first. With pdf417_only false, five more formats
            // are appended, giving six; otherwise PDF_417 stands alone.
            List<String> addFormatList = new ArrayList<>();
            addFormatList.add("PDF_417");


            if (!pdf417Only) {
                Collection additionalFormatList =
                        (Collection) l_2
                                .c(new String[] {
                                        "QR_CODE",
                                        "CODE_39",
                                        "CODE_128",
                                        "DATA_MATRIX",
                                        "EAN_13"
                                });
                addFormatList.addAll(additionalFormatList);
            }


            v_2 options = new v_2();
            options.b = addFormatList;
            HashMap extras = options.a;
            extras.put("PROMPT_MESSAGE", "Scan barcode");
            extras.put("SCAN_CAMERA_ID", Integer.valueOf(0));
            extras.put("BEEP_ENABLED", Boolean.valueOf(false));
            extras.put("SCAN_ORIENTATION_LOCKED", Boolean.valueOf(false));
            extras.put("TIMEOUT", Long.valueOf(30000L));
            scanLauncher.a(options);
        } else {
            // sadl setup: with pdf417_only, the list comes from k3_2.a with PDF_417 alone;
            // otherwise it is the same five formats as multi-scan in another order.
            List formatList =
                    pdf417Only ? k3_2.a("PDF_417") :
                            l_2
                                    .c(new String[] {
                                            "PDF_417",
                                            "QR_CODE",
                                            "CODE_39",
                                            "CODE_128",
                                            "EAN_13"
                                    });
            v_2 options = new v_2();
            options.b = (Collection) formatList;
            HashMap extras = options.a;
            extras.put("PROMPT_MESSAGE", "Scan PDF417 barcode");
            extras.put("SCAN_CAMERA_ID", Integer.valueOf(0));
            extras.put("BEEP_ENABLED", Boolean.valueOf(false));
            extras.put("SCAN_ORIENTATION_LOCKED", Boolean.valueOf(false));
            extras.put("TIMEOUT", Long.valueOf(30000L));
            scanLauncher.a(options);
        }
    }

}
