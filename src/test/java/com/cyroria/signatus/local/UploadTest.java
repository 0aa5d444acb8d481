package com.cyroria.signatus.local;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.cyroria.signatus.R;
import com.cyroria.signatus.product.ChannelRegistry;
import com.cyroria.signatus.product.ProductUploadService;
import com.cyroria.signatus.product.ProductUtils;
import com.cyroria.signatus.product.StartApp;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import server.LicenceServerStub;
import unnamed.Config;
import unnamed.NetworkChangeReceiver;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Taps the outbox and runs the upload service it starts.
     */
    public static void uploadFromTheOutbox(Activity menu) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices();
        menu.findViewById(R.id.menu_outbox).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(ProductUploadService.class, intent).get().onHandleIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The main menu registers one network receiver however often it starts. Tapping the outbox
     * starts the upload service, which copies the waiting file of a LOCAL channel into the
     * channel's target folder, empties the outbox and reports to the handler.
     */
    @Test
    public void outboxFileGoesThroughALocalChannel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File target = tmp.newFolder("archive");
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("upload_local_enabled", true)
                .putString("upload_file_directory", target.getPath()).commit();
        File outbox = new File(ProductUtils.getItemFolder(app, ChannelRegistry.ChannelType.LOCAL, 0).getPath());
        Files.write(new File(outbox, "signed.pdf").toPath(), new byte[]{1, 2, 3});

        StartApp.launch();
        Activity menu = StartApp.launch();
        assertEquals(1, shadowOf(app).getRegisteredReceivers().stream()
                .filter(r -> r.broadcastReceiver instanceof NetworkChangeReceiver
                        && r.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION)).count());
        ShadowLog.clear();
        uploadFromTheOutbox(menu);

        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(target, "signed.pdf").toPath()));
        assertFalse(new File(outbox, "signed.pdf").exists());
        assertTrue(ShadowLog.getLogsForTag("ProductHandler").stream()
                .anyMatch(log -> log.msg.startsWith("Uploaded signed.pdf")));
    }

    /**
     * A log archive waiting in the hidden LOG channel goes to the licence server's /rest/logs when
     * the outbox is tapped; without licence credentials it is posted without a login, and it
     * leaves the LOG folder once the server took it.
     */
    @Test
    public void logArchiveGoesToTheLicenceServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LicenceServerStub server = new LicenceServerStub(0);
        String configuredUrl = Config.getString("license.server.url");
        Config.setString("license.server.url", server.getUrl());
        try {
            File logs = new File(ProductUtils.getItemFolder(app, ChannelRegistry.ChannelType.LOG, 0).getPath());
            Files.write(new File(logs, "logs.zip").toPath(), new byte[]{'P', 'K', 13, 10, 0});

            uploadFromTheOutbox(StartApp.launch());

            assertEquals(Arrays.asList("/rest/logs"), server.requests);
            assertArrayEquals(new byte[]{'P', 'K', 13, 10, 0}, Files.readAllBytes(server.logDir.resolve("logs.zip")));
            assertFalse(new File(logs, "logs.zip").exists());
        } finally {
            server.stop();
            Config.setString("license.server.url", configuredUrl);
        }
    }
}
