/*
 * Drives the checklist screen. H reads the checklist slug, device token, username and portal URL
 * from the argument bundle and saves the last three to shared preferences. It then finds the
 * views, builds an AnswerStore over the question container, and registers handlers for checklist
 * data, submit result and error message. One launcher and one callback field exist per capture
 * kind, and CaptureLauncher, MediaLauncher and OcrViewerLauncher write into those public fields
 * when a capture starts.
 */
package app.checklist3;

import app.home.bindings.ClickHandler;
import app.home.bindings.ContinuationCallback;
import app.home.bindings.ObserverFunctionAdapter;
import app.home.bindings.SwitchSupplier;

import app.capture.AnswerStore;

import app.checklist.data.AnswerRepository;
import app.checklist.data.ChecklistViewModel;
import app.checklist.data.SaveChecklistSlugJob;

import app.connect.ProgressDialogHolder;

import com.pelvazo.checklistmodule.R;

import D.m_2;

import K0.M_2;
import K0.t_2;
import K0.z_2;

import prefs.PreferencesHelper;

import S3.i;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.BaseBundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.X_2;

import f4.l_2;

import g4.o_2;

import o4.A_2;

import java.util.LinkedHashMap;

public final class ChecklistFragment extends z_2 {
    public l_2 photoCallback;
    public l_2 viewerCallback;
    /**
     * Supplier ids 0, 2, 1 here and 3, 5, 4 below map in ViewModelSupplier to L().d(), L().i() and
     * L().a() both times, so both providers get the same three values in the same order.
     */
    public final m_2 checklistViewModelProvider = new m_2(o_2.a(ChecklistViewModel.class), new ViewModelSupplier(this, 0), new ViewModelSupplier(this, 2), new ViewModelSupplier(this, 1));
    public final m_2 sessionViewModelProvider = new m_2(o_2.a(AnswerRepository.class), new ViewModelSupplier(this, 3), new ViewModelSupplier(this, 5), new ViewModelSupplier(this, 4));
    public ContinuationCallback signatureCallback;
    public ContinuationCallback voiceNoteCallback;
    public ContinuationCallback nfcCallback;
    public ContinuationCallback barcodeCallback;
    public ContinuationCallback overlayCallback;
    public ContinuationCallback ocrCallback;
    public String extraNote;
    public String checklistSlug;
    public String deviceToken;
    public String deviceUsername;
    public String portalUrl;
    public AnswerStore questionController;
    public ProgressDialogHolder navigator;
    /**
     * getValue on this yields the PreferencesHelper that H casts and writes to.
     */
    public final i sharedPrefsHelper = new i(new SwitchSupplier(this, 2));
    /**
     * Starts at -1, the value every launcher restores on failure; one code serves all capture
     * kinds, so a new capture overwrites any code held from another.
     */
    public int pendingRequestCode = -1;
    /**
     * ChecklistRunner reads this when it runs, as the index passed to updateAnswer.
     */
    public int questionIndex = -1;
    // One result launcher per capture screen.
    public final t_2 takePhotoLauncher = (t_2) K(new M_2(3), new PhotoResultCallback(this, 0));
    /**
     * The PhotoResultCallback id is the only argument that differs between launchers, running from
     * 0 for takePhotoLauncher to 7 for overlayLauncher in field order.
     */
    public final t_2 photoViewerLauncher = (t_2) K(new M_2(3), new PhotoResultCallback(this, 1));
    public final t_2 signatureLauncher = (t_2) K(new M_2(3), new PhotoResultCallback(this, 2));
    public final t_2 voiceNoteLauncher = (t_2) K(new M_2(3), new PhotoResultCallback(this, 3));
    public final t_2 nfcLauncher = (t_2) K(new M_2(3), new PhotoResultCallback(this, 4));
    public final t_2 barcodeLauncher = (t_2) K(new M_2(3), new PhotoResultCallback(this, 5));
    public final t_2 ocrLauncher = (t_2) K(new M_2(3), new PhotoResultCallback(this, 6));
    public final t_2 overlayLauncher = (t_2) K(new M_2(3), new PhotoResultCallback(this, 7));
    public LinearLayout fragmentContainer;
    public Toolbar toolbar;
    public Button submitButton;

