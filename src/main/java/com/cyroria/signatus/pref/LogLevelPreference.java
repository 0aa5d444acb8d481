/*
 * List preference whose chosen value, besides being stored, is parsed as an integer and applied at
 * once as the logger's minimum level.
 */
package com.cyroria.signatus.pref;

import android.annotation.SuppressLint;
import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

import unnamed.Logger2;
import unnamed.StringUtils;

/**
 * Log level preference
 */
public class LogLevelPreference extends ListPreference {

    public static final Logger2 LOG = new Logger2(LogLevelPreference.class.getSimpleName());

    public LogLevelPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("NewApi")
    public LogLevelPreference(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @SuppressLint("NewApi")
    public LogLevelPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LogLevelPreference(Context context) {
        super(context);
    }

    @Override
    public void setValue(String value) {
        // The superclass stores the value before parsing, so a non-numeric value stays saved
        // though the logger is unchanged, and an empty value stops here. Example: "3" calls
        // setMinLevel(3).
        super.setValue(value);
        if (StringUtils.isEmpty(value)) {
            return;
        }
        try {
            // Update the logger
            int intValue = Integer.valueOf(value);
            Logger2.setMinLevel(intValue);
            LOG.debug("Log level is set to :" + intValue);
        } catch (Exception e) {
            // Parse failures and errors from the logger are caught and only logged, so a bad value
            // does not propagate to the caller.
            LOG.errorWithException("Error set log level", e);
        }
    }
}
