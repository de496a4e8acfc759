package app.home.bindings;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.checklist.ui.DateSetListener;
import app.checklist.ui.TextQuestionView;
import app.checklist.ui.TimeSetListener;
import app.camera3.TaggedDelegate;
import app.checklist3.PhotoPreviewFragment;
import app.login.LoginStateViewModel;
import app.tasks.ui.TaskAdapter;

import com.pelvazo.android.tasks.model.Task;
import com.pelvazo.android.tasks.model.TaskAction;
import com.pelvazo.android.tasks.ui.fragments.TaskDetailFragment;
import com.pelvazo.android.tasks.ui.fragments.UserLoginFragment;
import com.pelvazo.checklistmodule.ui.TakeOcrActivity;
import com.pelvazo.checklistmodule.ui.TakePhoto;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

import y.O_2;

/**
 * One click handler shared by several screens. The mode field selects the branch. The target and
 * argument must have the types that branch casts them to, or the cast throws ClassCastException.
 * Any mode above 5 falls to the default branch, which expects a TaskAdapter and a Task.
 */
public final class TaskActionListener implements View.OnClickListener {
    public final int mode;
    public final Object target;
    public final Object argument;

    @Override
    public final void onClick(View view) {
        String dialogTitle;
        String dialogMessage;
        switch (this.mode) {
            case 0:
                TaskDetailFragment taskDetailFragment = (TaskDetailFragment) this.target;
                taskDetailFragment.getClass();
                TaskAction taskAction = (TaskAction) this.argument;
                // A non-empty checklist slug takes precedence over the status, so a completed task
                // that has a checklist still gets the checklist title.
                if (taskAction.getChecklistSlug().length() > 0) {
                    dialogTitle = taskDetailFragment.l(2131886161);
                } else if (g4.i.a(taskAction.getStatus(), "Completed")) {
                    dialogTitle = taskDetailFragment.l(2131886471);
                } else {
                    dialogTitle = taskDetailFragment.l(2131886157);
                }
                g4.i.b(dialogTitle);
                // Tests the same conditions in the same order as the title, so the title and the
                // message always come from the same case.
                if (taskAction.getChecklistSlug().length() > 0) {
                    dialogMessage = taskDetailFragment.l(2131886467);
                } else if (g4.i.a(taskAction.getStatus(), "Completed")) {
                    dialogMessage = taskDetailFragment.l(2131886485);
                } else {
                    dialogMessage = taskDetailFragment.l(2131886484);
                }
                g4.i.b(dialogMessage);
                Context dialogContext = taskDetailFragment.N();
                // The positive button passes the action and the fragment to
                // TaskActionDialogListener in mode 0. The negative button gets
                // DialogButtonListener in mode 0.
                new AlertDialog.Builder(dialogContext).setTitle(dialogTitle).setMessage(dialogMessage)
                        .setPositiveButton(2131886486, new TaskActionDialogListener(0, taskAction, taskDetailFragment))
                        .setNegativeButton(2131886398, new DialogButtonListener(0)).show();
                return;
            case 1:
                boolean enabled = ((NfcAdapter) this.target).isEnabled();
                UserLoginFragment userLoginFragment = (UserLoginFragment) this.argument;
                // With NFC off, this opens the system NFC settings and starts no scanning. The
                // user has to click again after turning NFC on.
                if (!enabled) {
                    Log.d("UserLoginFragment", "Nfc is not enabled on this device");
                    Intent settingsIntent = new Intent("android.settings.NFC_SETTINGS");
                    K0.D_2 host = userLoginFragment.m0;
                    // The settings screen is started through the fragment's host, so a click after
                    // the fragment is detached throws instead of being ignored.
                    if (host == null) {
                        throw new IllegalStateException("Fragment " + userLoginFragment + " not attached to Activity");
                    }
                    host.S.startActivity(settingsIntent, null);
                    return;
                }
                ((LoginStateViewModel) userLoginFragment.viewModelLazy.getValue()).nfcEnabled.j(Boolean.TRUE);
                userLoginFragment.setNfcScanning(true);
                Log.d("UserLoginFragment", "Nfc is enabled on this device");
                return;
            case 2:
                TakeOcrActivity takeOcrActivity = (TakeOcrActivity) this.target;
                View captureButton = takeOcrActivity.captureButton;
                g4.i.b(captureButton);
                // The capture button is disabled here, and this branch never enables it again.
                captureButton.setEnabled(false);
                try {
                    // keeps the InterruptedException handler reachable
                    if (false) {
                        throw (InterruptedException) null;
                    }
                    // Photos go into an images folder under the app's private files directory.
                    // mkdirs creates that folder on first use.
                    String str = takeOcrActivity.getApplicationContext().getFilesDir() + "/images/";
                    File file = new File(str);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // The prefix carries the current time in milliseconds. createTempFile adds its
                    // own unique part, so two captures within the same millisecond still get
                    // different names.
                    takeOcrActivity.photoFile = File.createTempFile("photo_" + System.currentTimeMillis(), ".jpg", file);
                    if (takeOcrActivity.photoFile == null) {
                        Toast.makeText(takeOcrActivity, "Error occurred while creating the File", 0).show();
                        takeOcrActivity.setResult(0);
                        takeOcrActivity.finish();
                        return;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                File photoFile = takeOcrActivity.photoFile;
                g4.i.b(photoFile);
                y.x_2 outputOptions = new y.x_2(photoFile);
                TaggedDelegate savedCallback = new TaggedDelegate(takeOcrActivity, 10);
                ((O_2) this.argument).H(outputOptions, takeOcrActivity.cameraExecutor, savedCallback);
                return;
            case 3:
                PhotoPreviewFragment photoPreviewFragment = (PhotoPreviewFragment) this.target;
                Intent intent = new Intent(photoPreviewFragment.N(), TakePhoto.class);
                // The preview's cameraFacing value is passed to TakePhoto as the "cameraFacing"
                // extra.
                intent.putExtra("cameraFacing", photoPreviewFragment.cameraFacing);
                ((K0.t_2) this.argument).a(intent);
                return;
            case 4:
                TextQuestionView textQuestionView = (TextQuestionView) this.target;
                Context context = textQuestionView.getContext();
                Calendar calendar = textQuestionView.calendar;
                // The calendar is checked before each read. If it is null, the click ends with an
                // exception and no dialog opens.
                if (calendar == null) {
                    g4.i.j("cal");
                    throw null;
                }
                // Fields 11 and 12 are HOUR_OF_DAY and MINUTE. The picker opens at the view's
                // stored time in 24-hour mode.
                int hour = calendar.get(11);
                Calendar calendar2 = textQuestionView.calendar;
                if (calendar2 == null) {
                    g4.i.j("cal");
                    throw null;
                }
                int minute = calendar2.get(12);
                TimeSetListener timeSetListener = (TimeSetListener) this.argument;
                new TimePickerDialog(context, timeSetListener, hour, minute, true).show();
                return;
            case 5:
                TextQuestionView textQuestionView2 = (TextQuestionView) this.target;
                Context context2 = textQuestionView2.getContext();
                Calendar calendar3 = textQuestionView2.calendar;
                if (calendar3 == null) {
                    g4.i.j("cal");
                    throw null;
                }
                // Fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. MONTH is zero-based, which
                // DatePickerDialog also expects, so it passes through unchanged; for example,
                // March is 2.
                int year = calendar3.get(1);
                Calendar calendar4 = textQuestionView2.calendar;
                if (calendar4 == null) {
                    g4.i.j("cal");
                    throw null;
                }
                int month = calendar4.get(2);
                Calendar calendar5 = textQuestionView2.calendar;
                if (calendar5 == null) {
                    g4.i.j("cal");
                    throw null;
                }
                int day = calendar5.get(5);
                DateSetListener dateSetListener = (DateSetListener) this.argument;
                new DatePickerDialog(context2, dateSetListener, year, month, day).show();
                return;
            default:
                ((TaskAdapter) this.target).dataSource.i((Task) this.argument);
                return;
        }
    }

    /**
     * The mode, target and argument passed here must match one of the onClick branches.
     */
    public TaskActionListener(int mode, Object target, Object argument) {
        this.mode = mode;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Always uses mode 0. The view parameter is not stored.
     */
    public TaskActionListener(TaskDetailFragment taskDetailFragment, TaskAction taskAction, View view) {
        this.mode = 0;
        this.target = taskDetailFragment;
        this.argument = taskAction;
    }
}
