/*
 * Extends the date picker field so that choosing a date opens a 24-hour time picker, and the
 * combined date and time is written back into the button as "dd.MM.yyyy HH:mm". The base class
 * gets a DateSetHandler through createDateSetListener. Its onDateSet builds a Calendar and passes
 * it, together with the same button, through createTimeListener to a TimeSetHandler. That handler
 * fills in the hour and minute and formats the result with the button's locale.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;

public class DateTimePickerHelper extends DatePickerField {
    @Override
    public int getLayoutId() {
        return LayoutIds.date_time_picker;
    }

    @Override
    public String getDateFormat() {
        return "dd.MM.yyyy HH:mm";
    }

    @Override
    public DatePickerDialog.OnDateSetListener createDateSetListener(Button button) {
        return new DateSetHandler(button);
    }

    /**
     * Opens the time picker once a date is picked.
     */
    public class DateSetHandler implements DatePickerDialog.OnDateSetListener {
        public final Button button;

        public DateSetHandler(Button button) {
            this.button = button;
        }

        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            // getInstance starts at the current moment, and only year, month and day are
            // overwritten here. The month arrives zero-based from DatePicker, which matches
            // Calendar.MONTH.
            Calendar date = Calendar.getInstance();
            date.set(Calendar.YEAR, year);
            date.set(Calendar.MONTH, month);
            date.set(Calendar.DAY_OF_MONTH, day);

            // If the button is empty, oldDate keeps the current time, so the time picker opens at
            // the current hour and minute.
            Calendar oldDate = Calendar.getInstance();
            String dateStr = button.getText().toString();

            if (!StringUtils.isEmpty(dateStr)) {
                // The button text is parsed with the same pattern that onTimeSet writes, so a
                // value set earlier round-trips and its hour and minute are offered again.
                oldDate.setTime(parseDate(dateStr, getDateFormat(), button.getResources().getConfiguration().locale));
            }

            // The final true selects the 24-hour view, which matches HH in the format.
            new TimePickerDialog(datePicker.getContext(), createTimeListener(date, button), oldDate.get(Calendar.HOUR_OF_DAY), oldDate.get(Calendar.MINUTE), true).show();
        }

    }

    /**
     * Writes the picked date and time into the button.
     */
    public class TimeSetHandler implements TimePickerDialog.OnTimeSetListener {
        public final Calendar calendar;
        public final Button button;

        public TimeSetHandler(Calendar calendar, Button button) {
            this.calendar = calendar;
            this.button = button;
        }

        @Override
        public void onTimeSet(TimePicker timePicker, int hour, int minute) {
            // This mutates the same Calendar built in onDateSet, so it carries the picked date
            // plus this time.
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);

            button.setText(formatDate(calendar.getTime(), getDateFormat(), button.getResources().getConfiguration().locale));
        }
    }

    public TimePickerDialog.OnTimeSetListener createTimeListener(Calendar calendar, Button button) {
        return new TimeSetHandler(calendar, button);
    }
}