    @Override
    public final void H(View view) {
        this.navigator = new ProgressDialogHolder(L(), 14);
        BaseBundle bundle = this.W;
        // With no argument bundle the four fields stay null, and putString with a null value
        // removes the key, so the saves below clear the stored token, username and URL.
        if (bundle != null) {
            // String.valueOf turns a missing key into the text "null", not a null reference, so a
            // bundle without device_token stores those four letters.
            this.checklistSlug = String.valueOf(bundle.getString("checklist_slug"));
            this.deviceToken = String.valueOf(bundle.getString("device_token"));
            this.deviceUsername = String.valueOf(bundle.getString("device_username"));
            this.portalUrl = String.valueOf(bundle.getString("portal_url"));
        }
        i lazy = this.sharedPrefsHelper;
        PreferencesHelper preferencesHelper = (PreferencesHelper) lazy.getValue();
        String str = this.deviceToken;
        Log.d("SharedPrefsHelper", "Saving device token");
        SharedPreferences preferences = preferencesHelper.preferences;
        // commit() runs inside the log expression, so the save happens only because this call
        // exists; it writes synchronously and returns success, and the read-back only reports
        // whether the key is now non-null.
        Log.d("SharedPrefsHelper",
                "Verification - Device token saved: " + preferences.edit().putString("device_token", str).commit()
                + ", Token retrieved: " + (preferences.getString("device_token", null) != null));
        PreferencesHelper preferencesHelper2 = (PreferencesHelper) lazy.getValue();
        String str2 = this.deviceUsername;
        Log.d("SharedPrefsHelper",
                "Device username saved: " + preferencesHelper2.preferences.edit().putString("device_username", str2).commit());
        PreferencesHelper preferencesHelper3 = (PreferencesHelper) lazy.getValue();
        String str3 = this.portalUrl;
        Log.d("SharedPrefsHelper", "Portal url saved: " + preferencesHelper3.preferences.edit().putString("portal_url", str3).commit());
        this.fragmentContainer = (LinearLayout) view.findViewById(R.id.drawingContent);
        this.submitButton = (Button) view.findViewById(R.id.submit);
        ProgressBar progressBar = (ProgressBar) view.findViewById(2131296736);
        Toolbar findViewById3 = (Toolbar) view.findViewById(R.id.toolbar);
        this.toolbar = findViewById3;
        // Title cleared, navigation icon removed, and background color 0, which is fully
        // transparent in ARGB.
        findViewById3.setTitle("");
        Toolbar toolbar2 = this.toolbar;
        toolbar2.setNavigationIcon(null);
        Toolbar toolbar3 = this.toolbar;
        toolbar3.setBackgroundColor(0);
        Context context = N();
        LinearLayout linearLayout = this.fragmentContainer;
        ChecklistViewModel checklistViewModel = getChecklistViewModel();
        // The fields are set after construction; answers is a LinkedHashMap, so entries keep their
        // insertion order.
        AnswerStore answerStore = new AnswerStore(0);
        answerStore.context = context;
        answerStore.container = linearLayout;
        answerStore.checklistViewModel = checklistViewModel;
        answerStore.answers = new LinkedHashMap<>();
        this.questionController = answerStore;
        // Uses checklistSlug, so it has to follow the bundle read above.
        A_2.l(X_2.g(getChecklistViewModel()), null, new SaveChecklistSlugJob(getChecklistViewModel(), this.checklistSlug, null), 3);
        Button button = this.submitButton;
        button.setOnClickListener(new ClickHandler(this, 9));
        // Handler ids 1, 0 and 2 serve checklist data, submit result and error message.
        getChecklistViewModel().checklistData.e(n(), new ObserverFunctionAdapter(new ChecklistStateHandler(this, 1), 2));
        getChecklistViewModel().submitResult.e(n(), new ObserverFunctionAdapter(new ChecklistStateHandler(this, 0), 2));
        getChecklistViewModel().errorMessage.e(n(), new ObserverFunctionAdapter(new ChecklistStateHandler(this, 2), 2));
        AnswerStore answerStore2 = this.questionController;
        // Each slot gets a fresh helper bound to this fragment: MediaLauncher for photo, voice
        // note and NFC, OcrViewerLauncher for photo viewer and OCR, and CaptureLauncher for
        // signature, barcode and overlay.
        answerStore2.photoListener = new MediaLauncher(this);
        answerStore2.photoViewerListener = new OcrViewerLauncher(this);
        answerStore2.voiceNoteListener = new MediaLauncher(this);
        answerStore2.signatureListener = new CaptureLauncher(this);
        answerStore2.nfcListener = new MediaLauncher(this);
        answerStore2.barcodeListener = new CaptureLauncher(this);
        answerStore2.overlayListener = new CaptureLauncher(this);
        answerStore2.ocrListener = new OcrViewerLauncher(this);
    }

    public final ChecklistViewModel getChecklistViewModel() {
        return (ChecklistViewModel) this.checklistViewModelProvider.getValue();
    }

    /**
     * attachToRoot is false, so the layout comes back without being added to viewGroup.
     */
    @Override
    public final View y(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View inflate = layoutInflater.inflate(R.layout.fragment_checklist, viewGroup, false);
        return inflate;
    }
}
