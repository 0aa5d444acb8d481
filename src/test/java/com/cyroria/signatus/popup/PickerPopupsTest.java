/*
 * Each test starts a popup activity the way the app does, either through CalendarDialog.show or
 * through an intent carrying layout and value extras. It builds the activity from that intent and
 * presses its buttons. Results come back through callbacks into one-element arrays, because
 * lambdas may only capture effectively final locals but may change what an array holds.
 */
package com.cyroria.signatus.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.cyroria.signatus.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.CalendarDialog;

/**
 * The date, time and text popups: each shows its value and hands the button and the dialog to its
 * callback.
 */
@RunWith(RobolectricTestRunner.class)
public class PickerPopupsTest {

    /**
     * The Robolectric application that starts the popups and holds the started-activity queue.
     */
    Application app = RuntimeEnvironment.getApplication();

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * OK gives the picked day on the given calendar; clear, when enabled, gives null.
     */
    @Test
    public void calendarDialogPicksAndClears() {
        // Seeded with a day the popup never shows, so a matching date later proves the callback
        // ran.
        Calendar[] picked = {new GregorianCalendar(2000, 0, 1)};
        // GregorianCalendar months count from zero: (2024, 4, 20) is 20 May 2024. The clear button
        // is visible when both flags are true and gone when both are false; this first case does
        // not check it.
        new CalendarDialog(new GregorianCalendar(2024, 4, 20), true).show(app, date -> picked[0] = date, false);
        CalendarActivity popup = Robolectric.buildActivity(CalendarActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        DatePicker picker = popup.findViewById(R.id.date_picker);
        assertEquals(2024, picker.getYear());
        assertEquals(20, picker.getDayOfMonth());
        // Month 11 is December, so the callback must receive 24 December 2025.
        picker.updateDate(2025, 11, 24);
        popup.findViewById(R.id.btnOK).performClick();
        assertEquals(new GregorianCalendar(2025, 11, 24).getTime(), picked[0].getTime());
        assertTrue(popup.isFinishing());

        new CalendarDialog(new GregorianCalendar(2024, 4, 20), true).show(app, date -> picked[0] = date, true);
        popup = Robolectric.buildActivity(CalendarActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, popup.findViewById(R.id.button_clear).getVisibility());
        // Clear hands null to the callback instead of a date.
        popup.findViewById(R.id.button_clear).performClick();
        assertNull(picked[0]);

        new CalendarDialog(new GregorianCalendar(2024, 4, 20), false).show(app, date -> picked[0] = date, false);
        popup = Robolectric.buildActivity(CalendarActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, popup.findViewById(R.id.button_clear).getVisibility());
    }

    @Test
    public void timeAndTextInput() {
        int[] button = {0};
        String[] text = {null};
        // The callback reads the picker from the dialog it is given and closes it, which finishes
        // the popup.
        TimePickerActivity.setCallback((id, dialog) -> {
            button[0] = id;
            TimePicker picker = dialog.findViewById(R.id.time_picker);
            text[0] = picker.getHour() + ":" + picker.getMinute();
            dialog.close();
        });
        // The time given is 14:05; concatenating getMinute() without padding yields "14:5".
        Intent time = new Intent(app, TimePickerActivity.class)
                .putExtra("LAYOUT", R.layout.popup_time_picker)
                .putExtra("TIME_VALUE", new GregorianCalendar(2024, 0, 1, 14, 5));
        TimePickerActivity timePopup = Robolectric.buildActivity(TimePickerActivity.class, time).setup().get();
        timePopup.findViewById(R.id.btnOK).performClick();
        assertEquals(R.id.btnOK, button[0]);
        assertEquals("14:5", text[0]);
        assertTrue(timePopup.isFinishing());

        // The callback ignores which button was pressed, so even cancel records the field's text.
        StringInputActivity.setCallback((id, dialog) -> text[0] = ((EditText) dialog.findViewById(R.id.message)).getText().toString());
        // MAXLEN 3 cuts typed text to three characters, and NUMERIC gives the field a number input
        // class.
        Intent input = new Intent(app, StringInputActivity.class)
                .putExtra("LAYOUT", R.layout.popup_string_input)
                .putExtra("MAXLEN", 3).putExtra("INPUT_TYPE", "NUMERIC");
        StringInputActivity textPopup = Robolectric.buildActivity(StringInputActivity.class, input).setup().get();
        EditText edit = textPopup.findViewById(R.id.message);
        // Masking with TYPE_MASK_CLASS drops variation flags and compares only the class.
        assertEquals(InputType.TYPE_CLASS_NUMBER, edit.getInputType() & InputType.TYPE_MASK_CLASS);
        // Five digits typed, three kept: "12345" becomes "123".
        edit.setText("12345");
        textPopup.findViewById(R.id.button_cancel).performClick();
        assertEquals("123", text[0]);
    }
}
