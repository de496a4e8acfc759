/*
 * Finishes the time step of the date-time picker chain. It writes the chosen hour and minute into
 * the shared Calendar and passes the resulting Date to the stored callback.
 */
package app.home.bindings;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

public final class TimePickerCallback implements TimePickerDialog.OnTimeSetListener {
    public final Calendar calendar;
    public final kotlin.jvm.functions.Function1 callback;

    @Override
    public final void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
        // The date set earlier on this calendar is kept, and seconds and milliseconds are left as
        // they were.
        this.calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        this.calendar.set(Calendar.MINUTE, minute);
        Date time = this.calendar.getTime();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(time, "getTime(...)");
        // For example, a calendar holding a picked day, set with 9 and 30, yields that day at
        // 09:30 in the calendar's time zone. The callback runs each time a time is set.
        this.callback.invoke(time);
    }

    public TimePickerCallback(Calendar calendar, kotlin.jvm.functions.Function1 callback) {
        this.calendar = calendar;
        this.callback = callback;
    }
}
