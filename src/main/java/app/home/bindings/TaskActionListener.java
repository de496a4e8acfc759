/*
 * Dispatches one click to one of several unrelated actions. These are running a task action on the
 * detail screen, starting the photo capture screen, opening a time or date picker for a text
 * question, or handing a task to the adapter's data source. No state is kept between clicks.
 * Branches 4 and 5 read the TextQuestionView's calendar at click time, so each picker opens at the
 * value that calendar holds then.
 */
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
 * Any mode above 5 falls to the default branch, which expects a TaskAdapter and a Task. Mode 0 moved
 * to TaskActionClickListener, which it hands on to, 1 to NfcLoginClickListener and 2 to
 * TakeOcrActivity.takePicture.
 */
public final class TaskActionListener implements View.OnClickListener {
    /**
     * Only 0, 3, 4 and 5 have their own branch. The values 1 and 2, negative values and anything
     * above 5 all reach the default branch.
     */
    public final int mode;
    public final Object target;
    public final Object argument;

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                // Each click builds a fresh TaskActionClickListener and runs it at once with the
                // clicked view, so no listener state carries over between clicks.
                new TaskActionClickListener((TaskDetailFragment) this.target, (TaskAction) this.argument, view).onClick(view);
                return;
            case 3:
                PhotoPreviewFragment photoPreviewFragment = (PhotoPreviewFragment) this.target;
                // The intent is only built here. Starting it is left to the call on the argument
                // object below.
                Intent intent = new Intent(photoPreviewFragment.N(), TakePhoto.class);
                intent.putExtra("cameraFacing", photoPreviewFragment.cameraFacing);
                ((K0.t_2) this.argument).a(intent);
                return;
            case 4:
                TextQuestionView textQuestionView = (TextQuestionView) this.target;
                Context context = textQuestionView.getContext();
                Calendar calendar = textQuestionView.calendar;
                // A null calendar never shows a picker, because the branch leaves by throwing.
                // Each later read of the field is checked again in the same way.
                if (calendar == null) {
                    g4.i.j("cal");
                    throw null;
                }
                // Fields 11 and 12 are Calendar.HOUR_OF_DAY and Calendar.MINUTE. A stored 14:05
                // therefore opens the 24-hour picker at hour 14, minute 5.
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
                // Fields 1, 2 and 5 are Calendar.YEAR, MONTH and DAY_OF_MONTH. MONTH is
                // zero-based, which is what DatePickerDialog takes, so a stored March day passes
                // month 2 with no adjustment.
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

    public TaskActionListener(int mode, Object target, Object argument) {
        this.mode = mode;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Fixes mode 0, so clicks always take the task-action branch with this fragment and action.
     */
    public TaskActionListener(TaskDetailFragment taskDetailFragment, TaskAction taskAction, View view) {
        this.mode = 0;
        this.target = taskDetailFragment;
        this.argument = taskAction;
    }
}
