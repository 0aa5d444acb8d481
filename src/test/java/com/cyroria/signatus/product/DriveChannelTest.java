/*
 * Robolectric tests that drive the app's Google Drive browsing and upload against a local Drive
 * server stub built fresh for each test. setUp fills the stub with a folder "Contracts" holding
 * two PDFs plus one PDF outside it, and writes the preferences that point the app at the stub;
 * tearDown stops it. waitFor polls a condition while running the main looper, and runDriveScreen
 * starts the Drive activity the app asked for and waits until it finishes. The upload tests put a
 * file into a channel's outbox, take its disappearance as the sign the upload is done, then
 * inspect what the stub stored.
 */
package com.cyroria.signatus.product;

import static com.cyroria.signatus.local.UploadTest.uploadFromTheOutbox;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.cyroria.signatus.R;
import com.cyroria.signatus.local.FileBrowserFragment2;
import com.cyroria.signatus.local.FileListFragment;
import com.cyroria.signatus.menu.MainMenuActivity;
import com.cyroria.signatus.product.drive.GoogleDriveActivity;
import com.cyroria.signatus.signdoc.DocumentSettings;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import server.DriveServerStub;
import unnamed.VirtualFile;

@RunWith(RobolectricTestRunner.class)
public class DriveChannelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    DriveServerStub server;
    DriveServerStub.DriveFile folder;
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The stub's address is read back through getUrl below rather than fixed, so the
        // preferences always follow wherever this stub serves.
        server = new DriveServerStub(0);
        // The folder's id becomes the parent of the next two PDFs.
        folder = server.add("Contracts", DriveServerStub.FOLDER, null, null);
        server.add("contract.pdf", "application/pdf", folder.id, "%PDF-1.4 contract".getBytes());
        server.add("invoice.pdf", "application/pdf", folder.id, "%PDF-1.4 invoice".getBytes());
        // This file has no parent, so a listing of "Contracts" must leave it out;
        // listAndOpenFromTheStart expects exactly two names.
        server.add("other.pdf", "application/pdf", null, "%PDF-1.4 other".getBytes());
        // commit writes synchronously, so every key is in place before any test launches the app.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("google_sign_in_account", "anna@example.com")
                .putString("google_drive_root_url", server.getUrl())
                .putBoolean("browse_google_drive_enabled", true)
                .putString("browse_google_drive_directory", "Contracts").commit();
        // Puts external storage, and with it the outboxes, inside the temporary folder, which is
        // removed after each test.
        ShadowEnvironment.addExternalDir(tmp.newFolder("sdcard").getPath());
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each round first runs the main looper's pending tasks, so callbacks posted by background
     * work get delivered, then sleeps 10 ms; 500 rounds give roughly five seconds plus idle time.
     * If the condition is already true, nothing is run. The final assert fails the test when time
     * runs out.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Starts the Drive screen the app asked for and waits until it has handed on its answer. */
    void runDriveScreen() throws InterruptedException {
        // getNextStartedActivity removes the intent from the recorded queue, so the next call
        // returns the activity started after it.
        Intent drive = shadowOf(app).getNextStartedActivity();
        assertEquals(GoogleDriveActivity.class.getName(), drive.getComponent().getClassName());
        // Robolectric does not start the activity from the intent by itself; setup drives it
        // through create, start and resume.
        GoogleDriveActivity screen = Robolectric.buildActivity(GoogleDriveActivity.class, drive).setup().get();
        waitFor(screen::isFinishing);
        // Delivers whatever the finishing screen posted for the screen that started it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Drawer 'Google Drive' with an account signed in: the PDFs of the channel's folder are listed,
     * and a picked one is downloaded and opened on the document screen.
     */
    @Test
    public void listAndOpenFromTheStart() throws Exception {
        MainMenuActivity menu = (MainMenuActivity) StartApp.launch();
        menu.findViewById(R.id.menu_google_drive).performClick();
        // Runs the click's work so the Drive activity's start is recorded before runDriveScreen
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        runDriveScreen();

        // After the Drive screen has answered, the menu is expected to show the file browser,
        // whose list fragment holds the listing.
        FileListFragment list = ((FileBrowserFragment2) menu.currentFragment).getListFragment();
        List<String> names = new ArrayList<>();
        for (VirtualFile item : list.getItems()) {
            names.add(item.getName());
        }
        // The order is checked too, and other.pdf must be absent.
        assertEquals(List.of("contract.pdf", "invoice.pdf"), names);
        // The position comes from the listed order, so the click hits invoice.pdf wherever it
        // sits.
        list.getListView().performItemClick(null, names.indexOf("invoice.pdf"), 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Picking a file goes through the Drive screen a second time, this time for the download.
        runDriveScreen();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(DocumentActivity.class.getName(), opened.getComponent().getClassName());
        DocumentSettings entry = (DocumentSettings) opened.getSerializableExtra("ACTIVITY_ENTRY_KEY");
        // The downloaded file must carry exactly the bytes seeded for invoice.pdf.
        assertArrayEquals("%PDF-1.4 invoice".getBytes(), Files.readAllBytes(new File(entry.getSourcePath()).toPath()));
    }

    /**
     * A signed file in the Drive channel's outbox goes up into the channel's folder, which the
     * first upload creates, and leaves the outbox.
     */
    @Test
    public void outboxUploadsIntoTheChannelFolder() throws Exception {
        File outbox = driveOutboxWithASignedFile();

        uploadFromTheOutbox(StartApp.launch());
        waitFor(() -> !new File(outbox, "signed.pdf").exists());

        DriveServerStub.DriveFile signed = server.find("signed.pdf");
        assertArrayEquals("%PDF-1.4 signed".getBytes(), signed.content);
        // "Signed" is never seeded, so find("Signed") succeeds only because the upload created it;
        // the file must have that folder as its single parent.
        assertEquals(List.of(server.find("Signed").id), signed.parents);
        assertEquals(DriveServerStub.FOLDER, server.find("Signed").mimeType);
    }

    /**
     * Sets up one Drive channel into the folder "Signed" and puts a signed file into its outbox.
     */
    File driveOutboxWithASignedFile() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("upload_google_drive_enabled", true)
                .putString("upload_google_drive", "pref_upload_google_drive")
                .putString("upload_google_drive_channel_name", "Drive")
                .putString("upload_google_drive_directory_id", "Signed").commit();
        // Slot 0 is the channel configured just above.
        File outbox = new File(ProductUtils.getItemFolder(app, ChannelRegistry.ChannelType.GOOGLEDRIVE, 0).getPath());
        // Files.write does not create directories, so this relies on the outbox folder already
        // existing.
        Files.write(new File(outbox, "signed.pdf").toPath(), "%PDF-1.4 signed".getBytes());
        return outbox;
    }

    /** Signed out, an upload from the outbox leaves the file there and the app keeps running. */
    @Test
    public void signedOutUploadKeepsTheFileInTheOutbox() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("google_sign_in_account").commit();
        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        File outbox = driveOutboxWithASignedFile();
        // The handler may run on background threads while the test thread reads, so the list is
        // copy-on-write.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // The previous handler is restored in finally so that later tests keep it even when the
        // upload throws.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            uploadFromTheOutbox(StartApp.launch());
            // A file that stays gives no completion signal, so a fixed wait gives background work
            // time to fail before anything is checked.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }

        // List.of() equals any empty List, so this passes only when nothing crashed.
        assertEquals(List.of(), crashes);
        assertTrue(new File(outbox, "signed.pdf").exists());
        // No query at all means the upload stopped before reaching the server.
        assertTrue(server.queries.isEmpty());
    }

    /** An empty first Drive outbox does not hold back the file waiting in a second Drive slot. */
    @Test
    public void emptyDriveOutboxLetsTheNextSlotUpload() throws Exception {
        // Two slots are listed comma-separated, and the second slot's keys carry the suffix "1".
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("upload_google_drive_enabled", true)
                .putString("upload_google_drive", "pref_upload_google_drive,pref_upload_google_drive1")
                .putString("upload_google_drive_channel_name", "Drive")
                .putString("upload_google_drive_channel_name1", "Drive 2")
                .putString("upload_google_drive_directory_id", "Signed")
                .putString("upload_google_drive_directory_id1", "Second").commit();
        // Only slot 1 gets a file; slot 0's outbox stays empty.
        File outbox = new File(ProductUtils.getItemFolder(app, ChannelRegistry.ChannelType.GOOGLEDRIVE, 1).getPath());
        Files.write(new File(outbox, "signed.pdf").toPath(), "%PDF-1.4 signed".getBytes());

        uploadFromTheOutbox(StartApp.launch());
        waitFor(() -> !new File(outbox, "signed.pdf").exists());

        assertArrayEquals("%PDF-1.4 signed".getBytes(), server.find("signed.pdf").content);
        // The file must land in the second slot's folder, not the first's.
        assertEquals(List.of(server.find("Second").id), server.find("signed.pdf").parents);
    }

    /** Signed out, the Drive screen asks for sign-in and lists nothing. */
    @Test
    public void signedOutAsksForSignIn() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("google_sign_in_account").commit();
        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        MainMenuActivity menu = (MainMenuActivity) StartApp.launch();
        menu.findViewById(R.id.menu_google_drive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // runDriveScreen is not used because this screen must not finish, and waitFor would fail
        // on that.
        Intent drive = shadowOf(app).getNextStartedActivity();
        GoogleDriveActivity screen = Robolectric.buildActivity(GoogleDriveActivity.class, drive).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The activity's own shadow records startActivityForResult, which the application's queue
        // does not show.
        Intent signIn = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", signIn.getAction());
        assertTrue(server.queries.isEmpty());
        assertFalse(screen.isFinishing());
    }
}
