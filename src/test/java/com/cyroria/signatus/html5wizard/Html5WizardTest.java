package com.cyroria.signatus.html5wizard;

import static com.cyroria.signatus.signdoc.DocumentScreenTest.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.webkit.WebView;

import com.cyroria.signatus.R;
import com.cyroria.signatus.activity.manager.SignatusService;
import com.cyroria.signatus.barcode.ScanActivity;
import com.cyroria.signatus.note.NoteActivity;
import com.cyroria.signatus.product.DocumentActivity;
import com.cyroria.signatus.product.ProductHandler;
import com.cyroria.signatus.product.StartApp;
import com.cyroria.signatus.signdoc.DocumentSettings;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import server.RestServerStub;
import unnamed.JavaScriptHandler;
import unnamed.JsonHelper;
import unnamed.ResourceIds;
import unnamed.WizardFolders;

/**
 * A wizard page in the wizard folder opens from the drawer's forms channel; the tests call the
 * page's JSHandler as the page's script would and read the callback the wizard evaluates.
 */
@RunWith(RobolectricTestRunner.class)
public class Html5WizardTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    final Application app = RuntimeEnvironment.getApplication();
    RestServerStub server;
    File page;
    String base;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.addExternalDir(tmp.newFolder("sdcard").getPath());
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        page = new File(WizardFolders.getWizardDir(app), "index.html");
        Files.write(page.toPath(), ("<html><script>function done(r){document.title=r;}</script>"
                + "<body onload=\"window.JSHandler.getVersion()\">Wizard</body></html>").getBytes());
        base = JsonHelper.getBaseDir(app);
        Path served = tmp.newFolder("served").toPath();
        Files.createDirectories(served.resolve("docs"));
        Files.write(served.resolve("docs/contract.pdf"), "%PDF-1.4 contract".getBytes());
        server = new RestServerStub(0, served);
        server.users.put("anna", "secret");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static Html5WizardActivity openFromStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartApp.launch().findViewById(R.id.menu_form).performClick();
        Html5WizardActivity wizard = started(Html5WizardActivity.class);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the start opened behind the wizard
        }
        return wizard;
    }

    static WebView webView(Html5WizardActivity wizard) {
        return (WebView) wizard.findViewById(R.id.webView);
    }

    static JavaScriptHandler js(Html5WizardActivity wizard) {
        return (JavaScriptHandler) shadowOf(webView(wizard)).getJavascriptInterface("JSHandler");
    }

    /**
     * The callback's parameter the wizard evaluated last, once it names callback.
     */
    static JSONObject callback(Html5WizardActivity wizard, String callback) throws Exception {
        return evaluated(wizard, callback).getJSONObject("parameter");
    }

    /**
     * The callback's whole argument the wizard evaluated last, once it names callback.
     */
    static JSONObject evaluated(Html5WizardActivity wizard, String callback) throws Exception {
        String[] script = new String[1];
        for (int i = 0; i < 200; i++) {
            idle(50);
            script[0] = shadowOf(webView(wizard)).getLastEvaluatedJavascript();
            if (script[0] != null && script[0].startsWith(callback + "('")) {
                break;
            }
        }
        assertTrue(script[0], script[0] != null && script[0].startsWith(callback + "('"));
        String json = script[0].substring(callback.length() + 2, script[0].length() - 3).replace("\\x27", "'").replace("\\\\", "\\");
        return new JSONObject(json);
    }

    static String call(String json, String callback) throws Exception {
        return new JSONObject(json).put("call", callback).toString();
    }

    /**
     * Drawer 'Forms' with a wizard in the wizard folder shows its page with the JSHandler; the
     * page's scripts reach other files only through it.
     */
    @Test
    public void theWizardPageLoadsFromTheDrawer() throws Exception {
        Html5WizardActivity wizard = openFromStart();
        assertEquals(page.toURI().toString().replace("file:/", "file:///"), shadowOf(webView(wizard)).getLastLoadedUrl());
        assertTrue(js(wizard) != null);
        assertFalse(webView(wizard).getSettings().getAllowFileAccessFromFileURLs());
        assertFalse(webView(wizard).getSettings().getAllowUniversalAccessFromFileURLs());
    }

    /**
     * Text files saved, read, copied, moved, renamed, listed and deleted under the wizard's base
     * folder, then their folder deleted; a path climbing out with ".." stays inside.
     */
    @Test
    public void filesUnderTheBaseFolder() throws Exception {
        JavaScriptHandler js = js(openFromStart());
        assertTrue(js.createFolder("{\"folder\":\"work/in\"}"));
        assertTrue(js.saveText("{\"file\":\"work/a.txt\",\"text\":\"hello\"}"));
        assertEquals("hello", js.loadFile("{\"file\":\"../work/a.txt\"}"));
        assertTrue(js.copy("{\"file\":\"work/a.txt\",\"folder\":\"work/in\"}"));
        assertTrue(js.rename("{\"path\":\"work/in/a.txt\",\"name\":\"work/in/b.txt\"}"));
        assertTrue(js.move("{\"file\":\"work/a.txt\",\"folder\":\"work/in\"}"));
        assertTrue(js.list("{\"folder\":\"work/in\"}").contains("b.txt"));
        assertTrue(js.deleteFile("{\"file\":\"work/in/a.txt\"}"));
        assertFalse(new File(base, "work/in/a.txt").exists());
        assertEquals("hello", new String(Files.readAllBytes(new File(base, "work/in/b.txt").toPath())));
        assertTrue(js.deleteFolder("{\"folder\":\"work/in\"}"));
        assertFalse(new File(base, "work/in").exists());
    }

    /**
     * A folder zipped with a password comes back only with it; gzip round trip.
     */
    @Test
    public void zipWithPasswordAndGzip() throws Exception {
        JavaScriptHandler js = js(openFromStart());
        js.saveText("{\"file\":\"z/in/a.txt\",\"text\":\"zipped\"}");
        assertTrue(js.zip("{\"folder\":\"z/in\",\"file\":\"z/a.zip\",\"password\":\"pw\"}"));
        assertFalse(js.unZip("{\"path\":\"z/a.zip\",\"file\":\"z/bad\",\"password\":\"wrong\"}"));
        assertTrue(js.unZip("{\"path\":\"z/a.zip\",\"file\":\"z/out\",\"password\":\"pw\"}"));
        assertEquals("zipped", new String(Files.readAllBytes(new File(base, "z/out/a.txt").toPath())));

        assertTrue(js.gzip("{\"file\":\"z/in/a.txt\",\"name\":\"z/a.gz\"}"));
        assertTrue(js.unGzip("{\"name\":\"z/a.gz\",\"file\":\"z/b.txt\"}"));
        assertEquals("zipped", new String(Files.readAllBytes(new File(base, "z/b.txt").toPath())));
    }

    /**
     * Two PDFs merged in the given order; the merged PDF has both pages.
     */
    @Test
    public void pdfsMergeInOrder() throws Exception {
        JavaScriptHandler js = js(openFromStart());
        for (int pages = 1; pages <= 2; pages++) {
            try (PDDocument doc = new PDDocument()) {
                for (int i = 0; i < pages; i++) {
                    doc.addPage(new PDPage());
                }
                doc.save(new File(base, pages + ".pdf"));
            }
        }
        assertTrue(js.mergePdf("{\"file\":\"m.pdf\",\"list\":[{\"path\":\"2.pdf\",\"order\":2},{\"path\":\"1.pdf\",\"order\":1}]}"));
        try (PDDocument merged = Loader.loadPDF(new File(base, "m.pdf"))) {
            assertEquals(3, merged.getNumberOfPages());
        }
    }

    /**
     * JSON to XML and back, and the MD5 of a text.
     */
    @Test
    public void jsonXmlAndMd5() throws Exception {
        JavaScriptHandler js = js(openFromStart());
        String xml = js.convertJSONtoXML("{\"order\":{\"id\":\"7\",\"item\":[\"a\",\"b\"]}}");
        assertEquals("<order><id>7</id><item>a</item><item>b</item></order>", xml);
        JSONObject back = new JSONObject(js.convertXMLtoJSON(new JSONObject().put("xml", xml).toString())).getJSONObject("order");
        assertEquals("7", back.getString("id"));
        assertEquals(2, back.getJSONArray("item").length());
        assertEquals("900150983cd24fb0d6963f7d28e17f72", js.getMD5("{\"md5\":\"abc\"}"));
    }

    /**
     * Settings and profile values written by the page are read back; a deleted profile is empty.
     */
    @Test
    public void settingsAndProfile() throws Exception {
        JavaScriptHandler js = js(openFromStart());
        assertTrue(js.setSettings("{\"code\":\"wizard_color\",\"data\":\"blue\"}"));
        assertEquals("blue", js.getSettings("{\"code\":\"wizard_color\"}"));
        assertTrue(js.setProfile("{\"code\":\"name\",\"data\":\"Anna\"}"));
        assertEquals("Anna", js.getProfile("{\"code\":\"name\"}"));
        assertTrue(js.deleteProfile("{}"));
        assertEquals("", js.getProfile("{\"code\":\"name\"}"));
    }

    /**
     * A download from the REST server with the page's credentials lands at the save path, and the
     * page's callback gets OK; a wrong password gets ERROR. The server's list comes back whole, and
     * the page's acknowledgement reaches the server.
     */
    @Test
    public void downloadFromTheRestServer() throws Exception {
        Html5WizardActivity wizard = openFromStart();
        String url = server.getUrl() + "/rest/file/docs/contract.pdf";
        js(wizard).download(call("{\"url\":\"" + url + "\",\"user\":\"anna\",\"password\":\"secret\",\"savePath\":\"d/c.pdf\",\"code\":\"7\"}", "done"));
        JSONObject result = callback(wizard, "done");
        assertEquals("OK", result.getString("status"));
        assertEquals("7", result.getString("code"));
        assertArrayEquals("%PDF-1.4 contract".getBytes(), Files.readAllBytes(new File(base, "d/c.pdf").toPath()));

        js(wizard).download(call("{\"url\":\"" + url + "\",\"user\":\"anna\",\"password\":\"bad\",\"savePath\":\"d/x.pdf\"}", "failed"));
        assertEquals("ERROR", callback(wizard, "failed").getString("status"));
        assertFalse(new File(base, "d/x.pdf").exists());

        js(wizard).downloadList(call("{\"url\":\"" + server.getUrl() + "/rest/list/docs\",\"user\":\"anna\",\"password\":\"secret\"}", "listed"));
        JSONObject list = callback(wizard, "listed");
        assertEquals("OK", list.getString("status"));
        assertEquals("contract.pdf", list.getJSONArray("data").getJSONObject(0).getString("filename"));

        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("browse_rest_ack_url", server.getUrl() + "/rest/ack").commit();
        js(wizard).sendAck(call("{\"id\":\"17\",\"data\":\"{}\",\"state\":\"done\",\"user\":\"anna\",\"password\":\"secret\"}", "acked"));
        assertEquals("OK", callback(wizard, "acked").getString("status"));
        assertEquals("17", server.acks.get(0).get("id"));
        assertEquals("done", server.acks.get(0).get("state"));
    }

    /**
     * Sign PDF opens the document screen on the page's PDF; the signed file is copied to the save
     * path and the page hears OK; a cancelled signing reports CANCEL.
     */
    @Test
    public void signPdfReportsTheSignatureStatus() throws Exception {
        Html5WizardActivity wizard = openFromStart();
        Files.write(new File(base, "s.pdf").toPath(), "%PDF-1.4 unsigned".getBytes());
        js(wizard).signPdf(call("{\"path\":\"s.pdf\",\"savePath\":\"signed/s.pdf\"}", "signed"));
        idle(0);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(DocumentActivity.class.getName(), opened.getComponent().getClassName());
        DocumentSettings entry = (DocumentSettings) opened.getSerializableExtra("ACTIVITY_ENTRY_KEY");
        assertEquals(new File(base, "s.pdf").getPath(), entry.getSourcePath());

        File signedOut = tmp.newFile("out.pdf");
        Files.write(signedOut.toPath(), "%PDF-1.4 signed".getBytes());
        documentScreenSays(ResourceIds.action_save, signedOut.getPath());
        assertEquals("OK", callback(wizard, "signed").getString("status"));
        assertArrayEquals("%PDF-1.4 signed".getBytes(), Files.readAllBytes(new File(base, "signed/s.pdf").toPath()));

        js(wizard).signPdf(call("{\"path\":\"s.pdf\"}", "again"));
        idle(0);
        documentScreenSays(ResourceIds.action_cancel, null);
        assertEquals("CANCEL", callback(wizard, "again").getString("status"));
    }

    void documentScreenSays(int what, String signedPath) throws Exception {
        Message msg = Message.obtain(null, what);
        msg.replyTo = new Messenger(new Handler(Looper.getMainLooper()));
        Bundle data = new Bundle();
        data.putString("SignedPDFpath", signedPath);
        msg.setData(data);
        ((ProductHandler) SignatusService.handler).onDocumentActivity(msg);
        idle(0);
    }

    /**
     * Save to the local channel writes the page's data into the local folder and answers its path.
     */
    @Test
    public void saveToTheLocalChannel() throws Exception {
        Html5WizardActivity wizard = openFromStart();
        js(wizard).saveToLocalChannel(call("{\"data\":\"{\\\"a\\\":1}\",\"filename\":\"order.json\",\"channel\":\"LOCAL\"}", "saved"));
        JSONObject result = callback(wizard, "saved");
        assertEquals("OK", result.getString("status"));
        File saved = new File(WizardFolders.getLocalFolder(app), "order.json");
        assertEquals(saved.getPath(), result.getString("path"));
        assertEquals("{\"a\":1}", new String(Files.readAllBytes(saved.toPath())));
    }

    /**
     * Send puts a copy of the page's file into the named upload channel's outbox and starts the
     * upload; an unknown channel gets ERROR; delete takes the file out of the outbox again; an
     * outbox that cannot take the file gets ERROR.
     */
    @Test
    public void sendToAnUploadChannel() throws Exception {
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("upload_local_enabled", true)
                .putString("upload_file_directory", tmp.newFolder("archive").getPath())
                .putString("upload_file_channel_name", "Archive").commit();
        Html5WizardActivity wizard = openFromStart();
        Files.write(new File(base, "o.pdf").toPath(), "%PDF-1.4 order".getBytes());
        while (shadowOf(app).getNextStartedService() != null) {
            // the services the start began
        }
        js(wizard).send(call("{\"file\":\"o.pdf\",\"channel\":\"Archive\"}", "sent"));
        assertEquals("OK", callback(wizard, "sent").getString("status"));
        File outbox = new File(com.cyroria.signatus.product.ProductUtils.getItemFolder(app,
                com.cyroria.signatus.product.ChannelRegistry.ChannelType.LOCAL, 0).getPath());
        assertArrayEquals("%PDF-1.4 order".getBytes(), Files.readAllBytes(new File(outbox, "o.pdf").toPath()));
        assertTrue(new File(base, "o.pdf").exists());
        assertEquals(com.cyroria.signatus.product.ProductUploadService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        js(wizard).send(call("{\"file\":\"o.pdf\",\"channel\":\"Nowhere\"}", "lost"));
        assertEquals("ERROR", callback(wizard, "lost").getString("status"));

        assertTrue(js(wizard).deleteFile("{\"file\":\"o.pdf\",\"channel\":\"Archive\"}"));
        idle(0);
        assertFalse(new File(outbox, "o.pdf").exists());

        assertTrue(outbox.delete() && outbox.createNewFile());
        js(wizard).send(call("{\"file\":\"o.pdf\",\"channel\":\"Archive\"}", "stuck"));
        assertEquals("ERROR", callback(wizard, "stuck").getString("status"));
    }

    /**
     * Scan takes a camera picture into the page's folder; the page gets its path under the base
     * folder.
     */
    @Test
    public void scanTakesAPictureIntoThePagesFolder() throws Exception {
        Html5WizardActivity wizard = openFromStart();
        js(wizard).scan(call("{\"folder\":\"scans\",\"file\":\"p.jpg\"}", "scanned"));
        idle(0);
        assertEquals(com.cyroria.signatus.camera.CameraActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        Message msg = Message.obtain(null, R.id.action_done);
        msg.getData().putByteArray("CAMERA_DATA", new byte[]{1, 2, 3});
        ((ProductHandler) SignatusService.handler).onCameraActivity(msg);
        JSONObject result = callback(wizard, "scanned");
        assertEquals("OK", result.getString("status"));
        assertEquals("scans/p.jpg", result.getString("path"));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(base, "scans/p.jpg").toPath()));
    }

    /**
     * Start application launches an installed package and answers OK; an unknown one ERROR.
     */
    @Test
    public void startApplicationByPackage() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("org.example.cash");
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "org.example.cash";
        info.activityInfo.name = "org.example.cash.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launch, info);
        Html5WizardActivity wizard = openFromStart();

        js(wizard).startApplication(call("{\"name\":\"org.example.cash\"}", "started"));
        assertEquals("OK", callback(wizard, "started").getString("status"));
        assertEquals("org.example.cash", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        js(wizard).startApplication(call("{\"name\":\"org.example.none\"}", "missing"));
        assertEquals("ERROR", callback(wizard, "missing").getString("status"));
    }

    /**
     * Custom tabs open the page's URL in the browser with the page's toolbar colour; without a URL
     * nothing opens.
     */
    @Test
    public void customTabsOpenTheUrl() throws Exception {
        JavaScriptHandler js = js(openFromStart());
        js.openCustomTabs("{\"url\":\"https://example.org/help\",\"color\":\"#FF0000\"}");
        Intent tab = shadowOf(app).getNextStartedActivity();
        assertEquals("https://example.org/help", tab.getDataString());
        assertEquals(0xFFFF0000, tab.getIntExtra(androidx.browser.customtabs.CustomTabsIntent.EXTRA_TOOLBAR_COLOR, 0));

        assertTrue(js.openCustomTabs("{}").contains("Missing required parameter url"));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    /**
     * The screen the wizard's call opened, created as the system would.
     */
    static <T extends Activity> T started(Class<T> type) throws Exception {
        idle(0);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(0);
        return activity;
    }

    /**
     * Get QR code opens the app's scanner screen; each text the zxing scanner returns reaches the
     * page's callback, a JSON text as an object, and a cancelled scan calls it with no text.
     */
    @Test
    public void qrCodeFromTheAppsScanner() throws Exception {
        Html5WizardActivity wizard = openFromStart();
        assertEquals("https://example.org/order/17", scanQr(wizard, "first", "https://example.org/order/17").getString("parameter"));
        assertEquals("18", scanQr(wizard, "second", "{\"order\":\"18\"}").getJSONObject("parameter").getString("order"));
        assertFalse(scanQr(wizard, "none", null).has("parameter"));
    }

    JSONObject scanQr(Html5WizardActivity wizard, String callback, String text) throws Exception {
        js(wizard).getQRcode(call("{}", callback));
        ScanActivity scan = started(ScanActivity.class);
        ShadowActivity.IntentForResult capture = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals("com.journeyapps.barcodescanner.CaptureActivity", capture.intent.getComponent().getClassName());
        shadowOf(scan).receiveResult(capture.intent, text != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                text != null ? new Intent().putExtra("SCAN_RESULT", text).putExtra("SCAN_RESULT_FORMAT", "QR_CODE") : null);
        JSONObject answer = evaluated(wizard, callback);
        assertTrue(scan.isFinishing());
        return answer;
    }

    /**
     * Note opens the note screen on the page's file: a saved note answers its path, a note left
     * with back answers CANCEL.
     */
    @Test
    public void noteAnswersItsPathOrCancel() throws Exception {
        Html5WizardActivity wizard = openFromStart();
        js(wizard).createFolder("{\"folder\":\"notes\"}");
        js(wizard).note(call("{\"savePath\":\"notes/visit.drw\"}", "noted"));
        NoteActivity note = started(NoteActivity.class);
        note.getOptionsMenu().performIdentifierAction(R.id.saveNote, 0);
        JSONObject result = callback(wizard, "noted");
        assertEquals("OK", result.getString("status"));
        assertEquals(new File(base, "notes/visit.drw").getPath(), result.getString("path"));
        assertTrue(new File(base, "notes/visit.drw").exists());
        assertTrue(note.isFinishing());

        js(wizard).note(call("{\"savePath\":\"notes/visit.drw\"}", "left"));
        started(NoteActivity.class).onBackPressed();
        assertEquals("CANCEL", callback(wizard, "left").getString("status"));
    }

    /**
     * A download with a user and no password sends an empty password; the page hears OK.
     */
    @Test
    public void downloadWithoutPassword() throws Exception {
        server.users.put("guest", "");
        Html5WizardActivity wizard = openFromStart();
        js(wizard).download(call("{\"url\":\"" + server.getUrl() + "/rest/file/docs/contract.pdf\",\"user\":\"guest\",\"savePath\":\"d/g.pdf\"}", "fetched"));
        assertEquals("OK", callback(wizard, "fetched").getString("status"));
        assertArrayEquals("%PDF-1.4 contract".getBytes(), Files.readAllBytes(new File(base, "d/g.pdf").toPath()));
    }
}
