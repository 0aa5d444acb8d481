/*
 * General popup that can show its OK button on request and run a static initializer on each new
 * instance. Button clicks go to a static callback, or close the popup if none is set. Both statics
 * are shared by all instances until they are replaced.
 */
package com.cyroria.signatus.popup;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import unnamed.CancelCallback;
import unnamed.Dialog;
import unnamed.Logger2;
import unnamed.OkCallback;
import unnamed.ResourceIds;

public class PopupActivity extends AbstractPopupActivity
{
    public static final Logger2 LOG = new Logger2("PopupActivity");

    public static OkCallback callback;
    public static CancelCallback initializer;

    public static void setCallback(final OkCallback callback)
    {
        PopupActivity.callback = callback;
    }

    public static void setInitializer(final CancelCallback callback)
    {
        PopupActivity.initializer = callback;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate has set the layout, so the OK button can be found.
        showOkButton();

        if (initializer != null)
        {
            // The initializer gets this popup after its views exist, so it can fill or change
            // them.
            initializer.initialize(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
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

    public void showOkButton()
    {
        try
        {
            // The OK button is only ever shown here, never hidden; a missing or false ENABLE_OK
            // leaves the layout's own visibility. Errors are logged rather than thrown.
            final boolean enable = getIntent().getExtras().getBoolean("ENABLE_OK", false);
            if (enable)
            {
                final View button = findViewById(ResourceIds.ok);
                if (button != null)
                {
                    button.setVisibility(View.VISIBLE);
                }
            }
        }
        catch (Exception ex)
        {
            LOG.errorWithException("Error enable OK", ex);
        }
    }
}
