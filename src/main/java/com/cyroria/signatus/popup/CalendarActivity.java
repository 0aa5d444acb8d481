/*
 * Date-picking popup: it starts the DatePicker at the Calendar passed in DATE_VALUE. The Clear
 * button is hidden unless ENABLE_CLEAR is true. Button clicks go to a static callback shared by
 * every instance, or close the popup if none is set.
 */
package com.cyroria.signatus.popup;

import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.Dialog;
import unnamed.OkCallback;
import unnamed.ResourceIds;

public class CalendarActivity extends AbstractPopupActivity
{
    public static final Logger LOG = LoggerFactory.getLogger("CalendarActivity");

    /**
     * Static, so whatever set it last applies to every later CalendarActivity until it is
     * replaced.
     */
    public static OkCallback callback;

    public static void setCallback(final OkCallback callback)
    {
        CalendarActivity.callback = callback;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        final DatePicker datePicker = findViewById(ResourceIds.datePicker);

        // DATE_VALUE must be present, or value.getTime() fails on null.
        final Calendar value = (Calendar)getIntent().getExtras().getSerializable("DATE_VALUE");
        LOG.debug("Setting DatePicker to {}", value.getTime());

        // set DatePicker
        datePicker.init(value.get(Calendar.YEAR), value.get(Calendar.MONTH), value.get(Calendar.DAY_OF_MONTH), null);

        // enable 'Clear' button
        final boolean enable = getIntent().getExtras().getBoolean("ENABLE_CLEAR", false);
        if (! enable)
        {
            final View button = findViewById(ResourceIds.clear);
            if (button != null)
            {
                button.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onButtonClick(final int buttonId, final Dialog dialog)
    {
        // With a callback set, closing is left to it; otherwise any button just closes the popup.
        if (callback != null)
        {
            // callback
            callback.onResult(buttonId, dialog);
        }
        else
        {
            close();
        }
    }
}
