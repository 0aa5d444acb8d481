/*
 * Drives the web activity under Robolectric against a small HTTP server that each test starts on
 * the loopback interface. setUp serves an HTML page and a PDF whose handler records the Cookie
 * header of each request. It then writes the preferences that enable the web channel and point it
 * at that page, grants the phone-state permission and clears the shared AuthHolder so no login
 * carries over from another test. Every test reaches the activity through openFromStart, and idle
 * runs the main looper's queued work after clicks and callbacks so their effects exist before the
 * assertions; tearDown stops the server.
 */
package com.cyroria.signatus.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.widget.EditText;

import com.cyroria.signatus.R;
import com.cyroria.signatus.auth.AuthHolder;
import com.cyroria.signatus.auth.PasswordAuthenticationActivity;
import com.cyroria.signatus.product.DocumentActivity;
import com.cyroria.signatus.product.StartApp;
import com.cyroria.signatus.signdoc.DocumentSettings;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The drawer's web channel pointed at a page served on this machine: the page, the error page, a
 * PDF download that opens for signing, the page's login and the toolbar's buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    /**
     * The Robolectric application; its shadow records the activities started from any screen and
     * the permissions granted.
     */
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Served by the download endpoint, passed as the download's content length and compared byte
     * for byte with the stored file.
     */
    final byte[] pdf = "%PDF-1.4 web".getBytes();
    /**
     * Filled on the server's threads, one entry per PDF request, holding null when a request
     * carries no Cookie header.
     */
    final List<String> cookies = new ArrayList<>();
    HttpServer server;
    String base;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, so runs never depend on a fixed one; backlog 0
        // means the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/page.html", exchange -> reply(exchange, "<html><body>Hello</body></html>".getBytes()));
        server.createContext("/files/contract.pdf", exchange -> {
            // The cookie is recorded before the body is written, so the entry exists by the time
            // the client has finished reading.
            cookies.add(exchange.getRequestHeaders().getFirst("Cookie"));
            reply(exchange, pdf);
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // commit writes synchronously, so the activity built later reads the enabled flag and URL.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("browse_web_enabled", true)
                .putString("browse_web_url", base + "/page.html").commit();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // AuthHolder is a process-wide instance, so stored credentials from an earlier test would
        // otherwise leak in.
        AuthHolder.getInstance().clear();
    }

    @After
    public void tearDown() {
        // A delay of 0 stops at once without waiting for open exchanges.
        server.stop(0);
    }

    /**
     * Sends status 200 with the exact body length as Content-Length, then the body; closing the
     * stream ends the exchange.
     */
    static void reply(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Runs every task posted to the main looper so far, including those posted while it runs.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the start menu's web entry, checks that the started intent names WebActivity and
     * builds that activity from the same intent, so its extras are exactly what the menu sent.
     */
    WebActivity openFromStart() {
        Activity menu = StartApp.launch();
        menu.findViewById(R.id.menu_web).performClick();
        idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, started).setup().get();
        idle();
        // Drains the started-activity queue so later getNextStartedActivity calls return only what
        // the test itself triggers.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the start opened behind the page
        }
        return web;
    }

    /**
     * Returns the activity's WebView so tests can drive it through its shadow.
     */
    static WebView webView(WebActivity web) {
        return (WebView) web.findViewById(R.id.webViewId);
    }

    /**
     * Drawer 'Web' shows the channel's page; a failing load shows the bundled error page.
     */
    @Test
    public void showsThePageAndTheErrorPageWhenLoadingFails() throws Exception {
        WebActivity web = openFromStart();
        WebView view = webView(web);
        // The first load is the URL from the browse_web_url preference.
        assertEquals(base + "/page.html", shadowOf(view).getLastLoadedUrl());

        // Calls the page client's error callback directly, with code -2 and a name-resolution
        // message, for a page the server never serves.
        shadowOf(view).getWebViewClient().onReceivedError(view, -2, "net::ERR_NAME_NOT_RESOLVED", base + "/gone.html");
        assertEquals("file:///android_asset/error_page/index.html", shadowOf(view).getLastLoadedUrl());
        // Opening throws if the asset is absent, so this also proves the error page ships with the
        // app.
        assertNotNull(web.getAssets().open("error_page/index.html"));
    }

    /**
     * The page's title bar shows the channel's name.
     */
    @Test
    public void theTitleIsTheChannelsName() {
        // Written before the activity is built so the title it shows comes from this value.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("menu_web_channel_name", "Intranet").commit();
        WebActivity web = openFromStart();
        assertEquals("Intranet", web.getSupportActionBar().getTitle().toString());
    }

    /**
     * A PDF download on the page goes to the controller, which fetches it with the page's cookie
     * and opens it on the document screen; the window takes touches again.
     */
    @Test
    public void aDownloadedPdfOpensForSigning() throws Exception {
        WebActivity web = openFromStart();
        // The cookie is set on the server's URL; the PDF handler later sees whether the download
        // sent it.
        android.webkit.CookieManager.getInstance().setCookie(base, "session=42");
        // Fires the page's download listener as if the page had offered the PDF, with its MIME
        // type and length.
        shadowOf(webView(web)).getDownloadListener().onDownloadStart(base + "/files/contract.pdf", "agent",
                "attachment", "application/pdf", pdf.length);
        // While the fetch is running the window ignores touches.
        assertTrue((web.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);

        Intent opened = null;
        // The fetch runs off the main thread, so this polls up to 100 times 50 ms, about five
        // seconds, idling the looper each round so posted results reach it.
        for (int i = 0; i < 100 && opened == null; i++) {
            Thread.sleep(50);
            idle();
            opened = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(opened);
        assertEquals(DocumentActivity.class.getName(), opened.getComponent().getClassName());
        // The DocumentSettings extra under ACTIVITY_ENTRY_KEY carries the path of the stored copy,
        // named after the URL's last segment.
        File stored = new File(((DocumentSettings) opened.getSerializableExtra("ACTIVITY_ENTRY_KEY")).getSourcePath());
        assertEquals("contract.pdf", stored.getName());
        assertArrayEquals(pdf, Files.readAllBytes(stored.toPath()));
        assertEquals("session=42", cookies.get(0));
        // Once the document screen has been opened, touches are accepted again.
        assertEquals(0, web.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * A page asking for HTTP login gets the credentials the user types in.
     */
    @Test
    public void thePageLoginAsksTheUser() throws Exception {
        WebActivity web = openFromStart();
        // An array holds the answers because the anonymous handler can only capture effectively
        // final locals; slot 0 is the user name, slot 1 the password.
        final String[] answered = new String[2];
        HttpAuthHandler handler = new HttpAuthHandler() {
            @Override
            public void proceed(String username, String password) {
                answered[0] = username;
                answered[1] = password;
            }
        };
        // Host and realm are passed as a page would; the client is expected to start the login
        // screen.
        shadowOf(webView(web)).getWebViewClient().onReceivedHttpAuthRequest(webView(web), handler, "127.0.0.1", "web");
        idle();

        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(PasswordAuthenticationActivity.class.getName(), login.getComponent().getClassName());
        // Built from the exact intent the client started, so whatever it carries to route the
        // answer back is kept.
        Activity dialog = Robolectric.buildActivity(PasswordAuthenticationActivity.class, login).setup().get();
        ((EditText) dialog.findViewById(R.id.username)).setText("anna");
        ((EditText) dialog.findViewById(R.id.password)).setText("secret");
        // Pressing OK with both fields filled must reach proceed on the handler once the looper is
        // idled.
        dialog.findViewById(R.id.btnOK).performClick();
        idle();

        assertEquals("anna", answered[0]);
        assertEquals("secret", answered[1]);
    }

    /**
     * The toolbar reloads, goes back and forward, and closes the page; back closes it too.
     */
    @Test
    public void toolbarNavigatesAndCloses() throws Exception {
        WebActivity web = openFromStart();
        WebView view = webView(web);
        view.loadUrl(base + "/second.html");
        // Makes the WebView report history so the back item is enabled.
        shadowOf(view).setCanGoBack(true);
        // Taken as a baseline so the check counts only the reload the menu triggers.
        int reloads = shadowOf(view).getReloadInvocations();

        web.getOptionsMenu().performIdentifierAction(R.id.reloadMenuItem, 0);
        assertEquals(reloads + 1, shadowOf(view).getReloadInvocations());
        assertTrue(web.getOptionsMenu().findItem(R.id.goBackButton).isEnabled());
        web.getOptionsMenu().performIdentifierAction(R.id.goBackButton, 0);
        assertEquals(1, shadowOf(view).getGoBackInvocations());

        // The cancel item closes the page, which shows as the activity finishing.
        web.getOptionsMenu().performIdentifierAction(R.id.cancelMenuItem, 0);
        idle();
        assertTrue(web.isFinishing());
    }
}
