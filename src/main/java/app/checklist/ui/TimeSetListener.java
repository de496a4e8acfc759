/*
 * Writes a time chosen in a time-picker dialog into a TextQuestionView. The hour and minute are
 * set on the host's shared Calendar cal and formatted as zero-padded "HH:mm" text, which becomes
 * the host's answerValue and the text of its answer view.
 */
package app.checklist.ui;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

public final class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
   public final TextQuestionView host;

   public TimeSetListener(TextQuestionView host) {
      this.host = host;
   }

   @Override
   public final void onTimeSet(TimePicker picker, int hour, int minute) {
      TextQuestionView host = this.host;
      Calendar calendar = host.cal;
      if (calendar == null) {
         g4.i.j("cal");
         throw null;
      }

      // Calendar fields 11 and 12 are HOUR_OF_DAY and MINUTE. For example, hour 9 and minute 5
      // format as "09:05".
      calendar.set(11, hour);
      Calendar minuteCalendar = host.cal;
      if (minuteCalendar == null) {
         g4.i.j("cal");
         throw null;
      }

      minuteCalendar.set(12, minute);
      String time = String.format(
         Locale.ENGLISH, "%02d:%02d", Arrays.copyOf(new Object[]{hour, minute}, 2)
      );
      if (time.length() > 0) {
         host.answerValue = time;
         host.answerView.setText(time);
      }
   }
}
