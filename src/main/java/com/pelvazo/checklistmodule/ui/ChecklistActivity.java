/*
 * Hosts the checklist screen in a fragment container and reports a checklist instance slug back to
 * its caller. onCreate prepares the question repository, copies the slug, device token, device
 * username and portal URL extras into a new ChecklistFragment's arguments, and places the fragment
 * in the container. System back and the toolbar navigation button both go through showExitDialog,
 * so leaving needs confirmation.
 */
package com.pelvazo.checklistmodule.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.pelvazo.checklistmodule.R;
import com.pelvazo.checklistmodule.helper.DefaultQuestionViewFactoryKtKt;
import com.pelvazo.checklistmodule.ui.fragments.ChecklistFragment;

public final class ChecklistActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checklist);

        // Runs on every creation, recreation included, before any fragment transaction below.
        DefaultQuestionViewFactoryKtKt.initializeQuestionRepository();

        // An enabled callback replaces the default back behaviour, which would finish the activity
        // without asking.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                showExitDialog();
            }
        });

        AppBarLayout appBar = findViewById(R.id.appBar);
        if (appBar != null) {
            appBar.setBackgroundColor(getColor(R.color.pelvazo_primary_color));

            ViewCompat.setOnApplyWindowInsetsListener(appBar, (v, insets) -> {
                Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                // Top padding is set to the current system-bar inset rather than added to it, so
                // repeated inset passes do not stack.
                v.setPadding(v.getPaddingLeft(), bars.top, v.getPaddingRight(), v.getPaddingBottom());
                return insets;
            });
        }


        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> showExitDialog());


        Intent intent = getIntent();
        // String.valueOf turns a missing extra into the text "null", so the fragment never
        // receives a null for these four values.
        String slug = String.valueOf(intent != null ? intent.getStringExtra("EXTRA_CHECKLIST_SLUG") : null);

        intent = getIntent();
        String usertoken = String.valueOf(intent != null ? intent.getStringExtra("EXTRA_DEVICE_TOKEN") : null);

        intent = getIntent();
        String devicename = String.valueOf(intent != null ? intent.getStringExtra("EXTRA_DEVICE_USERNAME") : null);

        intent = getIntent();
        String portalUrl = String.valueOf(intent != null ? intent.getStringExtra("EXTRA_PORTAL_URL") : null);

        // A recreated activity keeps the fragment the manager restored rather than replacing it.
        if (savedInstanceState != null) {
            return;
        }
        ChecklistFragment checklistFragment= new ChecklistFragment();
        Bundle bundle=new Bundle();
        bundle.putString("checklist_slug", slug);
        bundle.putString("device_token", usertoken);
        bundle.putString("device_username", devicename);
        bundle.putString("portal_url", portalUrl);
        checklistFragment.setArguments(bundle);

        getSupportFragmentManager().beginTransaction().replace(R.id.container, checklistFragment).commit();
    }

    /**
     * Ends with RESULT_OK and the slug under checklistInstanceSlug. The exit dialog passes null,
     * so a confirmed exit is also RESULT_OK, with a null slug.
     */
    public final void finishWithSlug(String slug) {
        Intent intent = new Intent();
        intent.putExtra("checklistInstanceSlug", slug);
        setResult(RESULT_OK, intent);
        finish();
    }

    public final void showExitDialog() {
        // Only "Yes" finishes the activity; "No" has no listener and just dismisses the dialog.
        new AlertDialog.Builder(this).setTitle("Exit Checklist").setMessage(
                "You are about to exit the checklist. All checklist progress will be lost. Do you wish to continue?")
                .setPositiveButton("Yes", (dialog, which) -> finishWithSlug(null)).setNegativeButton("No", null).show();
    }

}
