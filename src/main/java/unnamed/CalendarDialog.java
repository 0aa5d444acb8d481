/*
 * Opens the date picker as a separate CalendarActivity started by an Intent and configured through
 * extras. The outcome comes back through a callback registered on CalendarActivity just before the
 * start. That callback closes the dialog and keeps it so dismiss can reach it. It then reports the
 * picked date, or null on clear, to the DateListener. The picked date is written into the Calendar
 * given to the constructor, so the caller's object is changed in place.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.widget.DatePicker;

import com.cyroria.signatus.popup.CalendarActivity;

import java.util.Calendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CalendarDialog {

    public static final Logger LOG = LoggerFactory.getLogger("CalendarDialog");

    /**
     * Starting date sent to the picker; it may be null, and a new Calendar is then created when OK
     * is pressed.
     */
    public Calendar date;

    public boolean enableClear;

    /**
     * Set only once the callback has run, so dismiss before any result does nothing.
     */
    public Dialog dialog;

    public CalendarDialog(Calendar date, boolean enableClear) {
        this.date = date;
        this.enableClear = enableClear;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.close();
        }
    }

    public void show(Context context, final DateListener listener, boolean compactLayout) {
        try {
            Intent intent = new Intent(context, CalendarActivity.class);
            // NEW_TASK lets a non-activity context start the activity; SINGLE_TOP reuses an
            // instance already on top instead of stacking another.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

            // Settings
            intent.putExtra("ICON", IconResources.ic_dialog_calendar);
            intent.putExtra("TITLE", context.getString(StringResources.calendar_dialog_title));
            intent.putExtra("MENU_ITEM", PopupDefaults.calendar_menu);
            intent.putExtra("LAYOUT", compactLayout ? LayoutIds.popup_calendar_compact : LayoutIds.popup_calendar);
            intent.putExtra("THEME", PopupThemes.popup_dialog);

            // Params
            intent.putExtra("ENABLE_CLEAR", enableClear);
            intent.putExtra("DATE_VALUE", date);

            // Callback
            CalendarActivity.setCallback(new OkCallback() {
                @Override
                public void onResult(int button, Dialog dialog) {
                    CalendarDialog.this.dialog = dialog;
                    dialog.close();
                    if (button == ResourceIds.button_ok) {
                        // Read the picked date
                        DatePicker datePicker = (DatePicker) dialog.findViewById(ResourceIds.datePicker);
                        if (date == null) {
                            date = Calendar.getInstance();
                        }
                        // DatePicker months are zero-based like Calendar's, so they pass straight
                        // through; an existing date keeps its time of day.
                        date.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                        listener.onDatePicked(date);
                    } else if (button == ResourceIds.clear) {
                        listener.onDatePicked(null);
                    }
                }
            });
            context.startActivity(intent);
        } catch (Exception e) {
            LOG.error("Error opening dialog", e);
        }
    }

    public interface DateListener {
        void onDatePicked(Calendar date);
    }

}
