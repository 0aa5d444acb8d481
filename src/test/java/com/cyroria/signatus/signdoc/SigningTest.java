/*
 * Exercises hand signing end to end under native graphics: pick a PDF from the start, tap its
 * field or long-press a page, draw on NonSPenSignatureActivity, confirm, then wait for the session
 * to become ready. The drawn result is checked on the rendered page, in the saved file's CMS
 * signature (cmsOf then verifiedCertificate) and in the signature dictionary's build properties.
 * The static helpers depend on order: started intents are drained before a tap so the next one
 * read is the pad, and the pad must have strokes before confirm finds OK enabled.
 */
package com.cyroria.signatus.signdoc;

import static com.cyroria.signatus.signdoc.DocumentScreenTest.find;
import static com.cyroria.signatus.signdoc.DocumentScreenTest.idle;
import static com.cyroria.signatus.signdoc.DocumentScreenTest.nextStarted;
import static com.cyroria.signatus.signdoc.DocumentScreenTest.pickFromStart;
import static com.cyroria.signatus.signdoc.DocumentScreenTest.showPages;
import static com.cyroria.signatus.signdoc.DocumentScreenTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.cyroria.signatus.R;
import com.cyroria.signatus.drawing.DrawingView;

import java.io.File;
import java.util.Collection;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import unnamed.FormPdf;
import unnamed.IdResources;
import unnamed.ResourceIds;

