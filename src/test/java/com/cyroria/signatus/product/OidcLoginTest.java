/*
 * Tests the OIDC login path end to end against a RestServerStub that serves a temporary folder.
 * setUp fills that folder, starts the server and registers one user. It also grants the
 * permissions, runs AsyncTasks inline and clears the held session, so every test begins with no
 * token. logInOnPage acts as the browser: it takes the view intent the app started, fetches the
 * page, posts the credentials and delivers the redirect to the activity the manifest registers for
 * it. The tests then compare the Bearer tokens the server recorded with the session in AuthHolder,
 * and check that an expired token is renewed without a new login page.
 */
package com.cyroria.signatus.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static com.cyroria.signatus.local.FileBrowserTest.idle;
import static com.cyroria.signatus.local.FileBrowserTest.names;
import static com.cyroria.signatus.local.UploadTest.uploadFromTheOutbox;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.cyroria.signatus.R;
import com.cyroria.signatus.auth.AuthHolder;
import com.cyroria.signatus.local.FileBrowserFragment2;
import com.cyroria.signatus.menu.MainMenuActivity;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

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
import org.robolectric.shadows.ShadowPausedAsyncTask;

import server.RestServerStub;
import unnamed.TokenSession;

@RunWith(RobolectricTestRunner.class)
public class OidcLoginTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    RestServerStub server;
    Path served;
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The server's root folder; the tests read what was uploaded from its uploads subfolder.
        served = tmp.newFolder("served").toPath();
        Files.createDirectories(served.resolve("docs"));
        Files.write(served.resolve("docs/contract.pdf"), "%PDF-1.4 contract".getBytes());
        // Built on port 0 with no fixed port; every address the tests use comes from
        // server.getUrl().
        server = new RestServerStub(0, served);
        server.users.put("anna", "secret");
        // Gives the app an external storage directory inside the temporary folder.
        ShadowEnvironment.addExternalDir(tmp.newFolder("sdcard").getPath());
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Background work runs on the calling thread, and idle() then runs the results the tasks
        // posted to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // With no held session the app has to go through the login page, which logInOnPage expects
        // to find queued.
        AuthHolder.getInstance().clear();
    }

    @After
    public void tearDown() {
        // Stops the server so its port does not stay open after the test.
        server.stop();
    }

    /**
     * Does what the browser does with the login page the app opened: the user's name and password
     * go into its form, and its redirect reaches the screen the app registers for the address.
     */
    void logInOnPage(String user, String password) throws Exception {
        // The upload or listing must have started the browser as the next queued activity, or the
        // action check fails.
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        HttpURLConnection page = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
        // The first request only checks that the page offers a password field.
        assertTrue(new String(page.getInputStream().readAllBytes()).contains("type=\"password\""));
        // A second connection is opened because one whose response was read cannot send a form.
        // setDoOutput makes this request a POST.
        HttpURLConnection form = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
        // The redirect is not followed, so its Location header can be read and handed to the app
        // as the browser would.
        form.setInstanceFollowRedirects(false);
        form.setDoOutput(true);
        form.getOutputStream().write(("username=" + user + "&password=" + password).getBytes());
        Intent redirect = new Intent(Intent.ACTION_VIEW, Uri.parse(form.getHeaderField("Location")));
        // Resolves the activity whose intent filter matches the redirect address. If nothing
        // matches, screen is null and the next line throws.
        ResolveInfo screen = app.getPackageManager().resolveActivity(redirect, 0);
        redirect.setClassName(app, screen.activityInfo.name);
        // setup() runs the full create, start and resume lifecycle with the redirect intent, and
        // idle() then finishes the code exchange and the work waiting on it.
        Robolectric.buildActivity(Class.forName(screen.activityInfo.name).asSubclass(Activity.class), redirect).setup();
        idle();
    }

    /**
     * Outbox with OIDC set and no token yet: the login page opens, its code is exchanged for a
     * token, and the file goes up with that Bearer token.
     */
    @Test
    public void uploadAfterTheLoginPage() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("upload_rest_enabled", true)
                .putString("upload_web_url", server.getUrl() + "/rest/upload")
                .putString("upload_web_content_key", "file")
                .putString("upload_rest_login_url", server.getUrl() + "/oidc/auth?client_id=signatus")
                .putString("upload_rest_oidc_token_endpoint", server.getUrl() + "/oidc/token").commit();
        // The outbox is the item folder of the first REST channel, so a file placed here is what
        // the upload picks up.
        File outbox = new File(ProductUtils.getItemFolder(app, ChannelRegistry.ChannelType.REST, 0).getPath());
        Files.write(new File(outbox, "signed.pdf").toPath(), "%PDF-1.4 signed".getBytes());

        uploadFromTheOutbox(StartApp.launch());
        // The upload has no token yet, so it opens the login page that this call answers.
        logInOnPage("anna", "secret");

        assertEquals("%PDF-1.4 signed", Files.readString(served.resolve("uploads/signed.pdf")));
        TokenSession session = AuthHolder.getInstance().getAuthentication();
        // The server saw exactly one Bearer token, the one now held.
        assertEquals(List.of(session.getAccessToken()), server.bearers);
    }

    /**
     * Drawer 'REST' with OIDC set: the login page's code gives the token the listing goes with;
     * once it has expired, opening the list again renews it with the refresh grant.
     */
    @Test
    public void browseAfterTheLoginPageAndARefresh() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("browse_rest_list_url", server.getUrl() + "/rest/list/docs")
                .putString("browse_rest_login_url", server.getUrl() + "/oidc/auth?client_id=signatus")
                .putString("browse_rest_oidc_token_endpoint", server.getUrl() + "/oidc/token").commit();
        // The cast gives access to currentFragment, since launch returns a plain Activity.
        MainMenuActivity menu = (MainMenuActivity) StartApp.launch();
        menu.findViewById(R.id.menu_rest).performClick();
        idle();
        logInOnPage("anna", "secret");

        assertEquals(List.of("contract.pdf"), names(((FileBrowserFragment2) menu.currentFragment).getListFragment()));
        TokenSession session = AuthHolder.getInstance().getAuthentication();
        String first = session.getAccessToken();
        assertEquals(List.of(first), server.bearers);

        // An expiry time of zero makes the held access token count as expired.
        session.setExpiresAt(0L);
        // No logInOnPage follows here, so the second listing has to renew the token through the
        // refresh grant.
        menu.findViewById(R.id.menu_rest).performClick();
        idle();

        assertEquals(List.of("contract.pdf"), names(((FileBrowserFragment2) menu.currentFragment).getListFragment()));
        assertNotEquals(first, session.getAccessToken());
        // Both tokens reached the server, in the order they were used.
        assertEquals(List.of(first, session.getAccessToken()), server.bearers);
        assertFalse(server.accessTokens.isEmpty());
    }
}
