/*
 * Robolectric tests for the group sync and the remote file update against a REST server stub
 * serving a temporary directory. setUp writes four files there, registers the device's credentials
 * with the stub, saves the licence settings and the group id "grp", and makes AsyncTask work run
 * inline. startAndSync launches the app and reports the licence update as finished, after which
 * the tests check the wizard folders and the acks and requests the stub recorded. tearDown stops
 * the stub and clears the static licence properties so that they do not carry into the next test.
 */
package com.cyroria.signatus.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cyroria.signatus.R;
import com.cyroria.signatus.license.LicenseUtils;
import com.cyroria.signatus.license.ShadowLicensePreferences;
import com.cyroria.signatus.popup.PopupActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import server.RestServerStub;
import unnamed.LicenseSettings;
import unnamed.Result3;
import unnamed.WizardFolders;

/**
 * The group sync and the remote file update, which run only once a licence is loaded: the tests
 * begin behind the licence gate and sync from the REST server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLicensePreferences.class, instrumentedPackages = "unnamed.LicensePreferences")
public class GroupSyncTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    RestServerStub server;
    Path served;
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        served = tmp.newFolder("served").toPath();
        // Each file's content is "served " plus its path, so an assertion can tell which served
        // file ended up where.
        for (String file : new String[] {"form/order.pdf", "profil/profile.json", "local/prices.txt", "files/import.pdf"}) {
            Files.createDirectories(served.resolve(file).getParent());
            Files.write(served.resolve(file), ("served " + file).getBytes());
        }
        server = new RestServerStub(0, served);
        // Matches the user name and password saved just below.
        server.users.put("device-7", "pw");
        // withoutFlatListsTheSiteFoldersAreSynced saves again with null in the last position,
        // which is the only setting it changes.
        new LicenseSettings(app).save("device-7", "pw".toCharArray(), server.getUrl(), null, "002");
        new LicenseSettings(app).saveLicense("licence", "stream", System.currentTimeMillis());
        // The same group id is passed to startUpdate in onlyAChangedRemoteFileIsFetchedAgain.
        ShadowLicensePreferences.properties.setProperty("id", "grp");
        ShadowEnvironment.addExternalDir(tmp.newFolder("sdcard").getPath());
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // AsyncTask work then runs on whichever thread executes it, so one idle of the main looper
        // carries the whole sync through without polling.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        server.stop();
        ShadowLicensePreferences.properties.clear();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The start of the app with the licence just loaded: MenuActivity syncs the group. */
    MenuActivity startAndSync() {
        MenuActivity menu = (MenuActivity) StartApp.launch();
        // Called directly to report the licence update as successful, which makes the menu start
        // the group sync.
        menu.onUpdateFinished(true);
        idle();
        return menu;
    }

    static String read(File dir, String name) throws Exception {
        return Files.readString(new File(dir, name).toPath());
    }

    /**
     * Forms, profile, local files and the files to import land in their folders, each is
     * acknowledged with the device's serial number, and the notice tells the user.
     */
    @Test
    public void loadedLicenceSyncsTheGroupIntoTheWizardFolders() throws Exception {
        startAndSync();

        assertEquals("served form/order.pdf", read(WizardFolders.getFormsFolder(app), "order.pdf"));
        assertEquals("served profil/profile.json", read(WizardFolders.getProfileFolder(app), "profile.json"));
        assertEquals("served local/prices.txt", read(WizardFolders.getLocalFolder(app), "prices.txt"));
        assertEquals("served files/import.pdf", read(LicenseUtils.getImportDir(app), "import.pdf"));
        // One ack per served file, and the first carries the served relative path as its id.
        assertEquals(4, server.acks.size());
        assertEquals("form/order.pdf", server.acks.get(0).get("id"));
        assertTrue(server.acks.get(0).get("data").contains("\"SN\""));

        Intent notice;
        // Skips the other activities started at launch; if no popup was started, notice becomes
        // null and the loop throws, failing the test.
        do {
            notice = shadowOf(app).getNextStartedActivity();
        } while (!PopupActivity.class.getName().equals(notice.getComponent().getClassName()));
        assertEquals(app.getString(R.string.files_downloaded_title), notice.getStringExtra("TITLE"));
        assertEquals(app.getString(R.string.preferences_file_downloaded), notice.getStringExtra("MESSAGE"));
    }

    /**
     * A licence without the flat-list mode lists the group's site folders instead: forms,
     * profile, local files and the FILES folder's own files (not its sub folders), with no ack.
     */
    @Test
    public void withoutFlatListsTheSiteFoldersAreSynced() throws Exception {
        new LicenseSettings(app).save("device-7", "pw".toCharArray(), server.getUrl(), null, null);
        // The site folders lie under the same served root, next to the files setUp wrote.
        Path site = served.resolve("Company Home/Sites/dgrp/documentLibrary");
        for (String file : new String[] {"DOWNLOAD/ToSign/DEFAULT/Form/site-order.pdf", "FILES/Profile/site-profile.json",
                "local/site-prices.txt", "FILES/site-import.pdf"}) {
            Files.createDirectories(site.resolve(file).getParent());
            Files.write(site.resolve(file), ("site " + file).getBytes());
        }
        startAndSync();

        // Names ending in ".metadata" are filtered out so only synced files count; order.pdf from
        // the flat layout must not appear.
        assertEquals(List.of("site-order.pdf"), List.of(WizardFolders.getFormsFolder(app).list((dir, name) -> !name.endsWith(".metadata"))));
        assertEquals("site FILES/Profile/site-profile.json", read(WizardFolders.getProfileFolder(app), "site-profile.json"));
        assertEquals("site local/site-prices.txt", read(WizardFolders.getLocalFolder(app), "site-prices.txt"));
        // The file in the FILES/Profile sub folder must not reach the import folder.
        assertEquals(List.of("site-import.pdf"), List.of(LicenseUtils.getImportDir(app).list((dir, name) -> !name.endsWith(".metadata"))));
        assertEquals(0, server.acks.size());
    }

    /**
     * After the sync, a file changed on the server since is fetched again into its state's
     * folder; an unchanged one is not downloaded.
     */
    @Test
    public void onlyAChangedRemoteFileIsFetchedAgain() throws Exception {
        startAndSync();
        Path prices = served.resolve("local/prices.txt");
        Files.write(prices, "new prices".getBytes());
        // Moves the modification time an hour (3,600,000 ms) into the future, so the served file
        // is newer than the copy the sync just wrote.
        Files.setLastModifiedTime(prices, FileTime.fromMillis(System.currentTimeMillis() + 3_600_000));
        // Only the requests made by the update below are checked.
        server.requests.clear();
        List<Result3<Void>> results = new ArrayList<>();
        FileUpdateController controller = new FileUpdateController(app);
        controller.setCallback(results::add);

        // With inline execution, results arrive in the order the updates are started.
        controller.startUpdate("grp", LicenseUtils.getCredentials(app), "profil", "profile.json");
        controller.startUpdate("grp", LicenseUtils.getCredentials(app), "local", "prices.txt");
        idle();

        assertEquals("Nothing to update", results.get(0).getMessage());
        assertEquals("Successfully updated", results.get(1).getMessage());
        // Only /rest/file/ requests count as downloads, and just prices.txt may be fetched.
        assertEquals(List.of("/rest/file/local/prices.txt"), server.requests.stream().filter(p -> p.startsWith("/rest/file/")).collect(Collectors.toList()));
        assertEquals("new prices", read(WizardFolders.getLocalFolder(app), "prices.txt"));
    }
}
