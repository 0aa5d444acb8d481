/*
 * Robolectric tests that run the CMIS browse and upload channels against a CmisServerStub started
 * for each test. Each stub is seeded with two PDFs in a Documents folder and an empty Uploads
 * folder. setUp writes the server URL, credentials and query template into the preferences, and
 * browse() goes from the start menu into the CMIS browser and waits for a listing or a toast.
 * Opening a document is followed through nextStarted() until the document screen's intent appears.
 * Repository state is then read back through the stub's own session by path, and tearDown stops
 * the server after each test.
 */
package com.cyroria.signatus.signdoc;

import static com.cyroria.signatus.signdoc.DocumentScreenTest.idle;
import static com.cyroria.signatus.signdoc.DocumentScreenTest.nextStarted;
import static com.cyroria.signatus.signdoc.DocumentScreenTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.cyroria.signatus.R;
import com.cyroria.signatus.cmis.CMISBrowserActivity;
import com.cyroria.signatus.product.ChannelRegistry;
import com.cyroria.signatus.product.ProductUploadService;
import com.cyroria.signatus.product.ProductUtils;
import com.cyroria.signatus.product.StartApp;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.chemistry.opencmis.client.api.Document;
import org.apache.chemistry.opencmis.client.api.Session;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.CmisServerStub;
import unnamed.CmisBrowserFragment;
import unnamed.CmisDocument;
import unnamed.FormPdf;
import unnamed.ResourceIds;

/**
 * The CMIS channels against the OpenCMIS in-memory server: browse, open (checked out), check in
 * the signed version, release, and the outbox upload.
 */
@RunWith(RobolectricTestRunner.class)
public class CmisChannelTest {

    final Application app = RuntimeEnvironment.getApplication();
    CmisServerStub server;
    File contract;

    @Before
    public void setUp() throws Exception {
        // These credentials match the browse and upload preferences below; the wrong-password test
        // changes only the preference side.
        server = new CmisServerStub(0, "anna", "secret");
        // The browser keeps its session in a static field, which outlives each test's server.
        CmisBrowserFragment.cmisSession = null;
        // The contract is the form PDF from FormPdf, so it can open on the document screen; the
        // invoice is only a short PDF header string.
        contract = FormPdf.write(new File(app.getFilesDir(), "contract.pdf"));
        Map<String, byte[]> files = new LinkedHashMap<>();
        files.put("contract.pdf", Files.readAllBytes(contract.toPath()));
        files.put("invoice.pdf", "%PDF-1.4 invoice".getBytes());
        // The seeded folder names are the paths that inRepository and the upload test read by:
        // /Documents and /Uploads.
        server.seed("Documents", files);
        server.seed("Uploads", new LinkedHashMap<>());
        // Committed synchronously before any screen reads them; the query template carries one %s
        // in its createdBy condition.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("browse_cmis_enabled", true)
                .putString("browse_cmis_server_url", server.getAtomPubUrl())
                .putString("browse_cmis_username", "anna")
                .putString("browse_cmis_password", "secret")
                .putString("browse_cmis_query", "SELECT cmis:objectId FROM cmis:document WHERE cmis:createdBy = '%s'")
                .commit();
        ShadowEnvironment.addExternalDir(new File(app.getFilesDir(), "sdcard").getPath());
        // Phone-state and storage permissions are granted up front, together with an external
        // directory under the files folder.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // Pairs with the static session reset in setUp, so no test reaches a server that has
        // already stopped.
        server.stop();
    }

    CmisBrowserFragment browse() throws Exception {
        Activity menu = StartApp.launch();
        menu.findViewById(R.id.menu_cmis).performClick();
        idle(0);
        // Built from the intent that the menu click started; nextStarted pops it from the
        // application's queue of started activities.
        CMISBrowserActivity browser = Robolectric.buildActivity(CMISBrowserActivity.class, nextStarted()).setup().get();
        CmisBrowserFragment fragment = (CmisBrowserFragment) browser.fragment;
        // What the start opened before (licence screen, start channel) is left aside.
        while (nextStarted() != null) {
        }
        // A toast also ends the wait, so a failed login returns here with an empty list instead of
        // failing inside waitFor.
        waitFor(() -> fragment.files.size() > 0 || ShadowToast.getLatestToast() != null);
        return fragment;
    }

