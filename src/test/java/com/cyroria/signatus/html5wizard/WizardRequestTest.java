/*
 * Robolectric tests that drive the HTML5 wizard's JavaScript bridge for its network calls and its
 * replies to another app, then read what the page gets back. setUp gives each test its own
 * external storage and an index.html page in the wizard folder. It also starts a RestServerStub
 * over a temporary "served" folder and gives the stub one user. Each test opens a wizard and calls
 * a bridge method with call(json, name), then reads the page's answer with callback(wizard, name).
 * tearDown stops the stub and clears the shadow licence properties, so the next test starts
 * without a licence group.
 */
package com.cyroria.signatus.html5wizard;

import static com.cyroria.signatus.html5wizard.Html5WizardTest.call;
import static com.cyroria.signatus.html5wizard.Html5WizardTest.callback;
import static com.cyroria.signatus.html5wizard.Html5WizardTest.evaluated;
import static com.cyroria.signatus.html5wizard.Html5WizardTest.js;
import static com.cyroria.signatus.html5wizard.Html5WizardTest.openFromStart;
import static com.cyroria.signatus.html5wizard.Html5WizardTest.started;
import static com.cyroria.signatus.signdoc.DocumentScreenTest.idle;
import static com.cyroria.signatus.signdoc.DocumentScreenTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.cyroria.signatus.NativeIntentActivity;
import com.cyroria.signatus.license.ShadowLicensePreferences;
import com.cyroria.signatus.product.StartApp;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import server.RestServerStub;
import unnamed.LicenseSettings;
import unnamed.WizardFolders;

