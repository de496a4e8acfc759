/*
 * Writes a date chosen in a date-picker dialog into a TextQuestionView. The picked year, month and
 * day are set on the host's shared Calendar cal, which is then formatted as yyyy-MM-dd. That text
 * becomes both the host's answerValue and the text of its answer view.
 */
package app.checklist.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class DateSetListener implements DatePickerDialog.OnDateSetListener {
   public final TextQuestionView host;

   public DateSetListener(TextQuestionView host) {
      this.host = host;
   }

   @Override
   public final void onDateSet(DatePicker picker, int year, int month, int day) {
      TextQuestionView host = this.host;
      // cal is read again before each field is set, and each read has its own null branch that
      // ends in a throw.
      Calendar yearCalendar = host.cal;
      if (yearCalendar == null) {
         g4.i.j("cal");
         throw null;
      }

      // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. The picker's month is
      // zero-based like Calendar's, so month 0 with day 7 in year 2000 formats as "2000-01-07".
      yearCalendar.set(1, year);
      Calendar monthCalendar = host.cal;
      if (monthCalendar == null) {
         g4.i.j("cal");
         throw null;
      }

      monthCalendar.set(2, month);
      Calendar dayCalendar = host.cal;
      if (dayCalendar == null) {
         g4.i.j("cal");
         throw null;
      }

      dayCalendar.set(5, day);
      SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
      Calendar calendar = host.cal;
      if (calendar == null) {
         g4.i.j("cal");
         throw null;
      }

      String date = dateFormat.format(calendar.getTime());
      g4.i.d(date, "format(...)");
      if (date.length() > 0) {
         host.answerValue = date;
         host.answerView.setText(date);
      }
   }
}
