package com.cyroria.signatus.product;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.cyroria.signatus.local.FileBrowserTest.idle;
import static com.cyroria.signatus.local.FileBrowserTest.names;
import static com.cyroria.signatus.local.UploadTest.uploadFromTheOutbox;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.cyroria.signatus.R;
import com.cyroria.signatus.auth.AuthHolder;
import com.cyroria.signatus.auth.PasswordAuthenticationActivity;
import com.cyroria.signatus.local.FileBrowserFragment2;
import com.cyroria.signatus.local.FileListFragment;
import com.cyroria.signatus.menu.MainMenuActivity;
import com.cyroria.signatus.signdoc.DocumentSettings;

import java.io.File;
import java.nio.file.Files;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import server.RestServerStub;
import unnamed.Result3;
import unnamed.TokenRequestTask;
import unnamed.TokenSession;

@RunWith(RobolectricTestRunner.class)
public class RestChannelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    RestServerStub server;
    Path served;
    SSLSocketFactory deviceTrust;
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        served = tmp.newFolder("served").toPath();
        Files.createDirectories(served.resolve("docs"));
        Files.write(served.resolve("docs/contract.pdf"), "%PDF-1.4 contract".getBytes());
        Files.write(served.resolve("docs/invoice.pdf"), "%PDF-1.4 invoice".getBytes());
        server = new RestServerStub(0, served);
        server.users.put("anna", "secret");
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("browse_rest_list_url", server.getUrl() + "/rest/list/docs")
                .putString("browse_rest_login_url", server.getUrl() + "/api/login")
                .putString("browse_rest_ack_url", server.getUrl() + "/rest/ack").commit();
        ShadowEnvironment.addExternalDir(tmp.newFolder("sdcard").getPath());
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AuthHolder.getInstance().clear();
        // The stand-in's certificate joins the trusted ones as installing it on a device does:
        // host names are still checked, nothing else is trusted anew.
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null, null);
        trusted.setCertificateEntry("rest-stub", server.certificate);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(trusted);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, trust.getTrustManagers(), null);
        deviceTrust = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
    }

    @After
    public void tearDown() {
        HttpsURLConnection.setDefaultSSLSocketFactory(deviceTrust);
        server.stop();
    }

    /**
     * A REST upload channel as the README sets it up (its login URL on the stand-in's https port)
     * with two signed files waiting in its outbox folder.
     */
    File restUploadChannel() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("upload_rest_enabled", true)
                .putString("upload_web_url", server.getUrl() + "/rest/upload")
                .putString("upload_rest_login_url", server.getSecureUrl() + "/api/login")
                .putString("upload_web_content_key", "file")
                .putString("upload_web_metadata", "{\"kind\":\"contract\"}").commit();
        File outbox = new File(ProductUtils.getItemFolder(app, ChannelRegistry.ChannelType.REST, 0).getPath());
        Files.write(new File(outbox, "signed.pdf").toPath(), "%PDF-1.4 signed\r\n\u00ff".getBytes("ISO-8859-1"));
        Files.write(new File(outbox, "second.pdf").toPath(), "%PDF-1.4 second".getBytes());
        return outbox;
    }

    void assertUploaded(File outbox) throws Exception {
        for (String name : List.of("signed.pdf", "second.pdf")) {
            byte[] sent = name.equals("signed.pdf") ? "%PDF-1.4 signed\r\n\u00ff".getBytes("ISO-8859-1") : "%PDF-1.4 second".getBytes();
            assertArrayEquals(sent, Files.readAllBytes(served.resolve("uploads/" + name)));
            assertEquals("contract", new JSONObject(Files.readString(served.resolve("uploads/" + name + ".metadata"))).getString("kind"));
            assertFalse(new File(outbox, name).exists());
        }
    }

    /**
     * The channel has no user of its own: the upload gets 401, the password screen asks, and the
     * typed credentials log in at the login URL for the retried upload, which the stand-in keeps.
     */
    @Test
    public void outboxUploadsAfterThePasswordScreen() throws Exception {
        File outbox = restUploadChannel();
        uploadFromTheOutbox(StartApp.launch());

        logIn("anna", "secret");

        assertUploaded(outbox);
    }

    /**
     * The channel's own user logs in at the login URL over https, and the upload goes up with
     * the session without asking.
     */
    @Test
    public void outboxUploadsThroughTheLoginUrl() throws Exception {
        File outbox = restUploadChannel();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("upload_web_username", "anna")
                .putString("upload_web_password", "secret").commit();
        uploadFromTheOutbox(StartApp.launch());

        assertUploaded(outbox);
    }

    /**
     * A wrong password on the upload's password screen brings the screen back with the server's
     * refusal shown, and the files stay in the outbox.
     */
    @Test
    public void wrongUploadPasswordShowsItsMessage() throws Exception {
        File outbox = restUploadChannel();
        uploadFromTheOutbox(StartApp.launch());
        logIn("anna", "wrong");

        Intent again = shadowOf(app).getNextStartedActivity();
        Activity dialog = Robolectric.buildActivity(PasswordAuthenticationActivity.class, again).setup().get();
        assertEquals(app.getString(R.string.err_bad_credentials),
                ((EditText) dialog.findViewById(R.id.password)).getError().toString());
        assertTrue(new File(outbox, "signed.pdf").exists());
    }

    /**
     * A listed subfolder opens with its own files under the up row, and a file in it opens on
     * the document screen.
     */
    @Test
    public void subfolderListsItsFiles() throws Exception {
        Files.createDirectories(served.resolve("docs/archive"));
        Files.write(served.resolve("docs/archive/old.pdf"), "%PDF-1.4 old".getBytes());
        MainMenuActivity menu = (MainMenuActivity) StartApp.launch();
        menu.findViewById(R.id.menu_rest).performClick();
        idle();
        logIn("anna", "secret");

        FileListFragment list = ((FileBrowserFragment2) menu.currentFragment).getListFragment();
        assertEquals(List.of("archive", "contract.pdf", "invoice.pdf"), names(list));
        list.getListView().performItemClick(null, 0, 0);
        idle();
        assertEquals(List.of("old.pdf"), names(list).subList(1, list.getItems().size()));
        assertTrue(list.getItems().get(0).isDirectory());

        list.getListView().performItemClick(null, 1, 0);
        idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(DocumentActivity.class.getName(), opened.getComponent().getClassName());
        File stored = new File(((DocumentSettings) opened.getSerializableExtra("ACTIVITY_ENTRY_KEY")).getSourcePath());
        assertArrayEquals("%PDF-1.4 old".getBytes(), Files.readAllBytes(stored.toPath()));
    }

    static Activity logIn(String user, String password) {
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PasswordAuthenticationActivity.class.getName(), login.getComponent().getClassName());
        Activity dialog = Robolectric.buildActivity(PasswordAuthenticationActivity.class, login).setup().get();
        ((EditText) dialog.findViewById(R.id.username)).setText(user);
        ((EditText) dialog.findViewById(R.id.password)).setText(password);
        dialog.findViewById(R.id.btnOK).performClick();
        idle();
        return dialog;
    }

    /**
     * Drawer 'REST': the server answers 401, the user logs in, the list shows the two PDFs, and a
     * picked one is downloaded with its metadata, acknowledged and opened on the document screen.
     */
    @Test
    public void listLogInAndOpenFromTheStart() throws Exception {
        MainMenuActivity menu = (MainMenuActivity) StartApp.launch();
        menu.findViewById(R.id.menu_rest).performClick();
        idle();

        logIn("anna", "secret");

        FileListFragment list = ((FileBrowserFragment2) menu.currentFragment).getListFragment();
        assertEquals(List.of("contract.pdf", "invoice.pdf"), names(list));
        list.getListView().performItemClick(null, 1, 0);
        idle();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(DocumentActivity.class.getName(), opened.getComponent().getClassName());
        DocumentSettings entry = (DocumentSettings) opened.getSerializableExtra("ACTIVITY_ENTRY_KEY");
        assertNotNull(entry);
        File stored = new File(entry.getSourcePath());
        assertArrayEquals(Files.readAllBytes(served.resolve("docs/invoice.pdf")), Files.readAllBytes(stored.toPath()));
        assertEquals("docs/invoice.pdf", new JSONObject(new String(Files.readAllBytes(
                new File(stored.getPath() + ".metadata").toPath()))).getString("id"));
        assertEquals("docs/invoice.pdf", server.acks.get(0).get("id"));
    }

    /**
     * A wrong password is refused by the server's login: the login dialog comes back with the
     * user name filled in and the error shown, and nothing is listed.
     */
    @Test
    public void wrongPasswordAsksAgain() {
        MainMenuActivity menu = (MainMenuActivity) StartApp.launch();
        menu.findViewById(R.id.menu_rest).performClick();
        idle();
        logIn("anna", "wrong");

        Activity again = logIn("anna", "wrong");
        EditText user = again.findViewById(R.id.username);
        assertEquals("anna", user.getText().toString());
        assertEquals(app.getString(R.string.err_bad_credentials), user.getError().toString());
        assertEquals(0, ((FileBrowserFragment2) menu.currentFragment).getListFragment().getItems().size());
    }

    /**
     * A signed file in the REST channel's outbox goes up with a bearer token: the held token has
     * expired, so its refresh token gets a new one from the token endpoint first. The server keeps
     * the file with the channel's metadata fields.
     */
    @Test
    public void outboxUploadsWithARefreshedToken() throws Exception {
        server.refreshTokens.add("refresh-1");
        String tokenUrl = server.getUrl() + "/oidc/token";
        TokenSession session = new TokenSession(null, "expired", "refresh-1", tokenUrl, 0L, "signatus", null);
        AuthHolder.getInstance().remember(session);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("upload_rest_enabled", true)
                .putString("upload_web_url", server.getUrl() + "/rest/upload")
                .putString("upload_web_content_key", "file")
                .putString("upload_web_metadata", "{\"kind\":\"contract\"}")
                .putString("upload_rest_oidc_token_endpoint", tokenUrl).commit();
        File outbox = new File(ProductUtils.getItemFolder(app, ChannelRegistry.ChannelType.REST, 0).getPath());
        Files.write(new File(outbox, "signed.pdf").toPath(), "%PDF-1.4 signed".getBytes());

        Activity menu = StartApp.launch();
        shadowOf(app).clearStartedServices();
        menu.findViewById(R.id.menu_outbox).performClick();
        idle();
        Intent upload = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(ProductUploadService.class, upload).get().onHandleIntent(upload);
        idle();

        assertEquals("%PDF-1.4 signed", Files.readString(served.resolve("uploads/signed.pdf")));
        assertEquals("contract", new JSONObject(Files.readString(served.resolve("uploads/signed.pdf.metadata"))).getString("kind"));
        assertFalse(new File(outbox, "signed.pdf").exists());
        assertTrue(session.isAccessTokenValid());
        assertFalse(server.refreshTokens.contains("refresh-1"));
    }

    /**
     * After the browser step the identity provider sends the browser on with a code: the code
     * grant gets the tokens and the app holds the session; a code is good only once.
     */
    @Test
    public void authorizationCodeGrant() throws Exception {
        HttpURLConnection form = (HttpURLConnection) new URL(server.getUrl() + "/oidc/auth").openConnection();
        form.setInstanceFollowRedirects(false);
        form.setDoOutput(true);
        form.getOutputStream().write("username=anna&password=secret&redirect_uri=signatus%3A%2F%2Foidc".getBytes());
        String code = Uri.parse(form.getHeaderField("Location")).getQueryParameter("code");
        TokenSession session = new TokenSession(null, null, null, server.getUrl() + "/oidc/token", null, "signatus", "signatus://oidc");
        List<Result3<TokenSession>> results = new ArrayList<>();

        new TokenRequestTask(session, code, results::add).execute();
        idle();
        assertTrue(results.get(0).isSuccess());
        assertTrue(session.isAccessTokenValid());
        assertSame(session, AuthHolder.getInstance().getAuthentication());

        new TokenRequestTask(session, code, results::add).execute();
        idle();
        assertFalse(results.get(1).isSuccess());
        assertNull(session.getRefreshToken());
    }
}
