/*
 * Shows a signature pad under an instruction text, with Clear and Submit buttons. onCreate finds
 * the views, keeps Submit disabled and fills the instruction from the "questionText" extra when
 * present. It then gives the pad a SignedCallback and each button a SignatureSaveClickListener (0
 * for Clear, 1 for Submit). A back press ends the screen with result 0.
 */
package com.pelvazo.checklistmodule.ui;

import app.camera.ime.SignedCallback;

import app.checklist2.SignatureSaveClickListener;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.github.gcacace.signaturepad.views.SignaturePad;

import g.g_2;

import java.io.File;

/**
 * Signature capture activity.
 * Displays a question/instructions, a signature pad, and
 * Clear + Submit buttons.
 * <p>
 * Pass question text via intent extra "questionText".
 */
public final class SignatureActivity extends g_2 {

    public static final int DEFAULT_RESULT = 0;

    public SignaturePad signaturePad;
    public Button clearButton;
    public Button submitButton;
    public TextView instructionsView;
    public File signatureFile;

    @Override
    public final void onBackPressed() {
        // 0 is also the value of Android's RESULT_CANCELED, and no result intent is attached.
        setResult(DEFAULT_RESULT);
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492894);

        signaturePad = (SignaturePad) this.findViewById(2131296800);
        instructionsView = (TextView) this.findViewById(2131296933);
        clearButton = (Button) this.findViewById(2131296421);
        submitButton = (Button) this.findViewById(2131296840);
        submitButton.setEnabled(false);

        String questionText = getIntent().getStringExtra("questionText");
        // Without the extra, the text from the layout stays.
        if (questionText != null) {
            instructionsView.setText(questionText);
        }

        signaturePad.setOnSignedListener(new SignedCallback(this, 8));

        View clearBtn = this.clearButton;
        app.checklist2.SignatureSaveClickListener clearClick = new app.checklist2.SignatureSaveClickListener(this, 0);
        clearBtn.setOnClickListener(clearClick);

        // clearBtn and clearClick are reused here for the Submit button and its listener.
        clearBtn = this.submitButton;
        clearClick = new app.checklist2.SignatureSaveClickListener(this, 1);
        clearBtn.setOnClickListener(clearClick);
    }
}
