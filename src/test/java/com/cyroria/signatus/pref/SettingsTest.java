/*
 * Drives the settings screens from the main menu in the tablet configuration, with licence
 * properties supplied by ShadowLicensePreferences. Helpers open settings from the drawer, pick a
 * header by its title and find or tap a preference's row in the page's list. Each UI step is
 * followed by idling the main looper, so posted clicks, page changes and activity starts have
 * happened. Most tests unlock global settings first so the pages are enabled. Tests then check
 * stored preferences, started activities, toasts and files under the app's storage.
 */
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
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyroria.signatus.R;
import com.cyroria.signatus.auth.PasswordAuthenticationActivity;
import com.cyroria.signatus.license.LicenseUtils;
import com.cyroria.signatus.license.ShadowLicensePreferences;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppPreferences;
import unnamed.IdResources;
import unnamed.LicensePaths;
import unnamed.LicenseSettings;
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
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land", shadows = ShadowLicensePreferences.class,
        instrumentedPackages = "unnamed.LicensePreferences")
public class SettingsTest {

    /**
     * Default preferences the screens write to; tests read them back to see what a tap stored.
     */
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
        // The intent must name the product package's QuickPreferenceActivity, a subclass of this
        // package's one, hence the wildcard return type.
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
        // The unlock flag is stored before the menu launches, so the settings it opens are not
        // locked.
        SettingsConfigurationFragment.setGlobalSettingsEnabled(app, true);
        return openSettings(StartApp.launch());
    }

    /** The folder picker that the files root setting opens from unlocked settings. */
    private ChooseDirectoryActivity openFilesRootPicker() {
        ActivityController<? extends QuickPreferenceActivity> settings = openUnlockedSettings();
        // The files root setting sits on the Channel groups page; tapping it queues the folder
        // picker start on the settings activity.
        tap(showHeader(settings.get(), "Channel groups"), "browse_file_root");
        Intent intent = shadowOf(settings.get()).getNextStartedActivity();
        ChooseDirectoryActivity chooser = Robolectric.buildActivity(ChooseDirectoryActivity.class, intent).setup().get();
        idle();
        return chooser;
    }

    /**
     * Finds the header whose title, resolved with the activity's resources, matches, then clicks
     * its row. Side by side, the click swaps the page beside the headers, so getCurrentFragment
     * returns the new page. An unknown title fails the test.
     */
    private static SignatusPreferenceFragment showHeader(QuickPreferenceActivity settings, String title) {
        ListView headers = settings.getListView();
        for (int i = 0; i < headers.getCount(); i++) {
            PreferenceActivity.Header header = (PreferenceActivity.Header) headers.getItemAtPosition(i);
            if (title.equals(header.getTitle(settings.getResources()).toString())) {
                // The row from getView is passed as the clicked view, and the position also serves
                // as the id.
                headers.performItemClick(headers.getAdapter().getView(i, null, headers), i, i);
                idle();
                return (SignatusPreferenceFragment) settings.getCurrentFragment();
            }
        }
        throw new AssertionError("No header " + title);
    }

    private static String toastText() {
        // Reads the newest toast through the message view inside its custom layout, so the toast
        // must have one.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(ResourceIds.TOAST_MESSAGE)).getText().toString();
    }

    /**
     * Matches by identity, finding the very Preference object the page holds; a missing one fails
     * the test.
     */
    private static int positionOf(ListView list, Object item) {
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) == item) {
                return i;
            }
        }
        throw new AssertionError("Not listed: " + item);
    }

    /**
     * Builds the row the adapter makes for that preference, so tests can find buttons inside it or
     * check its view type.
     */
    private static View rowOf(SignatusPreferenceFragment page, String key) {
        ListView list = page.getView().findViewById(android.R.id.list);
        return list.getAdapter().getView(positionOf(list, page.findPreference(key)), null, list);
    }

    private static void tap(SignatusPreferenceFragment page, String key) {
        ListView list = page.getView().findViewById(android.R.id.list);
        int position = positionOf(list, page.findPreference(key));
        // Passes the adapter's own id for that position, as a real tap would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        idle();
    }

    @Test
    public void aChannelSwitchedOnInSettingsShowsInTheMenuOnClose() {
        // The file browser starts switched off, so the menu hides its item until the setting
        // changes.
        prefs.edit().putBoolean("browse_file_enabled", false).commit();
        SettingsConfigurationFragment.setGlobalSettingsEnabled(app, true);
        Activity menu = StartApp.launch();
        assertEquals(View.GONE, menu.findViewById(R.id.menu_file).getVisibility());

        ActivityController<? extends QuickPreferenceActivity> settings = openSettings(menu);
        SignatusPreferenceFragment general = showHeader(settings.get(), "General");
        // Tapping a switch row flips it and stores the new value.
        tap(general, "browse_file_enabled");
        assertTrue(prefs.getBoolean("browse_file_enabled", false));
        // without a QES licence the cloud signature settings are out of reach
        assertFalse(general.findPreference("cloud_signature_environment").isEnabled());

        // The Close header finishes settings instead of showing a page, and the menu then shows
        // the file item.
        showHeader(settings.get(), "Close");
        assertTrue(settings.get().isFinishing());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.menu_file).getVisibility());
    }

    /**
     * A licence with the QES module shows the cloud signature rows; the user name typed there is
     * the one the cloud login offers.
     */
    @Test
    public void aQesLicenceOpensTheCloudSignatureSettings() {
        // Sets qes_module in the shadow's properties, then saves a licence so the shadow returns
        // them.
        ShadowLicensePreferences.properties.setProperty("qes_module", "true");
        new LicenseSettings(app).saveLicense("licence", "stream", System.currentTimeMillis());
        ActivityController<? extends QuickPreferenceActivity> settings = openUnlockedSettings();
        SignatusPreferenceFragment general = showHeader(settings.get(), "General");
        assertTrue(general.findPreference("cloud_signature_environment").isEnabled());
        // A row built as a Space would show nothing; the username row has to be a real one here.
        assertFalse(rowOf(general, "cloud_signature_username") instanceof android.widget.Space);
        // Tapping the row opens its edit dialog, and the positive button stores the text typed.
        tap(general, "cloud_signature_username");
        ((android.preference.EditTextPreference) general.findPreference("cloud_signature_username")).getEditText().setText("signer");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("signer", new AppPreferences(app).getCloudSignatureUsername());
    }

    /**
     * The Google account switch reads the sign-in state, stored value or not; opening the page
     * keeps the account, switching it off signs out and the page reads off again.
     */
    @Test
    public void googleAccountSwitchFollowsTheSignInAndSwitchedOffSignsOut() {
        // The account is written only to the preferences; the checks below read the actual sign-in
        // state.
        prefs.edit().putString("google_sign_in_account", "anna@example.com").commit();
        // The page is opened once, then read on a second, freshly opened settings screen.
        showHeader(openUnlockedSettings().get(), "General");
        SignatusPreferenceFragment general = showHeader(openUnlockedSettings().get(), "General");
        assertTrue(((SwitchPreference) general.findPreference("google_drive_account")).isChecked());
        assertEquals("anna@example.com", com.google.android.gms.auth.api.signin.GoogleSignIn.getLastSignedInAccount(app).getEmail());
        tap(general, "google_drive_account");
        // Switching off leaves no last signed-in account, and a freshly opened page reads the
        // switch as off.
        assertNull(com.google.android.gms.auth.api.signin.GoogleSignIn.getLastSignedInAccount(app));
        general = showHeader(openUnlockedSettings().get(), "General");
        assertFalse(((SwitchPreference) general.findPreference("google_drive_account")).isChecked());
    }

    @Test
    public void gpsSwitchedOnAsksForLocationAndARefusalSwitchesItOff() {
        ActivityController<? extends QuickPreferenceActivity> settings = openUnlockedSettings();
        SignatusPreferenceFragment general = showHeader(settings.get(), "General");
        // Switching GPS on requests permissions with code 252; a refusal resets both the switch
        // and the stored value.
        tap(general, "gps_enabled");
        ShadowActivity.PermissionsRequest request = shadowOf(settings.get()).getLastRequestedPermission();
        assertEquals(252, request.requestCode);

        settings.get().onRequestPermissionsResult(252, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertFalse(((SwitchPreference) general.findPreference("gps_enabled")).isChecked());
        // Read with default true, so false proves a value was written.
        assertFalse(prefs.getBoolean("gps_enabled", true));
    }

    @Test
    public void channelGroupsAreAddedAndRemoved() {
        SignatusPreferenceFragment groups = showHeader(openUnlockedSettings().get(), "Channel groups");
        // Only the first group exists; an added group's keys carry a number suffix, as
        // browse_file_root1 shows.
        assertNull(groups.findPreference("browse_file_root1"));

        rowOf(groups, "channel_group_buttons").findViewById(IdResources.addButton).performClick();
        idle();
        // channel_groups lists each group's XML file in the order added, separated by ";".
        assertEquals("res/xml/preferences_group.xml;res/xml/preferences_group1.xml",
                prefs.getString("channel_groups", null));
        assertNotNull(groups.findPreference("browse_file_root1"));

        // A value for the second group, which removal has to delete along with the group's
        // preferences.
        prefs.edit().putString("browse_file_root1", "/data").commit();
        // The remove button sits on the second group's button row, key suffix 1.
        rowOf(groups, "channel_group_buttons1").findViewById(IdResources.removeButton).performClick();
        idle();
        assertEquals("res/xml/preferences_group.xml", prefs.getString("channel_groups", null));
        assertNull(groups.findPreference("browse_file_root1"));
        assertFalse(prefs.contains("browse_file_root1"));
    }

    @Test
    public void theSettingsPasswordIsRefusedWithoutALicence() {
        // Global settings stay locked here, so opening settings queues the password prompt.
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
        // Without a licence no settings password exists, so any entry gets the not-set error on
        // the field.
        assertEquals(app.getString(StringResources.SETTINGS_PASSWORD_NOT_SET), password.getError().toString());

        // Cancelling leaves settings locked: the unlock switch and the General page's rows stay
        // disabled.
        auth.findViewById(ResourceIds.cancel).performClick();
        idle();
        SignatusPreferenceFragment page = (SignatusPreferenceFragment) settings.get().getCurrentFragment();
        assertFalse(page.findPreference("global_settings_enabled").isEnabled());
        assertFalse(showHeader(settings.get(), "General").findPreference("browse_file_enabled").isEnabled());
    }

    @Test
    public void aNewFolderIsCreatedAndPickedAsTheFilesRoot() {
        // With an external dir added, the picker's root lists two storages; position 1 opens the
        // app's files folder.
        ShadowEnvironment.addExternalDir("sdcard");
        ChooseDirectoryActivity chooser = openFilesRootPicker();

        // the root lists external and internal storage
        ListView list = chooser.fileListFragment.getListView();
        assertEquals(2, list.getCount());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        idle();
        assertEquals(app.getFilesDir().getPath(), chooser.fileListFragment.getCurrentDir().getPath());

        chooser.findViewById(IdResources.addFolderButton).performClick();
        // The new-folder dialog's view is the EditText itself; OK creates the folder in the
        // current directory.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Contracts");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(new File(app.getFilesDir(), "Contracts").isDirectory());

        // Searches by name because other entries may come first; the folder has to be listed, or
        // get() throws.
        int contracts = 0;
        while (!"Contracts".equals(chooser.fileListFragment.getItems().get(contracts).getName())) {
            contracts++;
        }
        list.performItemClick(list.getAdapter().getView(contracts, null, list), contracts, contracts);
        idle();
        // Select stores the opened folder as browse_file_root and finishes the picker.
        chooser.findViewById(IdResources.selectButton).performClick();
        idle();
        assertTrue(chooser.isFinishing());
        assertEquals(new File(app.getFilesDir(), "Contracts").getPath(), prefs.getString("browse_file_root", null));
    }

    /**
     * The folder picker's path bar lists the storage and the opened folder, also when the
     * storage's path holds brackets.
     */
    @Test
    public void thePathBarShowsTheOpenedFolderUnderAStorageWithBracketsInItsPath() {
        // "(1)" puts brackets into the storage path, which the path bar must still show correctly.
        File card = new File(app.getCacheDir(), "card (1)");
        assertTrue(new File(card, "Contracts").mkdirs());
        // This folder becomes the external storage, opened through position 0 of the picker's
        // root.
        ShadowEnvironment.setExternalStorageDirectory(card.toPath());
        ShadowEnvironment.addExternalDir("sdcard");
        ChooseDirectoryActivity chooser = openFilesRootPicker();
        ListView list = chooser.fileListFragment.getListView();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle();
        // Contracts is expected as the last entry of the storage listing.
        int contracts = chooser.fileListFragment.getItems().size() - 1;
        assertEquals("Contracts", chooser.fileListFragment.getItems().get(contracts).getName());
        list.performItemClick(list.getAdapter().getView(contracts, null, list), contracts, contracts);
        idle();

        LinearLayout path = chooser.findViewById(IdResources.pathLayout);
        // Three children, the last being the button for Contracts.
        assertEquals(3, path.getChildCount());
        assertEquals("Contracts", ((Button) path.getChildAt(2)).getText().toString());
    }

    @Test
    public void theLogLevelIsSetAndTheZippedLogsWaitInTheLogChannel() {
        ActivityController<? extends QuickPreferenceActivity> settings = openUnlockedSettings();
        tap(showHeader(settings.get(), "General"), "log_level");
        AlertDialog levels = (AlertDialog) ShadowDialog.getLatestDialog();
        // The fifth entry of the level list stores "6"; after that ERROR is loggable but WARN is
        // not.
        levels.getListView().performItemClick(null, 4, 4);
        idle();
        assertEquals("6", prefs.getString("log_level", null));
        assertFalse(Logger2.isLoggable(Log.WARN));
        assertTrue(Logger2.isLoggable(Log.ERROR));

        // a changed value recreates the screen
        tap((SignatusPreferenceFragment) settings.get().getCurrentFragment(), "zip_log");
        // Zipping the logs puts exactly one .zip into the LOG channel's folder and confirms with a
        // toast.
        VirtualFile logChannel = ChannelRegistry.findChannel("LOG", app).getItem();
        assertEquals(1, logChannel.getChildren().size());
        assertTrue(logChannel.getChildren().get(0).getName().endsWith(".zip"));
        assertEquals(app.getString(StringResources.logsReadyToSend), toastText());
        // Resets the level set through Logger2's static call, so later tests log from INFO again.
        Logger2.setMinLevel(Log.INFO);
    }

    @Test
    public void theExportCopiesTheCertificateAndEndsAtTheMissingKey() throws Exception {
        // the settings file exists once a setting was saved
        prefs.edit().putBoolean("browse_file_enabled", true).commit();
        // A certificate in the app's storage, which the export copies.
        File certificate = new File(StorageDirs.getStorageDir(app, true), "signCertificate.p12");
        FileUtils.writeStringToFile(certificate, "p12", "UTF-8");
        SignatusPreferenceFragment export = showHeader(openUnlockedSettings().get(), "Export");
        // No import has happened yet, so the summary reads N/A.
        assertEquals("N/A", export.findPreference("last_import").getSummary());

        tap(export, "export");
        assertTrue(new File(StorageDirs.getDir(app, "Export", false), "signCertificate.p12").exists());
        // The certificate is copied before the settings step fails without an encryption key. The
        // toast reports the failure, the copy remains, and no settings file appears at the
        // external licence path.
        assertEquals("Settings export failed: " + app.getString(StringResources.preferencesNotEncrypted), toastText());
        assertFalse(new File(LicensePaths.getExternalLicenseDirPath(app)).exists());
    }

    @Test
    public void theStartTakesInTheCertificateButImportedSettingsStayClosedWithoutTheKey() throws Exception {
        // Before launch, a .p12 waits in the import folder and a settings file lies at the
        // external licence path.
        FileUtils.writeStringToFile(new File(LicenseUtils.getImportDir(app), "device.p12"), "p12", "UTF-8");
        File settings = new File(LicensePaths.getExternalLicenseDirPath(app));
        FileUtils.writeStringToFile(settings, "encrypted settings", "UTF-8");
        StartApp.launch();
        // Launch stores the certificate as signCertificate.p12 and shows a toast starting with
        // stringResX, but leaves the settings file in place.
        assertTrue(new File(StorageDirs.getStorageDir(app, true), "signCertificate.p12").exists());
        assertTrue(toastText().startsWith(app.getString(StringResources.stringResX)));
        assertTrue(settings.exists());
    }
}
