/*
 * Switch whose on/off state is the global "settings enabled" flag kept by
 * SettingsConfigurationFragment, not a value under its own key. Reads in getPersistedBoolean and
 * isChecked ignore the default and go to that file. setChecked writes the flag first and then lets
 * the superclass update its checked state and view.
 */
package com.cyroria.signatus.pref;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.preference.SwitchPreference;
import android.util.AttributeSet;

public class SettingsConfigurationSwitch extends SwitchPreference {

    public SettingsConfigurationSwitch(final Context context) {
        super(context);
    }

    public SettingsConfigurationSwitch(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingsConfigurationSwitch(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SettingsConfigurationSwitch(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean getPersistedBoolean(final boolean defaultReturnValue) {
        // The default is ignored; an unset flag reads as false.
        return SettingsConfigurationFragment.isGlobalSettingsEnabled(this.getContext());
    }

    @Override
    public boolean isChecked() {
        return SettingsConfigurationFragment.isGlobalSettingsEnabled(this.getContext());
    }

    @Override
    public void setChecked(final boolean checked) {
        // Written before super.setChecked, so anything the superclass triggers already sees the
        // new flag through isChecked.
        SettingsConfigurationFragment.setGlobalSettingsEnabled(this.getContext(), checked);
        super.setChecked(checked);
    }
}
