package com.pelvazo.checklistmodule.ui;

import app.answers.AnswerFactory;

import app.insets.InsetsListener;

import app.checklist.AnswerRepository;

import app.checklist2.BackCallback;

import app.checklist2.DialogClickListener;

import K0.T_2;

import K0.a_2;

import app.checklist3.ChecklistFragment;

import app.checklist.model.QuestionType;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.pelvazo.checklistmodule.R;

import g.g_2;

import app.ui.compat.B_2;

import app.home.bindings.ClickHandler;

/**
 * Hosts the checklist fragment and passes the launch extras on to it as fragment arguments.
 */
public final class ChecklistActivity extends g_2 {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492893);

        AnswerRepository arfCache = AnswerRepository.lock.getInstance();

        // Factories are registered for every question type before the fragment transaction below,
        // so they already exist when the fragment starts.
        arfCache.registerFactory(QuestionType.YES_NO, new AnswerFactory());
        arfCache.registerFactory(QuestionType.YES_NO_COMMENT, new AnswerFactory());
        arfCache.registerFactory(QuestionType.CHECKBOX, new AnswerFactory());
        arfCache.registerFactory(QuestionType.DROP_DOWN, new AnswerFactory());
        arfCache.registerFactory(QuestionType.TEXT, new AnswerFactory());
        arfCache.registerFactory(QuestionType.PHOTO, new AnswerFactory());
        arfCache.registerFactory(QuestionType.SCAN_NFC, new AnswerFactory());
        arfCache.registerFactory(QuestionType.SCAN_BARCODE, new AnswerFactory());
        arfCache.registerFactory(QuestionType.SIGNATURE, new AnswerFactory());
        arfCache.registerFactory(QuestionType.VOICE_NOTE, new AnswerFactory());
        arfCache.registerFactory(QuestionType.INFORMATION, new AnswerFactory());
        arfCache.registerFactory(QuestionType.OCR, new AnswerFactory());
        arfCache.registerFactory(QuestionType.OVERLAY, new AnswerFactory());
        arfCache.registerFactory(QuestionType.GROUP_QUESTION, new AnswerFactory());

        j().a(
                this,
                new BackCallback(this, 0)
        );

        AppBarLayout appBar = findViewById(R.id.appBar);
        if (appBar != null) {
            appBar.setBackgroundColor(getColor(R.color.pelvazo_primary_color));

            B_2.k(appBar, new InsetsListener(2));
        }


        // The layout must contain the toolbar; unlike appBar it is not null-checked.
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new ClickHandler(this, 5));


        Intent intent = getIntent();
        // String.valueOf turns a missing intent or extra into the text "null", so each argument is
        // always a non-null string.
        String slug = String.valueOf(intent != null ? intent.getStringExtra("EXTRA_CHECKLIST_SLUG") : null);

        intent = getIntent();
        String usertoken = String.valueOf(intent != null ? intent.getStringExtra("EXTRA_DEVICE_TOKEN") : null);

        intent = getIntent();
        String devicename = String.valueOf(intent != null ? intent.getStringExtra("EXTRA_DEVICE_USERNAME") : null);

        intent = getIntent();
        String portalUrl = String.valueOf(intent != null ? intent.getStringExtra("EXTRA_PORTAL_URL") : null);

        ChecklistFragment checklistFragment= new ChecklistFragment();
        Bundle bundle=new Bundle();
        bundle.putString("checklist_slug", slug);
        bundle.putString("device_token", usertoken);
        bundle.putString("device_username", devicename);
        bundle.putString("portal_url", portalUrl);
        checklistFragment.R(bundle);

        T_2 fm = p();
        fm.getClass();
        a_2 transaction2 =  new a_2(fm);
        transaction2.g(2131296442,checklistFragment,null,2);
        transaction2.e();
    }

    /**
     * Returns the created instance slug under "checklistInstanceSlug" with RESULT_OK (-1) and
     * closes the activity.
     */
    public final void finishWithSlug(String slug) {
        Intent intent = new Intent();
        intent.putExtra("checklistInstanceSlug", slug);
        setResult(-1, intent);
        finish();
    }

    /**
     * Asks before leaving because progress is lost. "No" only dismisses the dialog.
     */
    public final void showExitDialog() {
        new AlertDialog.Builder(this).setTitle("Exit Checklist").setMessage(
                "You are about to exit the checklist. All checklist progress will be lost. Do you wish to continue?")
                .setPositiveButton("Yes", new DialogClickListener(this, 0)).setNegativeButton("No", null).show();
    }

}
