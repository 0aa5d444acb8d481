/*
 * Time-picking popup that shows a 24-hour TimePicker at the hour and minute of the Calendar passed
 * in TIME_VALUE. Clicks go to a static callback, or close the popup if none is set.
 */
package com.cyroria.signatus.popup;

import android.os.Bundle;
import android.widget.TimePicker;

import java.util.Calendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.Dialog;
import unnamed.OkCallback;
import unnamed.ResourceIds;

public class TimePickerActivity extends AbstractPopupActivity
{
    public static final Logger LOG = LoggerFactory.getLogger("TimePickerActivity");

    public static OkCallback callback;

    public static void setCallback(final OkCallback callback)
    {
        TimePickerActivity.callback = callback;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        final TimePicker timePicker = findViewById(ResourceIds.timePicker);

        // TIME_VALUE must be present, or value.getTime() fails on null.
        final Calendar value = (Calendar)getIntent().getExtras().getSerializable("TIME_VALUE");
        LOG.debug("Setting TimePicker to {}", value.getTime());

        // set TimePicker
        timePicker.setIs24HourView(true);
        // HOUR_OF_DAY runs 0 to 23, so a value of 14:05 shows as hour 14 and minute 5 in the
        // 24-hour view.
        timePicker.setHour(value.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(value.get(Calendar.MINUTE));
    }

    @Override
    public void onButtonClick(final int buttonId, final Dialog dialog)
    {
        // With a callback set, closing the popup is up to the callback.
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
