/*
 * Stores a path chosen through the directory chooser in a text preference, starting the chooser in
 * a mode flagged true so documents can be picked as well as directories. When attached, a stored
 * path to a supported file that no longer exists is replaced by its parent directory so the
 * chooser can still open there. A click maps a leading /sdcard to the external storage path, opens
 * the chooser there and, on selection, persists the path before notifying the change listener.
 */
package com.cyroria.signatus.pref;

import android.content.Context;
import android.os.Environment;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

import java.io.File;

import unnamed.FileUtils2;
import unnamed.Logger2;
import unnamed.StringUtils;

/**
 * Preference to choose storage directory
 */
public class BrowseDirectoryAndDocumentPreference extends EditTextPreference {

    /** Logger */
    public static final Logger2 LOG = new Logger2(BrowseDirectoryAndDocumentPreference.class.getSimpleName());

    /**
     * Constructor
     */
    public BrowseDirectoryAndDocumentPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Correct default directory to parent directory
     */
    @Override
    public void onAttachedToHierarchy(PreferenceManager preferenceManager) {
        super.onAttachedToHierarchy(preferenceManager);

        // Reads the persisted value with no default, so an unset or empty preference skips the
        // correction.
        String defaultStorage = getPersistedString(null);
        if (StringUtils.isNotEmpty(defaultStorage)) {
            File file = new File(defaultStorage);
            // Existing files and unsupported paths are kept as they are; only a missing supported
            // file is rewritten.
            if (!file.exists() && FileUtils2.isSupportedFile(defaultStorage)) {
                // if saved file was deleted
                // will browse parent directory
                File parentDir = FileUtils2.ensureParentDirectory(file);
                persistString(parentDir.getPath());
                LOG.info("Persist parent dir of deleted file :" + parentDir.getPath());
            }
        }
    }

    /**
     * Starts dialog to choose directory
     */
    @Override
    public void onClick() {
        String selectedValue = getPersistedString(null);
        // Map /sdcard prefix to external storage
        if (selectedValue.startsWith("/sdcard")) {
            // String.replace swaps every "/sdcard" occurrence, e.g. "/sdcard/Docs" becomes the
            // external storage path followed by "/Docs".
            selectedValue = selectedValue.replace("/sdcard", Environment.getExternalStorageDirectory().getPath());
        }
        // Choose directory
        DirectoryChooserLauncher.startDirectoryChooserWithMode(getContext(),
                null, selectedValue, true, new ChooseDirectoryActivity.PathCallback() {
            @Override
            public void onPathSelected(String path) {
                // Persisting before calling the listener lets the listener read the new value from
                // shared preferences.
                persistString(path);
                if (getOnPreferenceChangeListener() != null) {
                    getOnPreferenceChangeListener().onPreferenceChange(BrowseDirectoryAndDocumentPreference.this, path);
                }
            }
        });
    }
}