    /**
     * The document screen's start, once the download (on a background thread) is done.
     */
    static Intent documentOpened() throws Exception {
        // The one-element array holds the found intent across polls, because the lambda can only
        // capture effectively final locals.
        Intent[] opened = new Intent[1];
        waitFor(() -> {
            // Each poll pops one started intent; intents for other screens are dropped, and once a
            // document intent is stored the wait ends.
            Intent next = nextStarted();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().endsWith(".DocumentActivity")) {
                opened[0] = next;
            }
            return opened[0] != null;
        });
        return opened[0];
    }

    static List<String> names(CmisBrowserFragment fragment) {
        List<String> names = new ArrayList<>();
        for (CmisDocument document : fragment.files) {
            names.add(document.getName());
        }
        // Sorted so the assertion does not depend on the order the server returns.
        names.sort(null);
        return names;
    }

    Document inRepository(String name) {
        Session session = server.session();
        // Read through the stub's session under /Documents by the seeded name, independent of the
        // app's own session.
        return (Document) session.getObjectByPath("/Documents/" + name);
    }

    /**
     * Drawer 'CMIS': the query lists the two PDFs; a tapped one is checked out and opened on the
     * document screen; after saving the signed document the repository holds it as a new major
     * version and the checkout is gone.
     */
    @Test
    public void listOpenSignAndCheckInFromTheStart() throws Exception {
        CmisBrowserFragment fragment = browse();
        assertEquals(List.of("contract.pdf", "invoice.pdf"), names(fragment));

        ListView list = fragment.listFragment.getListView();
        // The contract's row is found through the adapter, so the click hits it whatever order the
        // list has.
        int position = fragment.adapter.getPosition(fragment.files.stream()
                .filter(d -> d.getName().equals("contract.pdf")).findFirst().get());
        list.performItemClick(null, position, 0);
        DocumentActivity document = DocumentScreenTest.start(documentOpened());
        // Opening has checked the document out in the repository.
        assertTrue(inRepository("contract.pdf").isVersionSeriesCheckedOut());

        document.onSaveSelected(new RoboMenuItem(R.id.action_save));
        waitFor(() -> document.isFinishing());
        // The check-in is polled separately after the screen finishes.
        waitFor(() -> !inRepository("contract.pdf").isVersionSeriesCheckedOut());

        Document latest = inRepository("contract.pdf");
        // Seeded documents sit at 1.0, as the release test shows; one major check-in gives 2.0.
        assertEquals("2.0", latest.getVersionLabel());
        assertTrue(latest.isMajorVersion());
        // The repository's new content must equal, byte for byte, the file the screen saved.
        assertArrayEquals(Files.readAllBytes(new File(document.outputPath).toPath()),
                latest.getContentStream().getStream().readAllBytes());
    }

    /**
     * A document left unsigned is released: its checkout is cancelled and it stays at 1.0.
     */
    @Test
    public void leavingTheDocumentReleasesTheCheckout() throws Exception {
        CmisBrowserFragment fragment = browse();
        // Row 0 is clicked whichever document it holds, so the wait and both version checks cover
        // both seeded files.
        fragment.listFragment.getListView().performItemClick(null, 0, 0);
        DocumentActivity document = DocumentScreenTest.start(documentOpened());
        document.runAction(ResourceIds.action_cancel);
        waitFor(() -> !inRepository("contract.pdf").isVersionSeriesCheckedOut()
                && !inRepository("invoice.pdf").isVersionSeriesCheckedOut());
        assertEquals("1.0", inRepository("contract.pdf").getVersionLabel());
        assertEquals("1.0", inRepository("invoice.pdf").getVersionLabel());
    }

    /**
     * A long tap starts selecting; select all and send download both documents (checked out) and
     * show their folder.
     */
    @Test
    public void selectedDocumentsAreDownloadedTogether() throws Exception {
        CmisBrowserFragment fragment = browse();
        // The long-click listener is called directly, with a null parent and view, for row 0.
        fragment.listFragment.getListView().getOnItemLongClickListener().onItemLongClick(null, null, 0, 0);
        idle(0);
        assertTrue(fragment.selectionMode);
        // Select all and send are dispatched straight to the fragment's options handler, in that
        // order.
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.select_all));
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.send_selected));

        // Polled like documentOpened, but for the file browser that shows the download folder.
        Intent[] shown = new Intent[1];
        waitFor(() -> {
            Intent next = nextStarted();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().endsWith(".FileBrowserActivity")) {
                shown[0] = next;
            }
            return shown[0] != null;
        });
        // Both downloads land in the presenter's external cache directory and stay checked out
        // afterwards.
        File folder = fragment.getPresenter().getExternalCacheDir();
        assertTrue(new File(folder, "contract.pdf").exists());
        assertTrue(new File(folder, "invoice.pdf").exists());
        assertTrue(inRepository("contract.pdf").isVersionSeriesCheckedOut());
        assertTrue(inRepository("invoice.pdf").isVersionSeriesCheckedOut());
        // Sending has ended selection mode.
        assertFalse(fragment.selectionMode);
    }

    /**
     * A wrong password: the login fails, the login error shows and nothing is listed.
     */
    @Test
    public void wrongPasswordShowsTheLoginError() throws Exception {
        // Only the browse password changes; the server still expects the one given in setUp.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("browse_cmis_password", "wrong").commit();
        CmisBrowserFragment fragment = browse();
        // browse() returned because a toast appeared, and nothing was listed.
        assertEquals(0, fragment.files.size());
        // The toast text is read from the message view inside the toast and compared with the
        // runtime error string.
        assertEquals(app.getString(R.string.dms_error_runtime),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(ResourceIds.TOAST_MESSAGE)).getText().toString());
    }

    /**
     * A signed file in the CMIS channel's outbox is created as a document in the channel's upload
     * folder.
     */
    @Test
    public void outboxUploadsIntoTheFolder() throws Exception {
        // The upload channel's settings mirror the browse ones and name /Uploads as the target
        // folder.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("upload_cmis_enabled", true)
                .putString("upload_cmis_server_url", server.getAtomPubUrl())
                .putString("upload_cmis_username", "anna")
                .putString("upload_cmis_password", "secret")
                .putString("upload_cmis_directory", "/Uploads").commit();
        // The outbox is the item folder of the CMIS channel type at index 0.
        File outbox = new File(ProductUtils.getItemFolder(app, ChannelRegistry.ChannelType.CMIS, 0).getPath());
        Files.write(new File(outbox, "signed.pdf").toPath(), "%PDF-1.4 signed".getBytes());

        Activity menu = StartApp.launch();
        // Services started during launch are cleared, so the next one taken is the one the outbox
        // click starts.
        shadowOf(app).clearStartedServices();
        menu.findViewById(R.id.menu_outbox).performClick();
        idle(0);
        Intent upload = shadowOf(app).getNextStartedService();
        // onHandleIntent is called on the test thread, so the upload has finished before the
        // repository is checked.
        Robolectric.buildIntentService(ProductUploadService.class, upload).get().onHandleIntent(upload);
        idle(0);

        Document uploaded = (Document) server.session().getObjectByPath("/Uploads/signed.pdf");
        assertEquals("%PDF-1.4 signed", new String(uploaded.getContentStream().getStream().readAllBytes()));
        // A successful upload removes the file from the outbox.
        assertFalse(new File(outbox, "signed.pdf").exists());
    }
}
