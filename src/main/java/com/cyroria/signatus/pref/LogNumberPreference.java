/*
 * List preference whose chosen value is stored and also parsed as an integer and applied at once
 * as the logger's maximum number of log files.
 */
package com.cyroria.signatus.pref;

import android.annotation.SuppressLint;
import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

import unnamed.Logger2;
import unnamed.StringUtils;

/**
 * Number of log files preference
 */
public class LogNumberPreference extends ListPreference {

    public static final Logger2 LOG = new Logger2(LogNumberPreference.class.getSimpleName());

    public LogNumberPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("NewApi")
    public LogNumberPreference(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @SuppressLint("NewApi")
    public LogNumberPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LogNumberPreference(Context context) {
        super(context);
    }

    @Override
    public void setValue(String value) {
        // Stores first, then applies; an empty value is stored but skipped, and "5" calls
        // setMaxFiles(5).
        super.setValue(value);
        if (StringUtils.isEmpty(value)) {
            return;
        }
        try {
            int intValue = Integer.valueOf(value);
            Logger2.setMaxFiles(intValue);
            LOG.debug("Number of log files is set to :" + intValue);
        } catch (Exception e) {
            // Parse and logger errors are only logged, leaving the stored value in place and the
            // logger unchanged.
            LOG.errorWithException("Error set log number of files", e);
        }
    }
}