/**
 * Signing by hand: a PDF with the empty signature field "sig1" picked from the start, its field
 * tapped, a signature drawn on the pad and confirmed; the file then holds a CMS signature over its
 * byte range, the drawing as the field's appearance and the encrypted biometric data.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SigningTest {

    /**
     * Rewritten before each test as the signable contract PDF in the app's files directory.
     */
    File source;

    @Before
    public void makePdf() throws Exception {
        source = FormPdf.signable(new File(RuntimeEnvironment.getApplication().getFilesDir(), "contract.pdf"));
    }

    /**
     * Feeds one continuous synthetic stroke with timestamps. A down at (20, 20), then 60 moves 10
     * ms apart whose x climbs by 4 from 24 to 260, while y follows (i % 20) * 4 and so rises from
     * 24 to 96 and drops back to 20 every 20 steps. An up at 620 ms, 20 ms after the last move at
     * 600 ms, ends at (260, 20).
     */
    static void draw(DrawingView pad) {
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        for (int i = 1; i <= 60; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 20 + 4 * i, 20 + (i % 20) * 4, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 620, MotionEvent.ACTION_UP, 260, 20, 0));
    }

    /**
     * OK on the pad's toolbar, which stays disabled until something is drawn.
     */
    static void confirm(NonSPenSignatureActivity pad) {
        // The OK item lives on the pad's own toolbar menu, so it is looked up there and fired
        // through performIdentifierAction rather than a view click.
        Menu menu = ((Toolbar) pad.findViewById(IdResources.toolbar)).getMenu();
        assertTrue(menu.findItem(IdResources.actionOk).isEnabled());
        menu.performIdentifierAction(IdResources.actionOk, 0);
    }

    /**
     * Taps the first unsigned signature field's overlay and returns the screen that the tap starts.
     */
    static android.content.Intent tapField(DocumentActivity activity) throws Exception {
        // Drains every intent already started so the one returned at the end can only be the
        // tap's.
        while (nextStarted() != null) {
            // screens the start opened
        }
        // Only overlays with a click listener are fields that can be tapped; the first is clicked
        // and the loop stops, so exactly one screen is started.
        for (RelativeLayout overlay : find(activity.getListView(), RelativeLayout.class)) {
            if (overlay.hasOnClickListeners()) {
                overlay.performClick();
                break;
            }
        }
        idle(0);
        // Null when the tap started nothing.
        return nextStarted();
    }

    static NonSPenSignatureActivity tapSignatureField(DocumentActivity activity) throws Exception {
        return pad(tapField(activity));
    }

    /**
     * Checks that the intent targets the pad before building it, so a wrong screen fails here with
     * the class names compared.
     */
    static NonSPenSignatureActivity pad(android.content.Intent intent) {
        assertEquals(NonSPenSignatureActivity.class.getName(), intent.getComponent().getClassName());
        Activity next = Robolectric.buildActivity(NonSPenSignatureActivity.class, intent).setup().get();
        return (NonSPenSignatureActivity) next;
    }

    @Test
    public void aDrawnSignatureIsEmbeddedInTheSavedPdf() throws Exception {
        DocumentActivity activity = pickFromStart(source);
        NonSPenSignatureActivity pad = tapSignatureField(activity);
        draw(pad.drawingView);
        // The pad must have recorded strokes, or confirm would find OK disabled.
        assertFalse(pad.drawingView.getStrokes().isEmpty());
        confirm(pad);
        // Confirming closes the pad; the signing itself runs later, hence the wait that follows.
        assertTrue(pad.isFinishing());
        waitForSigning(activity);
        showPages(activity);
        // Once signed, the page list shows no Button views.
        assertTrue(find(activity.getListView(), Button.class).isEmpty());
        Bitmap page = pageBitmap(activity);
        // Maps PDF points to bitmap pixels: an A4 page is 595 by 842 points, so a 1190-pixel-wide
        // render gives scale 2. Bitmap y runs down from the top while PDF y runs up, so the PDF
        // band from 100 to 180 points becomes rows (842 - 180) * 2 = 1324 up to (842 - 100) * 2 =
        // 1484, with columns 200 up to 600.
        float scale = page.getWidth() / 595f;
        int inked = 0;
        for (int x = (int) (100 * scale); x < 300 * scale; x++) {
            for (int y = (int) ((842 - 180) * scale); y < (842 - 100) * scale; y++) {
                // A pixel counts as ink when its red channel is below 250, which excludes pure and
                // near-white background.
                inked += Color.red(page.getPixel(x, y)) < 250 ? 1 : 0;
            }
        }
        assertTrue(inked > 0);
        activity.onSaveSelected(new RoboMenuItem(ResourceIds.action_save));
        // Saving is asynchronous; the app starting any activity is taken as the point where the
        // output file is complete.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        File signed = new File(activity.outputPath);
        // The saved file must carry a CMS signature that verifies against the signer's own
        // certificate.
        verifiedCertificate(cmsOf(signed));

        try (PDDocument doc = Loader.loadPDF(signed)) {
            PDSignature signature = doc.getSignatureDictionaries().get(0);

            // The biometric payload is a string entry of the signature's Prop_Build dictionary.
            COSDictionary build = signature.getCOSObject().getCOSDictionary(COSName.getPDFName("Prop_Build"));
            String biometric = build.getString(COSName.getPDFName("Signatus_Dynamic_Signature"));
            // The last 43 characters are cut off before Base64 decoding; what remains must parse
            // as CMS enveloped data addressed to exactly one recipient.
            byte[] enveloped = org.apache.commons.codec.binary.Base64.decodeBase64(biometric.substring(0, biometric.length() - 43));
            assertEquals(1, new CMSEnvelopedData(enveloped).getRecipientInfos().size());
            // No NUL character may appear anywhere in the stored string.
            assertFalse(biometric.contains("\0"));

            PDSignatureField field = (PDSignatureField) doc.getDocumentCatalog().getAcroForm().getField("sig1");
            // The field's normal appearance must name at least one XObject in its resources;
            // iterator().next() throws if there is none.
            assertNotNull(field.getWidgets().get(0).getNormalAppearanceStream().getResources().getXObjectNames().iterator().next());
        }
    }

    /**
     * A long press on a page places a new signature field there, which the pad then signs.
     */
    @Test
    public void aLongPressSignsAnywhere() throws Exception {
        DocumentActivity activity = pickFromStart(source);
        // Drains the screens the start opened so nextStarted below returns the one the long press
        // starts.
        while (nextStarted() != null) {
            // screens the start opened
        }
        ImageView image = pageView(activity);
        long t = SystemClock.uptimeMillis();
        // A down event at (300, 300) is dispatched before the long click itself.
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
        image.performLongClick();
        idle(0);
        NonSPenSignatureActivity pad = Robolectric.buildActivity(NonSPenSignatureActivity.class, nextStarted()).setup().get();
        draw(pad.drawingView);
        confirm(pad);
        // The working file's path is taken before waiting; the long press signs that file, not the
        // source.
        File working = new File(activity.document.getTempFilePath());
        waitForSigning(activity);
        try (PDDocument doc = Loader.loadPDF(working)) {
            // The new field has a name starting with "ASF_" and a non-empty value once signed.
            assertTrue(doc.getDocumentCatalog().getAcroForm().getFields().stream()
                    .anyMatch(f -> f.getPartialName().startsWith("ASF_") && f.getValueAsString().length() > 0));
            // The existing field "sig1" is left without a signature, so the long press did not
            // fall back to it.
            assertEquals(null, ((PDSignatureField) doc.getDocumentCatalog().getAcroForm().getField("sig1")).getSignature());
        }
    }

    /**
     * Rebuilds the detached CMS structure: getSignedContent returns the file bytes that the
     * signature's byte range covers, and getContents returns the decoded /Contents blob, which is
     * parsed as ASN.1 ContentInfo. The covered bytes are supplied as the signed content because
     * the blob does not hold them.
     */
    static CMSSignedData cmsOf(File signed) throws Exception {
        try (PDDocument doc = Loader.loadPDF(signed)) {
            PDSignature signature = doc.getSignatureDictionaries().get(0);
            byte[] all = java.nio.file.Files.readAllBytes(signed.toPath());
            return new CMSSignedData(new CMSProcessableByteArray(signature.getSignedContent(all)),
                    ContentInfo.getInstance(new ASN1InputStream(signature.getContents(all)).readObject()));
        }
    }

    /**
     * The certificate of the signature's signer, after checking the signature over the signed bytes with it.
     */
    static X509CertificateHolder verifiedCertificate(CMSSignedData cms) throws Exception {
        // Only the first signer is checked; its certificate is found among the embedded ones by
        // matching the signer ID.
        SignerInformation signer = cms.getSignerInfos().getSigners().iterator().next();
        Collection<X509CertificateHolder> certificates = cms.getCertificates().getMatches(signer.getSID());
        // verify recomputes the digest over the byte range and checks the signature with the
        // certificate's key; a false result fails the test.
        assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(certificates.iterator().next())));
        return certificates.iterator().next();
    }

    /**
     * The first ImageView in the list that shows a BitmapDrawable is taken as the rendered page;
     * views with other drawables are skipped, and none at all is an assertion failure.
     */
    static ImageView pageView(DocumentActivity activity) {
        for (ImageView image : find(activity.getListView(), ImageView.class)) {
            if (image.getDrawable() instanceof BitmapDrawable) {
                return image;
            }
        }
        throw new AssertionError("no page shown");
    }

    static Bitmap pageBitmap(DocumentActivity activity) {
        return ((BitmapDrawable) pageView(activity).getDrawable()).getBitmap();
    }

    /**
     * Signing runs on the shared AsyncTask executor, behind what the start queued there; the
     * session is ready once the signed field is recorded, and the working file then holds it.
     */
    static void waitForSigning(DocumentActivity activity) throws Exception {
        // At most 600 rounds of idle(50). If the session never becomes ready the loop simply ends,
        // and the assertion below fails because no signature is found.
        for (int i = 0; i < 600 && !activity.document.isReady(); i++) {
            idle(50);
        }
        // A signature in the working file is required, not just a ready session.
        assertNotNull(signatureOf(new File(activity.document.getTempFilePath())));
    }

    /**
     * Any exception while loading counts as "no signature", so a polling caller gets null instead
     * of an error; otherwise the first signature dictionary is returned.
     */
    static PDSignature signatureOf(File file) throws Exception {
        try (PDDocument doc = Loader.loadPDF(file)) {
            return doc.getSignatureDictionaries().isEmpty() ? null : doc.getSignatureDictionaries().get(0);
        } catch (Exception e) {
            return null;
        }
    }
}
