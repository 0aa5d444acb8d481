/*
 * Wires the preference keyed "export" to run PreferencesExporter on the hosting activity, and sets
 * the "last_import" preference's summary to the value under that key in the private preferences
 * file of the same name, or "N/A" when none is stored.
 */
package com.cyroria.signatus.pref;

import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;

import unnamed.PreferencesExporter;

public class ExportPreferenceFragment extends SignatusPreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Preference preference = getPreferenceManager().findPreference("export");
        if (preference != null) {
            preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    new PreferencesExporter(getActivity()).export();
                    return true;
                }
            });
        }

        Preference lastImport = getPreferenceScreen().findPreference("last_import");
        lastImport.setSummary(getActivity().getSharedPreferences("last_import", Context.MODE_PRIVATE).getString("last_import", "N/A"));
    }
}
