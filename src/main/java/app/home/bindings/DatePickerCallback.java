/*
 * Handles the date step of a two-step date-time picker. It writes the chosen day into a shared
 * Calendar, then opens a 24-hour TimePickerDialog that starts at that Calendar's current time. The
 * time result goes to a TimePickerCallback, which passes the finished Date to the stored callback.
 */
package app.home.bindings;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;

import com.pelvazo.android.tasks.ui.fragments.TaskEditFragment;

import java.util.Calendar;

public final class DatePickerCallback implements DatePickerDialog.OnDateSetListener {
    public final Calendar calendar;
    public final TaskEditFragment fragment;
    public final kotlin.jvm.functions.Function1 callback;

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        // The month is zero-based, both as DatePicker reports it and as Calendar.set expects it,
        // so March arrives and is stored as 2.
        this.calendar.set(year, month, dayOfMonth);
        new TimePickerDialog(this.fragment.requireContext(), new TimePickerCallback(this.calendar, this.callback), this.calendar.get(Calendar.HOUR_OF_DAY), this.calendar.get(Calendar.MINUTE), true).show();
    }

    public DatePickerCallback(Calendar calendar, TaskEditFragment taskEditFragment, kotlin.jvm.functions.Function1 callback) {
        this.calendar = calendar;
        this.fragment = taskEditFragment;
        this.callback = callback;
    }
}
