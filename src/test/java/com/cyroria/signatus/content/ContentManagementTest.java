/*
 * Runs the periodic content check under the real WorkManager against RestServerStub serving a
 * temporary folder. SetUp saves credentials and a licence, adds an external storage folder and
 * grants permissions. ScheduleAndRun installs a WorkManager whose executors run tasks on the
 * calling thread, then schedules the check through RandomInterval.generate. This way the download,
 * MD5 check and install all finish before it returns. The helpers serve a content zip named after
 * yesterday's date, holding a nested wizard.zip, beside an MD5 file. The tests then check the
 * wizard folder and the content folder. TearDown stops the server and resets the static shadow
 * properties and the WorkManager delegate, so later tests start clean.
 */
package com.cyroria.signatus.content;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import androidx.startup.InitializationProvider;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.cyroria.signatus.license.ShadowLicensePreferences;
import com.cyroria.signatus.product.StartApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.EnumSet;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import server.RestServerStub;
import unnamed.ContentFolders;
import unnamed.LicenseSettings;
import unnamed.RandomInterval;
import unnamed.WizardFolders;

/**
 * The content check that a loaded licence schedules, run by the real WorkManager on synchronous
 * executors against the REST server stand-in: the day's content zip is downloaded, its MD5
 * checked, and its wizard installed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLicensePreferences.class, instrumentedPackages = "unnamed.LicensePreferences")
public class ContentManagementTest {

    /**
     * Fresh folders per test for the served files and the fake external storage.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    RestServerStub server;
    /**
     * The served "content" folder, where the day's zip and its MD5 file are placed.
     */
    Path content;
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * LocalDate.toString gives the ISO yyyy-MM-dd form, which names the served files and the
     * metadata file.
     */
    final String day = LocalDate.now().minusDays(1).toString();

    @Before
    public void setUp() throws Exception {
        Path served = tmp.newFolder("served").toPath();
        content = Files.createDirectories(served.resolve("content"));
        // The stub serves files from the served folder, so content/<day>.zip is reachable under
        // that path.
        server = new RestServerStub(0, served);
        // The device's credentials, matching those saved on the next line.
        server.users.put("device-7", "pw");
        new LicenseSettings(app).save("device-7", "pw".toCharArray(), server.getUrl(), null, "002");
        // A licence saved with the current time as its timestamp.
        new LicenseSettings(app).saveLicense("licence", "stream", System.currentTimeMillis());
        ShadowLicensePreferences.properties.setProperty("id", "grp");
        // The content and wizard folders resolve under this external directory.
        ShadowEnvironment.addExternalDir(tmp.newFolder("sdcard").getPath());
        // Both permissions are granted up front for the code under test.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
        // The shadow's properties are static, so they are cleared to keep them from leaking into
        // the next test.
        ShadowLicensePreferences.properties.clear();
        // Drops the synchronous WorkManager installed by scheduleAndRun so the next test does not
        // reuse it.
        WorkManagerImpl.setDelegate(null);
    }

    static byte[] zip(String name, byte[] bytes) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the stream finishes the zip and writes its central directory; the bytes are only
        // complete after the try block.
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(bytes);
        }
        return out.toByteArray();
    }

    /** Serves the day's content zip holding wizard.zip, with the given MD5 for it. */
    byte[] serveContent(String md5) throws Exception {
        byte[] wizard = zip("index.html", "<html>wizard</html>".getBytes());
        // The wizard zip is nested inside the content zip as the entry wizard.zip.
        byte[] contentZip = zip("wizard.zip", wizard);
        Files.write(content.resolve(day + ".zip"), contentZip);
        // The MD5 file is a JSON object mapping the zip's file name to its hex digest; a null
        // argument writes the real digest, any other value replaces it.
        Files.writeString(content.resolve(day + ".md5"), "{\"" + day + ".zip\":\"" + (md5 != null ? md5 : DigestUtils.md5Hex(contentZip)) + "\"}");
        return wizard;
    }

    /** Schedules the check as the licence loader does and lets WorkManager run it. */
    void scheduleAndRun() throws Exception {
        // Runnable::run makes every executor run tasks on the calling thread, so the work finishes
        // inside this method.
        Configuration configuration = new Configuration.Builder().setExecutor(Runnable::run).setTaskExecutor(Runnable::run).build();
        // WorkManager.getInstance now returns this instance rather than one built from the default
        // configuration.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, configuration, new WorkManagerTaskExecutor(Runnable::run), true));
        // Scheduling with an interval of 15 minutes keeps 15 as the chosen value.
        assertEquals(Integer.valueOf(15), RandomInterval.generate(app, 15).getValue());
        shadowOf(Looper.getMainLooper()).idle();
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork(RandomInterval.WORK_NAME).get();
        // A periodic work returns to ENQUEUED after a completed run, so this confirms the run
        // ended and the work remains scheduled.
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
    }

    /**
     * From the start, the WorkManager that the manifest's startup provider initializes takes the
     * check as the licence loader schedules it: one unique periodic work of 15 to 60 minutes.
     */
    @Test
    public void theStartedAppEnqueuesTheContentCheck() throws Exception {
        // the system creates the manifest's providers as the app's process starts (Robolectric does not)
        Robolectric.buildContentProvider(InitializationProvider.class).create();
        // Launching the app is what schedules the check, using the interval from the saved licence
        // settings.
        StartApp.launch();
        int interval = RandomInterval.generate(app, new LicenseSettings(app).getInterval()).getValue();

        // Whatever the settings hold, the chosen interval falls within RandomInterval's minimum
        // and maximum.
        assertTrue(interval >= RandomInterval.MIN_MINUTES && interval <= RandomInterval.MAX_MINUTES);
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork(RandomInterval.WORK_NAME).get();
        // Unique work: the check is scheduled once, not once per call.
        assertEquals(1, work.size());
        // This WorkManager uses real executors, so the work may already be running when it is
        // queried.
        assertTrue(work.get(0).getState().toString(), EnumSet.of(WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING).contains(work.get(0).getState()));
    }

    @Test
    public void aContentZipWithItsMd5InstallsItsWizard() throws Exception {
        byte[] wizard = serveContent(null);
        scheduleAndRun();

        assertArrayEquals(wizard, Files.readAllBytes(new File(WizardFolders.getWizardDir(app), "wizard.zip").toPath()));
        // The metadata file records the zip's path on the server, relative to the served folder,
        // as its id.
        assertEquals("content/" + day + ".zip", new JSONObject(Files.readString(
                Path.of(ContentFolders.getContentDirPath(app), day + ".zip.metadata"))).getString("id"));
    }

    @Test
    public void aContentZipWithFilesInAFolderButNoFolderEntryInstallsItsWizard() throws Exception {
        byte[] wizard = zip("index.html", "<html>wizard</html>".getBytes());
        ByteArrayOutputStream contentZip = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(contentZip)) {
            // An entry inside forms/ with no separate forms/ folder entry, so installing it must
            // create the parent folder itself.
            zip.putNextEntry(new ZipEntry("forms/order.pdf"));
            zip.write("%PDF-1.4 order".getBytes());
            zip.putNextEntry(new ZipEntry("wizard.zip"));
            zip.write(wizard);
        }
        Files.write(content.resolve(day + ".zip"), contentZip.toByteArray());
        // The digest is taken over the exact bytes written, so the MD5 check passes.
        Files.writeString(content.resolve(day + ".md5"), "{\"" + day + ".zip\":\"" + DigestUtils.md5Hex(contentZip.toByteArray()) + "\"}");
        scheduleAndRun();

        assertArrayEquals(wizard, Files.readAllBytes(new File(WizardFolders.getWizardDir(app), "wizard.zip").toPath()));
    }

    @Test
    public void aContentZipWhoseMd5DiffersIsDeletedAndNotInstalled() throws Exception {
        // A digest that does not match the served zip.
        serveContent("0123456789abcdef0123456789abcdef");
        scheduleAndRun();

        // A zip that fails the MD5 check is removed from the content folder.
        assertFalse(new File(ContentFolders.getContentDirPath(app), day + ".zip").exists());
        assertFalse(new File(WizardFolders.getWizardDir(app), "wizard.zip").exists());
    }
}
