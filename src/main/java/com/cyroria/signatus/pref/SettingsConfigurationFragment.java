/*
 * Guards the configuration screen with a settings password and owns the global "settings enabled"
 * flag, which lives in its own SharedPreferences file. onCreate lets the base class load and
 * initialise preferences first. Unless LicenseManager reports configuration settings, it then
 * shows a password-only auth dialog. Cancelling disables the global switch, a failed check shows
 * an error in the still-open dialog, and a match closes it. The static helpers are used by
 * SignatusPreferenceFragment to decide which preferences stay enabled, and by
 * SettingsConfigurationSwitch to store its state.
 */
package com.cyroria.signatus.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;

import com.cyroria.signatus.auth.AuthCredentials;
import com.cyroria.signatus.auth.AuthLauncher;

import java.util.Arrays;

import unnamed.AuthCallback;
import unnamed.AuthSession;
import unnamed.StringResources;
import unnamed.LicenseManager;
import unnamed.StringUtils;
import unnamed.Logger2;

public class SettingsConfigurationFragment extends SignatusPreferenceFragment {

    public static final Logger2 LOG = new Logger2("SettingsConfigurationFragment");

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The base onCreate builds the preference screen, which disableGlobalSettingsPreference
        // needs if the user cancels.
        super.onCreate(savedInstanceState);
        // When this returns true the password dialog is skipped entirely.
        if (LicenseManager.hasConfigurationSettings(this.getActivity())) {
            return;
        }

        final AuthLauncher authLauncher = new AuthLauncher();

        authLauncher.setOnlyPassword(true);

        authLauncher.show(this.getActivity(), new AuthCallback<AuthCredentials.BasicCredentials>() {

            @Override
            public void onCancel(final AuthSession session) {
                disableGlobalSettingsPreference();
                session.close();
            }

            @Override
            public void onShow(final AuthSession session) {
            }

            @Override
            public void onSuccess(final AuthSession session, AuthCredentials.BasicCredentials credentials) {
                try {
                    // Checks run in order: empty input, no stored password, mismatch. The first
                    // failure's localized message is thrown and ends up in session.showError.
                    if (StringUtils.isEmpty(credentials.getPassword()))
                        throw new RuntimeException(SettingsConfigurationFragment.this.getString(StringResources.PASSWORD_EMPTY));

                    char[] settingsPassword = LicenseManager.getSettingPassword(SettingsConfigurationFragment.this.getActivity());

                    if (StringUtils.isEmpty(settingsPassword))
                        throw new RuntimeException(SettingsConfigurationFragment.this.getString(StringResources.SETTINGS_PASSWORD_NOT_SET));

                    // Arrays.equals compares length and every char, so a prefix or a longer input
                    // does not match.
                    if (!Arrays.equals(settingsPassword, credentials.getPassword()))
                        throw new RuntimeException(SettingsConfigurationFragment.this.getString(StringResources.PASSWORD_MISMATCH));

                    // Only reached when every check passes. On failure the session stays open, so
                    // the user can try again.
                    session.close();

                } catch (final Exception e) {
                    session.showError(e.getMessage());
                }
            }
        });

    }

    public final void disableGlobalSettingsPreference() {
        // Looks the switch up by key on this fragment's screen and greys it out, so the user
        // cannot turn global settings on after cancelling.
        this.getPreferenceScreen()
                .findPreference("global_settings_enabled")
                .setEnabled(false);
    }

    public static void disableGlobalSettingsPreferenceOf(SettingsConfigurationFragment fragment) {
        fragment.disableGlobalSettingsPreference();
    }

    public static SharedPreferences getGlobalSettingsPrefs(Context context) {
        // A private file separate from the default preferences, so the flag is shared by every
        // screen regardless of which preference XML is loaded.
        return context.getSharedPreferences("GlobalSettingsEnabled", Context.MODE_PRIVATE);
    }

    public static boolean isGlobalSettingsEnabled(Context context) {
        // Defaults to false, so until something writes the flag, initPreferences disables every
        // preference except the switch itself.
        return getGlobalSettingsPrefs(context).getBoolean("global_settings_enabled", false);
    }

    public static boolean isGlobalSettingsPreference(Preference preference) {
        return "global_settings_enabled".equals(preference.getKey());
    }

    public static void setGlobalSettingsEnabled(Context context, boolean settingsEnabled) {
        SharedPreferences.Editor editor = getGlobalSettingsPrefs(context).edit();
        editor.putBoolean("global_settings_enabled", settingsEnabled);
        // commit writes synchronously, so an isGlobalSettingsEnabled call right after sees the new
        // value.
        editor.commit();
    }
}
