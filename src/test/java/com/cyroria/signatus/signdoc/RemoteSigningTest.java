package com.cyroria.signatus.signdoc;

import static com.cyroria.signatus.signdoc.DocumentScreenTest.nextStarted;
import static com.cyroria.signatus.signdoc.DocumentScreenTest.pickFromStart;
import static com.cyroria.signatus.signdoc.DocumentScreenTest.waitFor;
import static com.cyroria.signatus.signdoc.SigningTest.cmsOf;
import static com.cyroria.signatus.signdoc.SigningTest.confirm;
import static com.cyroria.signatus.signdoc.SigningTest.draw;
import static com.cyroria.signatus.signdoc.SigningTest.pad;
import static com.cyroria.signatus.signdoc.SigningTest.tapField;
import static com.cyroria.signatus.signdoc.SigningTest.tapSignatureField;
import static com.cyroria.signatus.signdoc.SigningTest.verifiedCertificate;
import static com.cyroria.signatus.signdoc.SigningTest.waitForSigning;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyroria.signatus.auth.PasswordAuthenticationActivity;
import com.cyroria.signatus.license.LicenseUtils;
import com.cyroria.signatus.license.ShadowLicensePreferences;
import com.cyroria.signatus.product.tsp.SignTypeDialogActivity;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Date;
import java.util.Properties;

import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.tsp.TimeStampToken;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.CertumServerStub;
import server.TimestampServerStub;
import unnamed.CertumSignatureProvider;
import unnamed.FormPdf;
import unnamed.LicenseManager;
import unnamed.LicenseSettings;
import unnamed.ResourceIds;
import unnamed.StringResources;

