/*
 * Text-input popup whose field is limited by intent extras: MAXLEN for length, MAXROWS for rows
 * (default 1), and INPUT_TYPE "NUMERIC" for digits only. Clicks go to a static callback, or close
 * the popup if none is set.
 */
package com.cyroria.signatus.popup;

import android.os.Bundle;
import android.widget.EditText;

import unnamed.Dialog;
import unnamed.OkCallback;
import unnamed.ResourceIds;
import unnamed.UiUtils;

public class StringInputActivity extends AbstractPopupActivity
{
    public static OkCallback callback;

    public static void setCallback(final OkCallback callback)
    {
        StringInputActivity.callback = callback;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A missing MAXLEN reads as 0.
        final int maxlen = getIntent().getExtras().getInt("MAXLEN");
        final String type = getIntent().getExtras().getString("INPUT_TYPE");
        final int maxrows = getIntent().getExtras().getInt("MAXROWS", 1);

        final EditText edit = findViewById(ResourceIds.message);
        // equals is called on the constant, so a missing INPUT_TYPE simply means non-numeric
        // input.
        UiUtils.applyEditTextLimits(edit, maxlen, maxrows, "NUMERIC".equals(type));
        edit.requestFocus();
    }

    @Override
    public void onButtonClick(final int buttonId, final Dialog dialog)
    {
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
