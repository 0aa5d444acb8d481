/*
 * Base for the popup dialogs, set up from intent extras: theme, layout, menu, title, icon, cancel
 * label and message. onCreate applies the theme before super.onCreate and the layout before any
 * view lookup. Title and icon are set while the options menu is built, after the toolbar becomes
 * the action bar. Clicks on views go through onClick to the abstract onButtonClick. A static
 * visible flag tracks whether any popup is between onStart and onStop.
 */
package com.cyroria.signatus.popup;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import unnamed.BaseApplication;
import unnamed.Dialog;
import unnamed.EventBus;
import unnamed.LayoutIds;
import unnamed.Logger2;
import unnamed.PermissionRequester;
import unnamed.PopupDefaults;
import unnamed.ResourceIds;
import androidx.appcompat.app.AppCompatActivity;
import unnamed.UiUtils;

public abstract class AbstractPopupActivity extends AppCompatActivity implements Dialog
{
    public static final Logger2 LOG = new Logger2("PopupActivity");
    /**
     * It is shared by all popup instances and is volatile so reads from other threads see the
     * latest write.
     */
    public static volatile boolean visible = false;

    public static boolean isActive()
    {
        return visible;
    }

    @Override
    public void attachBaseContext(final Context base)
    {
        super.attachBaseContext(BaseApplication.getLocaleManager().applyLocale(base));
    }

    @Override
    public void close()
    {
        visible = false;
        finish();
    }

    public int getLayoutResId()
    {
        try
        {
            final Bundle extras = getIntent().getExtras();
            // A LAYOUT extra of 0 falls back to the default popup layout. With no extras at all,
            // the exception is caught and the same default is returned.
            return extras.getInt("LAYOUT", LayoutIds.popup) != 0 ? extras.getInt("LAYOUT", LayoutIds.popup) : LayoutIds.popup;
        }
        catch (Exception ex)
        {
            LOG.errorWithException("Error get layout", ex);
            return LayoutIds.popup;
        }
    }

    public int getMenuResId()
    {
        try
        {
            return getIntent().getExtras().getInt("MENU_ITEM", PopupDefaults.popupMenu);
        }
        catch (final Exception e)
        {
            LOG.errorWithException("Error get menu", e);
            return LayoutIds.popup;
        }
    }

    /**
     * Back is swallowed, so a popup closes only through close() or its buttons.
     */
    @Override
    public void onBackPressed()
    {
        // disable default 'back'
    }

    /**
     * Serves as the click handler for views, passing the view id and this dialog to the subclass.
     */
    public void onClick(final View view)
    {
        onButtonClick(view.getId(), this);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        // The theme must be set before super.onCreate and setContentView so that the views are
        // created with it.
        applyTheme();
        super.onCreate(savedInstanceState);

        UiUtils.applyImmersiveMode(this);

        EventBus.getDefault().register(this);
        setContentView(getLayoutResId());

        final Toolbar toolBar = findViewById(ResourceIds.toolbar);
        if (toolBar != null)
        {
            setSupportActionBar(toolBar);
        }

        // The popup is not closed by a touch outside it.
        setFinishOnTouchOutside(false);
        // Both setup steps look up views, so they must follow setContentView.
        setupCancelButton();
        setupMessage();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        getMenuInflater().inflate(getMenuResId(), menu);

        // Title and icon go on the support action bar, which exists only after setSupportActionBar
        // in onCreate.
        setupTitle();
        setupIcon();

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults)
    {
        // Only PermissionRequester.REQUEST_CODE is passed on. Results for other codes are dropped.
        switch (requestCode)
        {
            case PermissionRequester.REQUEST_CODE:
            {
                onPermissionsResult(permissions, grantResults);
                break;
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        UiUtils.applyImmersiveMode(this);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // The visible flag is true from onStart to onStop, and close() also clears it.
        visible = true;
    }

    @Override
    public void onStop()
    {
        super.onStop();
        visible = false;
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        UiUtils.applyImmersiveMode(this);
    }

    public abstract void onButtonClick(final int buttonId, final Dialog dialog);

    /**
     * Hook for subclasses; by default permission results are ignored.
     */
    public void onPermissionsResult(final String[] permissions, final int[] grantResults)
    {
    }

    public void setupCancelButton()
    {
        // Unlike the layout lookup, this reads the extras without a catch, so the intent must
        // carry extras. A label of 0 keeps the layout's own text.
        final int labelResId = getIntent().getExtras().getInt("CANCEL_BUTTON_LABEL", 0);
        if (labelResId != 0)
        {
            final Button button = findViewById(ResourceIds.cancel);
            if (button != null)
            {
                button.setText(labelResId);
            }
        }
    }

    public void setupIcon()
    {
        final int iconResId = getIntent().getExtras().getInt("ICON", 0);
        if (iconResId != 0)
        {
            // A non-zero ICON extra is shown as the home-as-up indicator.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(iconResId);
        }
    }

    public void setupMessage()
    {
        final String message = getIntent().getExtras().getString("MESSAGE", null);
        if (message != null)
        {
            final TextView messageEdit = findViewById(ResourceIds.message);
            if (messageEdit != null)
            {
                messageEdit.setText(message);
            }
        }
    }

    public void applyTheme()
    {
        final int theme = getIntent().getExtras().getInt("THEME", 0);
        if (theme != 0)
        {
            setTheme(theme);
        }
    }

    public void setupTitle()
    {
        final String title = getIntent().getExtras().getString("TITLE", null);
        if (title != null)
        {
            // A leading space is added, so a TITLE of "Date" is shown as " Date".
            getSupportActionBar().setTitle(" " + title);
        }
    }
}