/**
 * The wizard's calls that the service answers over the network or for another app: file update,
 * post request and the native intent status. The file update runs behind the licence gate.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLicensePreferences.class, instrumentedPackages = "unnamed.LicensePreferences")
public class WizardRequestTest {

    /**
     * Gives each test a fresh root for the fake sdcard and the served files, and removes it after
     * the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built anew in setUp and stopped in tearDown, so no test sees another test's users or
     * recorded posts.
     */
    RestServerStub server;
    /**
     * The folder the stub serves from: a test changes a file here to make the remote copy differ
     * from the local one.
     */
    Path served;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.addExternalDir(tmp.newFolder("sdcard").getPath());
        // Both permissions are granted before any wizard is opened.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A minimal page, so the wizard has something to load.
        Files.write(new File(WizardFolders.getWizardDir(app), "index.html").toPath(), "<html><body>Wizard</body></html>".getBytes());
        served = tmp.newFolder("served").toPath();
        Files.createDirectories(served.resolve("local"));
        // Served as local/prices.txt; the update test asks for filename prices.txt with state
        // "local" and reads the result back from the local folder.
        Files.write(served.resolve("local/prices.txt"), "old prices".getBytes());
        server = new RestServerStub(0, served);
        // The account that the licence saved in updateFileFetchesOnlyAChangedFile logs in with.
        server.users.put("device-7", "pw");
    }

    @After
    public void tearDown() {
        server.stop();
        // The properties are static on the shadow, so the "grp" id set by one test would otherwise
        // still be there in the next.
        ShadowLicensePreferences.properties.clear();
    }

    /**
     * With a licence loaded, the page's file is fetched from the group's list with the licence's
     * credentials; asked again it is not fetched until its remote time changed.
     */
    @Test
    public void updateFileFetchesOnlyAChangedFile() throws Exception {
        // Stores the device number, password and the stub's URL with the "002" code: the
        // credentials the file update uses.
        new LicenseSettings(app).save("device-7", "pw".toCharArray(), server.getUrl(), null, "002");
        new LicenseSettings(app).saveLicense("licence", "stream", System.currentTimeMillis());
        // Sets the group id, which selects the list the file is looked up in.
        ShadowLicensePreferences.properties.setProperty("id", "grp");
        Html5WizardActivity wizard = openFromStart();
        File local = new File(WizardFolders.getLocalFolder(app), "prices.txt");
        String request = "{\"filename\":\"prices.txt\",\"state\":\"local\"}";

        // There is no local copy yet, so the first call downloads the served "old prices".
        js(wizard).updateFile(call(request, "updated"));
        assertEquals("Successfully updated", callback(wizard, "updated").getString("message"));
        assertEquals("old prices", Files.readString(local.toPath()));

        // The remote time has not moved, so this call answers OK with "Nothing to update" and
        // fetches nothing.
        js(wizard).updateFile(call(request, "unchanged"));
        JSONObject unchanged = callback(wizard, "unchanged");
        assertEquals("OK", unchanged.getString("status"));
        assertEquals("Nothing to update", unchanged.getString("message"));

        Path prices = served.resolve("local/prices.txt");
        Files.write(prices, "new prices".getBytes());
        // Moves the remote time one hour (3,600,000 ms) ahead, so it is later than the earlier
        // fetch. The new content then comes down on the next call.
        Files.setLastModifiedTime(prices, FileTime.fromMillis(System.currentTimeMillis() + 3_600_000));
        js(wizard).updateFile(call(request, "changed"));
        assertEquals("Successfully updated", callback(wizard, "changed").getString("message"));
        assertEquals("new prices", Files.readString(local.toPath()));
    }

    /**
     * A post request goes to the named REST channel with its user and password; the page gets the
     * server's reply.
     */
    @Test
    public void postRequestAnswersTheServersReply() throws Exception {
        // Adds anna/secret to the stub, the same pair the upload preferences below give.
        server.users.put("anna", "secret");
        // Turns on REST upload to the stub's /rest/upload and names the channel "Orders", which
        // the request below asks for.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("upload_rest_enabled", true)
                .putString("upload_web_url", server.getUrl() + "/rest/upload")
                .putString("upload_web_content_key", "file")
                .putString("upload_rest_channel_name", "Orders")
                .putString("upload_web_username", "anna")
                .putString("upload_web_password", "secret").commit();
        Html5WizardActivity wizard = openFromStart();

        // The data field is a JSON string escaped inside the request, so it reaches the server as
        // the text {"n":1}.
        js(wizard).postRequest(call("{\"id\":\"5\",\"channel\":\"Orders\",\"data\":\"{\\\"n\\\":1}\"}", "posted"));
        JSONObject result = callback(wizard, "posted");
        assertEquals("OK", result.getString("status"));
        // The callback's data is the server's reply as a JSON string; its own data field echoes
        // what was posted.
        assertEquals("{\"n\":1}", new JSONObject(result.getString("data")).getString("data"));
        // server.posts keeps each received post in order; the first one holds the request's id and
        // data.
        assertEquals("5", server.posts.get(0).get("id"));
        assertEquals("{\"n\":1}", server.posts.get(0).get("data"));
    }

    /**
     * Another app's sign request that is an action opens the wizard; the page's nativeIntent
     * status gives that app the page's data, the page hears it and the wizard closes.
     */
    @Test
    public void nativeIntentStatusAnswersTheOtherApp() throws Exception {
        StartApp.bindService();
        // Another app's signDocument intent, whose message is the request the wizard answers.
        ActivityController<NativeIntentActivity> caller = Robolectric.buildActivity(NativeIntentActivity.class,
                new Intent("com.cyroria.signatus.signDocument").putExtra("message", "{\"order\":\"7\"}")).setup();
        // Takes the wizard that the caller started.
        Html5WizardActivity wizard = started(Html5WizardActivity.class);

        // The nativeIntent status carries status, code, data and Value. The asserts below find
        // code 3, the data string and Value "7" as extras on the caller's result.
        js(wizard).setSystem(call("{\"name\":\"nativeIntent\",\"status\":\"OK\",\"code\":3,\"data\":\"{\\\"paid\\\":true}\",\"Value\":\"7\"}", "ended"));
        assertEquals("OK", callback(wizard, "ended").getString("status"));
        // Polls until the caller is finishing, because the result reaches it after setSystem
        // returns.
        waitFor(() -> caller.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(caller.get()).getResultCode());
        Intent result = shadowOf(caller.get()).getResultIntent();
        assertEquals("{\"paid\":true}", result.getStringExtra("data"));
        assertEquals(3, result.getIntExtra("code", 0));
        assertEquals("7", result.getStringExtra("Value"));
        waitFor(wizard::isFinishing);
        // Once the wizard closes, getInfo reports no waiting request ("false").
        assertEquals("false", js(wizard).getInfo("{\"code\":\"NativeIntent\"}"));
    }

    /**
     * The page knows whether another app's action request waits; the wizard the page cancels
     * after back answers that app with a cancel, and that app's screen closes.
     */
    @Test
    public void wizardCancelledAfterBackCancelsTheOtherAppsRequest() throws Exception {
        // Baseline: with no caller, a wizard reports no waiting request.
        assertEquals("false", js(openFromStart()).getInfo("{\"code\":\"NativeIntent\"}"));
        // This message has "type":"action", the form the docstring says makes the request wait for
        // an answer.
        ActivityController<NativeIntentActivity> caller = Robolectric.buildActivity(NativeIntentActivity.class,
                new Intent("com.cyroria.signatus.signDocument").putExtra("message", "{\"type\":\"action\",\"order\":\"883\"}")).setup();
        // Lets the caller start the wizard, so getNextStartedActivity below returns that intent.
        idle(0);
        // The wizard is built from the caller's intent, so it carries the caller's request.
        ActivityController<Html5WizardActivity> wizard = Robolectric.buildActivity(Html5WizardActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        assertEquals("true", js(wizard.get()).getInfo("{\"code\":\"NativeIntent\"}"));

        // Back does not close the wizard. It only calls the page's onSystem with data.backPressed
        // true and leaves the choice to the page.
        wizard.get().onBackPressed();
        assertTrue(evaluated(wizard.get(), "onSystem").getJSONObject("parameter").getJSONObject("data").getBoolean("backPressed"));
        // The page's cancel ends the wizard; the empty JSON object carries no options.
        js(wizard.get()).cancel("{}");
        waitFor(wizard.get()::isFinishing);
        // The caller is awaited only after the wizard is destroyed.
        wizard.destroy();
        waitFor(() -> caller.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(caller.get()).getResultCode());
        // A fresh wizard sees no waiting request again, so the cancelled one was cleared.
        assertEquals("false", js(openFromStart()).getInfo("{\"code\":\"NativeIntent\"}"));
    }
}