/**
 * What a licence with the QES module, a TSA or an external seal opens: the choice between a Certum
 * cloud certificate and a signature by hand, signing with the cloud certificate, the timestamp and
 * the seal, each against the stand-in servers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowLicensePreferences.class, instrumentedPackages = "unnamed.LicensePreferences")
public class RemoteSigningTest {

    File source;
    CertumServerStub certum;
    TimestampServerStub tsa;
    DocumentActivity activity;

    @Before
    public void setUp() throws Exception {
        source = FormPdf.signable(new File(RuntimeEnvironment.getApplication().getFilesDir(), "contract.pdf"));
        certum = new CertumServerStub(0);
        tsa = new TimestampServerStub(0);
        unnamed.Config.setString("tsp.certum.hostname.model", certum.getHostname());
        unnamed.Config.setString("remotesign.enabled", "false");
        SignActivityFactory.setLauncher(SignActivityFactory.defaultLauncher);
        CertumSignatureProvider.getInstance().setSession(null);
    }

    /**
     * Leaving the document ends its session, which remembers the fields signed in it, and its screen.
     */
    @After
    public void leave() {
        if (activity != null) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
            DocumentScreenTest.started.pause().stop().destroy();
        }
        certum.stop();
        tsa.stop();
    }

    /**
     * A licence in force with the given properties.
     */
    static void licence(String... pairs) {
        Properties p = new Properties();
        long now = System.currentTimeMillis();
        p.setProperty("valid_from", LicenseManager.dateFormat.format(new Date(now - 86400000L)));
        p.setProperty("valid_until", LicenseManager.dateFormat.format(new Date(now + 30 * 86400000L)));
        for (int i = 0; i < pairs.length; i += 2) {
            p.setProperty(pairs[i], pairs[i + 1]);
        }
        ShadowLicensePreferences.properties = p;
        new LicenseSettings(RuntimeEnvironment.getApplication()).saveLicense("licence", "stream", now);
    }

    /**
     * With remote signing switched on and a QES licence, a tapped field asks for the signature type.
     */
    SignTypeDialogActivity chooseType(DocumentActivity activity) throws Exception {
        Intent intent = tapField(activity);
        assertEquals(SignTypeDialogActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SignTypeDialogActivity.class, intent).setup().get();
    }

    DocumentActivity openWithRemoteSigning() throws Exception {
        licence("qes_module", "true");
        unnamed.Config.setString("remotesign.enabled", "true");
        return activity = pickFromStart(source);
    }

    /**
     * Draws on the pad, confirms and returns the working file once it holds the signature.
     */
    static File signOn(NonSPenSignatureActivity pad, DocumentActivity activity) throws Exception {
        draw(pad.drawingView);
        confirm(pad);
        waitForSigning(activity);
        return new File(activity.document.getTempFilePath());
    }

    /**
     * The Certum choice on the document of a user whose settings name the cloud user.
     */
    void chooseCertum() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("cloud_signature_username", CertumServerStub.USER).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        openWithRemoteSigning();
        chooseType(activity).findViewById(com.cyroria.signatus.R.id.btnTypeCertum).performClick();
    }

    /**
     * The login screen that was started, with the one-time code entered and confirmed.
     */
    static PasswordAuthenticationActivity logIn(String otp) {
        Intent login = nextStarted();
        assertEquals(PasswordAuthenticationActivity.class.getName(), login.getComponent().getClassName());
        PasswordAuthenticationActivity auth = Robolectric.buildActivity(PasswordAuthenticationActivity.class, login).setup().get();
        assertEquals(CertumServerStub.USER, ((EditText) auth.findViewById(ResourceIds.username)).getText().toString());
        ((EditText) auth.findViewById(ResourceIds.password)).setText(otp);
        auth.findViewById(ResourceIds.ok).performClick();
        return auth;
    }

    /**
     * The card's certificate picked from the list that loads, and the given PIN entered for it.
     */
    void enterPin(String pin) throws Exception {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems() != null);
        AlertDialog certificates = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(certum.getSubject(), shadowOf(certificates).getItems()[0]);
        shadowOf(certificates).clickOnItem(0);
        DocumentScreenTest.idle(0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(pin);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        DocumentScreenTest.idle(0);
    }

    @Test
    public void theHandwrittenChoiceOpensThePad() throws Exception {
        SignTypeDialogActivity type = chooseType(openWithRemoteSigning());
        type.findViewById(com.cyroria.signatus.R.id.btnTypeHandwritten).performClick();
        assertEquals(NonSPenSignatureActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Certum: log in with the one-time code, pick the card's certificate, enter its PIN, sign on the
     * pad; the server signs the digest and the saved signature verifies with its certificate.
     */
    @Test
    public void aCloudCertificateSignsThroughCertum() throws Exception {
        chooseCertum();
        logIn(CertumServerStub.OTP);
        enterPin(CertumServerStub.PIN);

        signOn(pad(nextStarted()), activity);
        activity.onSaveSelected(new org.robolectric.fakes.RoboMenuItem(ResourceIds.action_save));
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(new JcaX509CertificateHolder(certum.certificate), verifiedCertificate(cmsOf(new File(activity.outputPath))));
    }

    /**
     * A wrong PIN fails the signing with the server's message; the field is tapped again, the logged-in
     * user's certificate listed again, and the right PIN signs.
     */
    @Test
    public void aWrongPinShowsTheServersMessageAndTheRightOneSigns() throws Exception {
        chooseCertum();
        logIn(CertumServerStub.OTP);
        enterPin("9999");
        NonSPenSignatureActivity pad = pad(nextStarted());
        draw(pad.drawingView);
        confirm(pad);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(StringResources.signingFailed) + "\nWrong PIN",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(ResourceIds.TOAST_MESSAGE)).getText().toString());

        chooseType(activity).findViewById(com.cyroria.signatus.R.id.btnTypeCertum).performClick();
        enterPin(CertumServerStub.PIN);
        assertEquals(new JcaX509CertificateHolder(certum.certificate), verifiedCertificate(cmsOf(signOn(pad(nextStarted()), activity))));
    }

    /**
     * Two fields signed one after the other with the cloud certificate: the page list, laid out while
     * the second signature is written, keeps its page, and the saved file holds both signatures.
     */
    @Test
    public void twoFieldsSignThroughCertum() throws Exception {
        FormPdf.twoSignable(source);
        chooseCertum();
        logIn(CertumServerStub.OTP);
        enterPin(CertumServerStub.PIN);
        signOn(pad(nextStarted()), activity);
        DocumentScreenTest.showPages(activity);
        chooseType(activity).findViewById(com.cyroria.signatus.R.id.btnTypeCertum).performClick();
        enterPin(CertumServerStub.PIN);
        NonSPenSignatureActivity pad = pad(nextStarted());
        draw(pad.drawingView);
        confirm(pad);
        for (int i = 0; i < 600 && !activity.document.hasEntry("sig2"); i++) {
            activity.getListView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            activity.getListView().layout(0, 0, 1080, 4000);
            assertEquals(1, activity.getListView().getChildCount());
            DocumentScreenTest.idle(20);
        }
        activity.onSaveSelected(new org.robolectric.fakes.RoboMenuItem(ResourceIds.action_save));
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        try (org.apache.pdfbox.pdmodel.PDDocument doc = org.apache.pdfbox.Loader.loadPDF(new File(activity.outputPath))) {
            assertEquals(2, doc.getSignatureDictionaries().size());
        }
        assertEquals(new JcaX509CertificateHolder(certum.certificate), verifiedCertificate(cmsOf(new File(activity.outputPath))));
    }

    /**
     * A refused one-time code brings the login back with the server's refusal on both fields.
     */
    @Test
    public void aWrongOneTimeCodeAsksAgain() throws Exception {
        chooseCertum();
        logIn("000000");
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        PasswordAuthenticationActivity again = Robolectric.buildActivity(PasswordAuthenticationActivity.class, nextStarted()).setup().get();
        assertEquals("Login failed, HTTP status=400", ((EditText) again.findViewById(ResourceIds.username)).getError().toString());
        assertEquals("Login failed, HTTP status=400", ((EditText) again.findViewById(ResourceIds.password)).getError().toString());
    }

    /**
     * A timestamp server that answers no token fails the signing with the timestamp error, and the
     * document stays unsigned.
     */
    @Test
    public void aFailingTsaLeavesTheDocumentUnsigned() throws Exception {
        licence("tsa_url", tsa.getUrl() + "/none");
        activity = pickFromStart(source);
        NonSPenSignatureActivity pad = tapSignatureField(activity);
        draw(pad.drawingView);
        confirm(pad);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(StringResources.signingFailed) + "\n" + activity.getString(StringResources.timestampError),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(ResourceIds.TOAST_MESSAGE)).getText().toString());
        assertEquals(null, SigningTest.signatureOf(new File(activity.document.getTempFilePath())));
    }

    /**
     * The licence's TSA URL: the signer carries a token of the stand-in TSA over its signature value.
     */
    @Test
    public void theLicencesTsaTimestampsTheSignature() throws Exception {
        licence("tsa_url", tsa.getUrl() + "/tsa");
        activity = pickFromStart(source);
        CMSSignedData cms = cmsOf(signOn(tapSignatureField(activity), activity));
        verifiedCertificate(cms);
        SignerInformation signer = cms.getSignerInfos().getSigners().iterator().next();
        Attribute attribute = signer.getUnsignedAttributes().get(PKCSObjectIdentifiers.id_aa_signatureTimeStampToken);
        assertNotNull(attribute);
        TimeStampToken token = new TimeStampToken(ContentInfo.getInstance(attribute.getAttrValues().getObjectAt(0)));
        token.validate(new JcaSimpleSignerInfoVerifierBuilder().build(tsa.tsaCertificate));
        assertEquals(org.apache.commons.codec.binary.Hex.encodeHexString(MessageDigest.getInstance("SHA-256").digest(signer.getSignature())),
                org.apache.commons.codec.binary.Hex.encodeHexString(token.getTimeStampInfo().getMessageImprintDigest()));
    }

    /**
     * The licence's external seal, its certificate (seal.cer) dropped in the storage's Import folder and
     * taken in at start: the seal server signs, and its certificate is the signer's.
     */
    @Test
    public void theExternalSealSignsThroughTheSealServer() throws Exception {
        licence("json_data", "{\"sealUrl\":\"" + tsa.getUrl() + "/seal\",\"sealSubscriberId\":\"" + TimestampServerStub.SUBSCRIBER + "\"}");
        Files.write(new File(LicenseUtils.getImportDir(RuntimeEnvironment.getApplication()), "seal.cer").toPath(),
                tsa.getSealCertificate().getEncoded());
        activity = pickFromStart(source);
        File working = signOn(tapSignatureField(activity), activity);
        assertEquals(new JcaX509CertificateHolder(tsa.getSealCertificate()), verifiedCertificate(cmsOf(working)));
        assertEquals("/seal", tsa.requests.get(0));
    }
}
