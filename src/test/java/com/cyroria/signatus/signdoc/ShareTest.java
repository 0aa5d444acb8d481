package com.cyroria.signatus.signdoc;

import static com.cyroria.signatus.signdoc.DocumentScreenTest.idle;
import static com.cyroria.signatus.signdoc.DocumentScreenTest.nextStarted;
import static com.cyroria.signatus.signdoc.DocumentScreenTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import com.cyroria.signatus.NativeIntentActivity;
import com.cyroria.signatus.R;
import com.cyroria.signatus.email.SendEmailActivity;
import com.cyroria.signatus.product.StartApp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import unnamed.FormPdf;

/**
 * Documents leaving by e-mail and arriving from other apps.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Rewritten before each test by makeForm; every test reads from it.
     */
    File source;

    @Before
    public void makeForm() throws Exception {
        // The file is named contract_12.pdf, yet the mail subject and the shared display name
        // below read "contract.pdf", so the "_12" part is dropped on the way out.
        source = FormPdf.write(new File(app.getFilesDir(), "contract_12.pdf"));
        // These two preferences feed the send intent: the subject is the stored prefix, a space
        // and the display name ("Signed:" + " " + "contract.pdf"), and the text is passed through
        // unchanged.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("email_subject", "Signed:").putString("email_text", "Please find it attached.").commit();
    }

    /**
     * The document screen's 'E-mail' offers the PDF to a mail app: the chooser's intent carries the
     * subject, text and a content URI that reads back the same bytes; the mail app's return closes
     * the screen.
     */
    @Test
    public void eMailingAPdfOffersItToAMailApp() throws Exception {
        DocumentActivity document = DocumentScreenTest.pickFromStart(source);
        // The e-mail item must be visible before it is selected; selecting a hidden item would not
        // show that a user can reach it.
        assertTrue(shadowOf(document).getOptionsMenu().findItem(R.id.action_email).isVisible());
        document.onOptionsItemSelected(new RoboMenuItem(R.id.action_email));
        idle(0);

        // The document screen does not send the mail itself; it starts SendEmailActivity, which is
        // built from that very intent next.
        Intent started = nextStarted();
        assertEquals(SendEmailActivity.class.getName(), started.getComponent().getClassName());
        SendEmailActivity mail = Robolectric.buildActivity(SendEmailActivity.class, started).setup().get();
        idle(0);
        // The chooser is started for a result, which is what lets the receiveResult call at the
        // end close the mail screen.
        Intent chooser = shadowOf(mail).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        assertEquals("Signed: contract.pdf", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Please find it attached.", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The content URI answers a query with one row whose DISPLAY_NAME is the shared name.
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            cursor.moveToFirst();
            assertEquals("contract.pdf", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        }
        // Reading the URI's stream must give the same bytes as the source file, so the mail app
        // gets the document unchanged.
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(source.toPath()), in.readAllBytes());
        }

        // Feeding RESULT_OK back against the chooser intent is what makes SendEmailActivity
        // finish.
        shadowOf(mail).receiveResult(chooser, Activity.RESULT_OK, null);
        assertTrue(mail.isFinishing());
    }

    /**
     * Binds the app's service before the activity is set up, then builds and sets up
     * NativeIntentActivity with the given intent and runs pending work once. The controller is
     * returned so a test can later read the caller's finishing state and result through
     * caller.get().
     */
    ActivityController<NativeIntentActivity> sendFromOtherApp(Intent intent) throws Exception {
        StartApp.bindService();
        ActivityController<NativeIntentActivity> caller = Robolectric.buildActivity(NativeIntentActivity.class, intent).setup();
        idle(0);
        return caller;
    }

    /**
     * Another app's VIEW of a PDF opens it for signing; after saving, the app gets the signed
     * file's path back.
     */
    @Test
    public void aViewedPdfIsSignedAndReturned() throws Exception {
        ActivityController<NativeIntentActivity> caller = sendFromOtherApp(
                new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(source), "application/pdf"));
        // NativeIntentActivity answers the intent by starting the document screen; that started
        // intent is taken and the screen is run from it.
        DocumentActivity document = DocumentScreenTest.start(nextStarted());
        assertEquals(source.getPath(), document.getEntryFromIntent(DocumentSettings.class).getSourcePath());

        document.onSaveSelected(new RoboMenuItem(R.id.action_save));
        // The caller finishes only once the save has run, so it is polled rather than checked at
        // once.
        waitFor(() -> caller.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(caller.get()).getResultCode());
        // The result's "path" extra names the saved file, which must be the document screen's
        // output path and not be empty.
        File signed = new File(shadowOf(caller.get()).getResultIntent().getStringExtra("path"));
        assertEquals(new File(document.outputPath), signed);
        assertTrue(signed.length() > 0);
        assertTrue(document.isFinishing());
    }

    /** Another app's files, each under its path, as a content provider hands them out. */
    public static class OtherAppFiles extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
            // The last path segment is the display name, so a URI ending in ".../offer.pdf"
            // reports "offer.pdf".
            cursor.addRow(new Object[] {uri.getLastPathSegment()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opened read-only; no write mode is ever honoured, whatever mode is passed.
            return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports the PDF type, whatever it points to.
            return "application/pdf";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns null and delete and update report 0 rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Another app's VIEW of a content:// PDF opens a copy of it for signing; after saving, the app
     * gets the signed file's path back.
     */
    @Test
    public void aViewedContentPdfIsSignedAndReturned() throws Exception {
        // Registers the provider under the authority the VIEW intent's URI uses next.
        Robolectric.setupContentProvider(OtherAppFiles.class, "com.example.files");
        // The offered file lives in the external files directory, apart from the cache directory,
        // so the copy checked below cannot be the same file.
        File offered = FormPdf.write(new File(app.getExternalFilesDir(null), "offer.pdf"));
        ActivityController<NativeIntentActivity> caller = sendFromOtherApp(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.parse("content://com.example.files" + offered.getPath()), "application/pdf"));
        DocumentActivity document = DocumentScreenTest.start(nextStarted());
        File opened = new File(document.getEntryFromIntent(DocumentSettings.class).getSourcePath());
        // A content URI is copied into the cache directory under the display name the provider
        // reported, and that copy becomes the source.
        assertEquals(new File(app.getCacheDir(), "offer.pdf"), opened);
        // The copy must hold exactly the provider's bytes.
        assertArrayEquals(Files.readAllBytes(offered.toPath()), Files.readAllBytes(opened.toPath()));

        document.onSaveSelected(new RoboMenuItem(R.id.action_save));
        waitFor(() -> caller.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(caller.get()).getResultCode());
        assertEquals(new File(document.outputPath), new File(shadowOf(caller.get()).getResultIntent().getStringExtra("path")));
    }

    /**
     * A sign request carrying the PDF as bytes gets the signed bytes back; leaving the document
     * unsigned answers with a cancel.
     */
    @Test
    public void aSignRequestWithBytesAndALeftDocument() throws Exception {
        // A custom action carrying the whole PDF as a byte array extra instead of a URI.
        Intent request = new Intent("com.cyroria.signatus.signDocument")
                .putExtra("pdfData", Files.readAllBytes(source.toPath()));
        ActivityController<NativeIntentActivity> caller = sendFromOtherApp(request);
        DocumentActivity document = DocumentScreenTest.start(nextStarted());
        document.onSaveSelected(new RoboMenuItem(R.id.action_save));
        waitFor(() -> caller.get().isFinishing());
        Intent result = shadowOf(caller.get()).getResultIntent();
        // The answer carries the signed bytes under the same "pdfData" key, equal to the file its
        // "path" extra names.
        assertArrayEquals(Files.readAllBytes(new File(result.getStringExtra("path")).toPath()), result.getByteArrayExtra("pdfData"));

        // A second caller with a fresh VIEW intent, this time left without saving.
        ActivityController<NativeIntentActivity> second = sendFromOtherApp(
                new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(source), "application/pdf"));
        DocumentActivity left = DocumentScreenTest.start(nextStarted());
        // Leaving by the back action ends the session unsigned.
        left.onOptionsItemSelected(new RoboMenuItem(R.id.action_back));
        idle(0);
        waitFor(() -> second.get().isFinishing());
        // The caller gets RESULT_CANCELED and the reason in the "message" extra.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(second.get()).getResultCode());
        assertEquals("The document was not signed.", shadowOf(second.get()).getResultIntent().getStringExtra("message"));
    }

    /**
     * An intent with nothing to sign answers at once with error code 99.
     */
    @Test
    public void anIntentWithoutActionIsRefused() throws Exception {
        // No action and no data: the caller is already finishing after setup, so no polling is
        // needed.
        ActivityController<NativeIntentActivity> caller = sendFromOtherApp(new Intent().putExtra("message", "m1"));
        assertTrue(caller.get().isFinishing());
        // The refusal carries code 99 under "code", and the intent's own "message" extra is echoed
        // back under "Value".
        assertEquals(99, shadowOf(caller.get()).getResultIntent().getIntExtra("code", 0));
        assertEquals("m1", shadowOf(caller.get()).getResultIntent().getStringExtra("Value"));
    }
}
