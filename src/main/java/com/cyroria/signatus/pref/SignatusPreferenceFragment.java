/*
 * Base preference fragment that loads its XML named by a "resource" argument and wires every
 * preference to itself. The wiring also disables every preference while global settings are off,
 * except the global switch. onCreate runs load, then init, then registers the fragment with
 * QuickPreferenceActivity. Changes rewrite the preference summary and send MSG_RECREATE with key
 * and value. Clicks on PreferenceAction items forward their action id and extras. Both go through
 * the activity's service connection.
 */
package com.cyroria.signatus.pref;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.SwitchPreference;

import unnamed.StringUtils;
import unnamed.Logger2;
import unnamed.IdResources;

public class SignatusPreferenceFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    public static final Logger2 LOG = new Logger2("SignatusPreferenceFragment");

    public Integer getResourceFromArguments(final String argumentName) {
        // Returns null when the argument is absent, so loadPreferencesFromArguments adds nothing.
        final String fragmentResource = this.getArguments().getString(argumentName, null);
        return fragmentResource == null ? null : resolveResourceId(fragmentResource);
    }

    public int resolveResourceId(final String identifier) {
        LOG.info("getResourceFromIdentifier :" + identifier);
        // identifier is "<prefix>/<type>/<name>.<ext>" or "<type>/<name>.<ext>"
        final String[] split = identifier.split("/");
        final String type;
        final String name;
        if (split.length > 2) {
            type = split[1];
            name = split[2];
        } else {
            type = split[0];
            name = split[1];
        }
        final String resourceName = name.substring(0, name.lastIndexOf("."));
        // getIdentifier returns 0 when no resource of that name and type exists in the app
        // package.
        return this.getResources().getIdentifier(resourceName, type, this.getActivity().getPackageName());
    }

    public void loadPreferencesFromArguments() {
        final Integer preferenceList = this.getResourceFromArguments("resource");
        if (preferenceList != null) {
            this.addPreferencesFromResource(preferenceList);
        }
    }

    public void sendToActivity(final int what) {
        sendToActivityWithBundle(what, null);
    }

    public void sendToActivityWithBundle(final int what, final Bundle bundle) {
        // Outside QuickPreferenceActivity the message is dropped. The arg is always 0.
        if (this.getActivity() instanceof QuickPreferenceActivity) {
            ((QuickPreferenceActivity) this.getActivity()).sendMessageWithData(what, 0, bundle);
        }
    }

    /**
     * Rebuilds the summary as "<label> : <value>", where the label is the text before the first "
     * : ", or the whole summary if there is none. Example: summary "Port : 80" and new value
     * "8080" give "Port : 8080". Any exception inside is logged and leaves the summary unchanged.
     */
    public void updateSummary(final Preference preference, String preferenceValue) {
        if (preference == null) return;
        try {
            // Two-state preferences keep their own summary.
            if (preference instanceof CheckBoxPreference || preference instanceof SwitchPreference)
                return;
            String str_summary = "";
            CharSequence cs_summary = null;
            try {
                cs_summary = preference.getSummary();
            } catch (Exception ex) {
                cs_summary = new String("");
            }
            if (cs_summary == null) {
                cs_summary = "";
            }
            String orig_summary = "";

            if ((cs_summary.toString()).indexOf(" : ") == -1) {
                orig_summary = cs_summary + " : ";
            } else {
                orig_summary = cs_summary.toString().
                        substring(0, cs_summary.toString().
                                indexOf(" : ") + 3);
            }

            // Any key containing "password" shows five stars instead of the value.
            if (preference.getKey().contains("password")) {
                str_summary = orig_summary + "*****";
            } else if (preference instanceof ListPreference) {
                // With no new value, the full current summary gets the selected entry's label on a
                // new line, or the raw value if no entry matches.
                if (preferenceValue == null) {
                    CharSequence listCS_summary = ((ListPreference) preference).getEntry();
                    String curr_summary = "";
                    if ((preference.getSummary()!=null) && (StringUtils.isNotEmpty(preference.getSummary().toString()))) {
                        curr_summary = preference.getSummary().toString() + "\n";
                    }
                    if (listCS_summary != null) {
                        curr_summary += listCS_summary.toString();
                    } else {
                        preferenceValue = ((ListPreference) preference).getValue();
                        if (preferenceValue != null) {
                            curr_summary += preferenceValue;
                        }
                    }
                    str_summary = curr_summary;
                } else {
                    // With a new value, only the first line of the summary is kept, and the new
                    // value's entry label replaces the second line. Example: "Mode\nFast" and a
                    // value whose entry is "Slow" give "Mode\nSlow".
                    final int index = ((ListPreference) preference).findIndexOfValue(preferenceValue);
                    CharSequence renewCS_summary = ((ListPreference) preference).getEntries()[index];
                    String curr_summary = preference.getSummary().toString();
                    if ((curr_summary != null) && (curr_summary.indexOf("\n") != -1)) {
                        curr_summary = curr_summary.
                                substring(0, curr_summary.
                                        indexOf("\n"));
                    }
                    if (StringUtils.isNotEmpty(curr_summary)) {
                        str_summary = curr_summary + "\n" + renewCS_summary.toString();
                    } else {
                        str_summary = renewCS_summary.toString();
                    }
                }
            } else {
                if (preferenceValue == null) {
                    final SharedPreferences prefs = preference.getSharedPreferences();
                    // With no new value, the stored string is used, or "" if nothing is stored.
                    preferenceValue = prefs.getString(preference.getKey(), "");
                }
                str_summary = orig_summary + preferenceValue;
            }
            preference.setSummary(str_summary);
        } catch (Exception e) {
            LOG.errorWithException("Error add summary for: " + e.getMessage(), e);
        }
    }

    public void initPreference(final Preference preference, final boolean enabled) {
        if (preference == null)
            return;

        // The summary is filled before listeners are attached, so this initial update is not
        // reported as a change.
        updateSummary(preference, null);
        preference.setOnPreferenceChangeListener(this);
        preference.setOnPreferenceClickListener(this);

        // The global switch stays enabled even when global settings are off, so the user can still
        // turn them back on.
        if (!enabled && !SettingsConfigurationFragment.isGlobalSettingsPreference(preference)) {
            preference.setEnabled(false);
        }
    }

    public final void initPreferenceGroup(PreferenceGroup root, boolean enabled) {
        int count = root.getPreferenceCount();
        for (int i = 0; i < count; ++i) {
            final Preference preference = root.getPreference(i);
            // Categories and nested screens are walked recursively, so every leaf preference at
            // any depth gets initialised.
            if (preference instanceof PreferenceGroup) {
                initPreferenceGroup((PreferenceGroup) preference, enabled);
            } else {
                initPreference(preference, enabled);
            }
        }
    }

    public void initPreferences() {
        final boolean enabled = SettingsConfigurationFragment.isGlobalSettingsEnabled(this.getActivity());
        // A fragment whose arguments named no resource has no screen and is left as is.
        if (getPreferenceScreen() == null) return;
        initPreferenceGroup(getPreferenceScreen(), enabled);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences must be loaded before initPreferences, which walks the loaded screen.
        this.loadPreferencesFromArguments();
        this.initPreferences();
        if (this.getActivity() instanceof QuickPreferenceActivity) {
            ((QuickPreferenceActivity) this.getActivity()).setCurrentFragment(this);
        }
    }

    @Override
    public boolean onPreferenceChange(final Preference preference, final Object newValue) {
        // newValue.toString() is used both for the summary and for the bundle, so non-string
        // values travel as text.
        updateSummary(preference, newValue.toString());
        final Bundle bundle = new Bundle();
        bundle.putSerializable("Key", preference.getKey());
        bundle.putSerializable("Value", newValue.toString());
        this.sendToActivityWithBundle(IdResources.MSG_RECREATE, bundle);
        // Returning true lets the framework persist the new value.
        return true;
    }

    @Override
    public boolean onPreferenceClick(final Preference preference) {
        if (preference instanceof PreferenceAction) {
            final PreferenceAction action = (PreferenceAction) preference;
            // Returning true marks the click handled, so the framework does not also open an
            // intent or fragment for it.
            this.sendToActivityWithBundle(action.getActionId(), action.getActionExtras());
            return true;
        }
        return false;
    }

    /**
     * Implemented by preferences that turn a click into an activity message. getActionExtras is
     * read at click time, after the preference's own onClick.
     */
    public interface PreferenceAction {
        int getActionId();

        Bundle getActionExtras();
    }

}
