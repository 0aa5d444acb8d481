/*
 * Lets the user pick a directory for a text preference through the directory chooser, starting
 * from the stored path with a leading /sdcard mapped to external storage, then persists the chosen
 * path and passes it to any change listener.
 */
package com.cyroria.signatus.pref;

import android.content.Context;
import android.os.Environment;
import android.preference.EditTextPreference;
import android.util.AttributeSet;

/**
 * Directory chooser preferences item
 */
public class BrowseDirectoryPreference extends EditTextPreference {

    public BrowseDirectoryPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick() {
        String selectedValue = getPersistedString(null);
        // Map /sdcard prefix to external storage
        if (selectedValue.startsWith("/sdcard")) {
            selectedValue = selectedValue.replace("/sdcard", Environment.getExternalStorageDirectory().getPath());
        }
        // Choose directory
        DirectoryChooserLauncher.startDirectoryChooser(getContext(), null,
                selectedValue, new ChooseDirectoryActivity.PathCallback() {
            @Override
            public void onPathSelected(String path) {
                // The path is persisted first, so a listener reading shared preferences sees it;
                // without a listener it is only stored.
                persistString(path);
                if (getOnPreferenceChangeListener() != null) {
                    OnPreferenceChangeListener listener = getOnPreferenceChangeListener();
                    listener.onPreferenceChange(BrowseDirectoryPreference.this, path);
                }
            }
        });
    }
}
