package com.cyroria.signatus.pref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyroria.signatus.R;
import com.cyroria.signatus.auth.PasswordAuthenticationActivity;
import com.cyroria.signatus.license.LicenseUtils;
import com.cyroria.signatus.product.ChannelRegistry;
import com.cyroria.signatus.product.StartApp;

import java.io.File;

import org.apache.commons.io.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.IdResources;
import unnamed.Logger2;
import unnamed.ResourceIds;
import unnamed.StorageDirs;
import unnamed.StringResources;
import unnamed.VirtualFile;

/**
 * The settings screens as a tablet shows them (headers and page side by side), opened from the
 * main menu's drawer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class SettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps Settings in the drawer and starts the screen it asks for. Without a licence-given
     * configuration the first page asks for the settings password at once.
     */
    private static ActivityController<? extends QuickPreferenceActivity> openSettings(Activity menu) {
        StartApp.showDrawer(menu);
        menu.findViewById(R.id.menu_settings).performClick();
        idle();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(com.cyroria.signatus.product.pref.QuickPreferenceActivity.class.getName(),
                intent.getComponent().getClassName());
        ActivityController<? extends QuickPreferenceActivity> settings = Robolectric.buildActivity(
                com.cyroria.signatus.product.pref.QuickPreferenceActivity.class, intent).setup();
        idle();
        return settings;
    }

    /** Settings of a device whose global settings were unlocked before. */
    private ActivityController<? extends QuickPreferenceActivity> openUnlockedSettings() {
        SettingsConfigurationFragment.setGlobalSettingsEnabled(app, true);
        return openSettings(StartApp.launch());
    }

    private static SignatusPreferenceFragment showHeader(QuickPreferenceActivity settings, String title) {
        ListView headers = settings.getListView();
        for (int i = 0; i < headers.getCount(); i++) {
            PreferenceActivity.Header header = (PreferenceActivity.Header) headers.getItemAtPosition(i);
            if (title.equals(header.getTitle(settings.getResources()).toString())) {
                headers.performItemClick(headers.getAdapter().getView(i, null, headers), i, i);
                idle();
                return (SignatusPreferenceFragment) settings.getCurrentFragment();
            }
        }
        throw new AssertionError("No header " + title);
    }

    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(ResourceIds.TOAST_MESSAGE)).getText().toString();
    }

    private static View rowOf(SignatusPreferenceFragment page, String key) {
        Preference preference = page.findPreference(key);
        ListView list = page.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) == preference) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        throw new AssertionError("No row " + key);
    }

    private static void tap(SignatusPreferenceFragment page, String key) {
        ListView list = page.getView().findViewById(android.R.id.list);
        Preference preference = page.findPreference(key);
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) == preference) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
                idle();
                return;
            }
        }
        throw new AssertionError("No row " + key);
    }

    @Test
    public void aChannelSwitchedOnInSettingsShowsInTheMenuOnClose() {
        prefs.edit().putBoolean("browse_file_enabled", false).commit();
        SettingsConfigurationFragment.setGlobalSettingsEnabled(app, true);
        Activity menu = StartApp.launch();
        assertEquals(View.GONE, menu.findViewById(R.id.menu_file).getVisibility());

        ActivityController<? extends QuickPreferenceActivity> settings = openSettings(menu);
        SignatusPreferenceFragment general = showHeader(settings.get(), "General");
        tap(general, "browse_file_enabled");
        assertTrue(prefs.getBoolean("browse_file_enabled", false));
        // without a QES licence the cloud signature settings are out of reach
        assertFalse(general.findPreference("cloud_signature_environment").isEnabled());

        showHeader(settings.get(), "Close");
        assertTrue(settings.get().isFinishing());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.menu_file).getVisibility());
    }

    @Test
    public void channelGroupsAreAddedAndRemoved() {
        SignatusPreferenceFragment groups = showHeader(openUnlockedSettings().get(), "Channel groups");
        assertNull(groups.findPreference("browse_file_root1"));

        rowOf(groups, "channel_group_buttons").findViewById(IdResources.addButton).performClick();
        idle();
        assertEquals("res/xml/preferences_group.xml;res/xml/preferences_group1.xml",
                prefs.getString("channel_groups", null));
        assertNotNull(groups.findPreference("browse_file_root1"));

        prefs.edit().putString("browse_file_root1", "/data").commit();
        rowOf(groups, "channel_group_buttons1").findViewById(IdResources.removeButton).performClick();
        idle();
        assertEquals("res/xml/preferences_group.xml", prefs.getString("channel_groups", null));
        assertNull(groups.findPreference("browse_file_root1"));
        assertFalse(prefs.contains("browse_file_root1"));
    }

    @Test
    public void theSettingsPasswordIsRefusedWithoutALicence() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<? extends QuickPreferenceActivity> settings = openSettings(StartApp.launch());
        Intent prompt = shadowOf(settings.get()).getNextStartedActivity();
        assertEquals(PasswordAuthenticationActivity.class.getName(), prompt.getComponent().getClassName());
        PasswordAuthenticationActivity auth = Robolectric.buildActivity(PasswordAuthenticationActivity.class, prompt)
                .setup().get();
        idle();

        EditText password = auth.findViewById(ResourceIds.password);
        password.setText("secret");
        auth.findViewById(ResourceIds.ok).performClick();
        idle();
        assertEquals(app.getString(StringResources.SETTINGS_PASSWORD_NOT_SET), password.getError().toString());

        auth.findViewById(ResourceIds.cancel).performClick();
        idle();
        SignatusPreferenceFragment page = (SignatusPreferenceFragment) settings.get().getCurrentFragment();
        assertFalse(page.findPreference("global_settings_enabled").isEnabled());
        assertFalse(showHeader(settings.get(), "General").findPreference("browse_file_enabled").isEnabled());
    }

    @Test
    public void theLogLevelIsSetAndTheZippedLogsWaitInTheLogChannel() {
        ActivityController<? extends QuickPreferenceActivity> settings = openUnlockedSettings();
        tap(showHeader(settings.get(), "General"), "log_level");
        AlertDialog levels = (AlertDialog) ShadowDialog.getLatestDialog();
        levels.getListView().performItemClick(null, 4, 4);
        idle();
        assertEquals("6", prefs.getString("log_level", null));
        assertFalse(Logger2.isLoggable(Log.WARN));
        assertTrue(Logger2.isLoggable(Log.ERROR));

        // a changed value recreates the screen
        tap((SignatusPreferenceFragment) settings.get().getCurrentFragment(), "zip_log");
        VirtualFile logChannel = ChannelRegistry.findChannel("LOG", app).getItem();
        assertEquals(1, logChannel.getChildren().size());
        assertTrue(logChannel.getChildren().get(0).getName().endsWith(".zip"));
        assertEquals(app.getString(StringResources.logsReadyToSend), toastText());
        Logger2.setMinLevel(Log.INFO);
    }

    @Test
    public void theStartTakesInACertificateLeftInTheImportFolder() throws Exception {
        FileUtils.writeStringToFile(new File(LicenseUtils.getImportDir(app), "device.p12"), "p12", "UTF-8");
        StartApp.launch();
        assertTrue(new File(StorageDirs.getLicenseDir(app, true), "signCertificate.p12").exists());
    }
}
