/*
 * Robolectric tests of licence QR import: the start-up import of QrCode.png and the scan flow in
 * LicenseQRActivity. The scan helpers start the scan screen through LicenseUtils. They check that
 * it launched the barcode CaptureActivity with ScanIntegrator.REQUEST_CODE, then feed back a
 * SCAN_RESULT as if a code had been read. Each form's outcome is checked through the toasts and
 * whether the screen finishes. The last checks show that no device number was stored.
 */
package com.cyroria.signatus.license;

import static com.cyroria.signatus.license.LicenceTestSupport.app;
import static com.cyroria.signatus.license.LicenceTestSupport.grantPhoneAndCamera;
import static com.cyroria.signatus.license.LicenceTestSupport.idle;
import static com.cyroria.signatus.license.LicenceTestSupport.toasts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.cyroria.signatus.R;
import com.cyroria.signatus.product.StartApp;
import com.journeyapps.barcodescanner.CaptureActivity;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import unnamed.LicenseSettings;
import unnamed.ScanIntegrator;

/**
 * Licence QR import: the start-up import of QrCode.png and the scan in LicenseQRActivity. Every
 * QR form hides its password or whole content behind a key this code base does not have, so each
 * import stops before anything is stored.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LicenceImportTest {

    /**
     * "002" followed by the NO_WRAP Base64 of 64 bytes; NO_WRAP keeps the code on one line as a
     * scanned value would be.
     */
    static final String CODE_002 = "002" + Base64.encodeToString(new byte[64], Base64.NO_WRAP);

    @Before
    public void setUp() {
        // Every test starts with phone and camera granted; the denied-permission test revokes the
        // camera itself.
        grantPhoneAndCamera();
    }

    @Test
    public void startUpImportReadsQrCodeFromTheImportDirAndStopsAtTheHiddenKey() throws Exception {
        File qr = new File(LicenseUtils.getImportDir(app()), "QrCode.png");
        // The QR is written into the import dir before launch, which is where the start-up import
        // looks for it.
        LicenceTestSupport.writeQrPng(CODE_002, qr);

        StartApp.launch();

        // Launch takes the file away, so it is not imported twice.
        assertFalse("the QR file is taken in", qr.exists());
        // The toast list is the failure message, which shows what was displayed instead.
        assertTrue(toasts().toString(), toasts().contains(app().getString(R.string.err_auth_failed)));
        assertNull(new LicenseSettings(app()).getDeviceNumber());
    }

    @Test
    public void eachScannedFormIsParsedAndNoneGivesCredentials() {
        LicenseQRActivity user = scan("user42;hiddenPassword");
        // A user;password form whose password part fails stays open, so the missing credentials
        // can be shown on the scan screen.
        assertFalse("a missing password is shown on the scan screen", user.isFinishing());
        assertEquals(app().getString(R.string.credentialsMissing), last(toasts()));

        // The 002 form finishes the screen with a toast that starts with scanError.
        assertTrue(scan(CODE_002).isFinishing());
        assertTrue(last(toasts()).startsWith(app().getString(R.string.scanError)));

        // A form that is neither of the two above finishes with "Invalid QR Code".
        assertTrue(scan("bGVnYWN5%2Bcode").isFinishing());
        assertEquals("Scan error: Invalid QR Code", last(toasts()));

        assertNull(new LicenseSettings(app()).getDeviceNumber());
    }

    @Test
    public void cancelledScanOrDeniedPermissionEndsTheImport() {
        LicenseQRActivity cancelled = startScanScreen();
        // The scanner returns RESULT_CANCELED with no data, which ends the screen.
        Intent scanIntent = shadowOf(cancelled).getNextStartedActivityForResult().intent;
        shadowOf(cancelled).receiveResult(scanIntent, Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());

        shadowOf(app()).denyPermissions(android.Manifest.permission.CAMERA);
        LicenseQRActivity denied = startScanScreen();
        // With the camera denied, the screen asks for the permission instead of starting the
        // scanner.
        assertEquals("no scan without the camera", "android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(denied).getNextStartedActivityForResult().intent.getAction());
        // 251 is the request code fed back with the denial, which finishes the screen.
        denied.onRequestPermissionsResult(251, new String[]{android.Manifest.permission.CAMERA},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        assertTrue(denied.isFinishing());
    }

    /**
     * Starts the scan screen the way the app does, with a null second argument, then builds and
     * sets up the intent it got.
     */
    static LicenseQRActivity startScanScreen() {
        LicenseUtils.startLicenseScan(app(), null);
        Intent intent = LicenceTestSupport.nextStarted(LicenseQRActivity.class);
        LicenseQRActivity activity = Robolectric.buildActivity(LicenseQRActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static LicenseQRActivity scan(String content) {
        LicenseQRActivity activity = startScanScreen();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(ScanIntegrator.REQUEST_CODE, started.requestCode);
        // Feeds the content back as the scanner's RESULT_OK with a SCAN_RESULT extra, as if a code
        // had been read.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", content));
        idle();
        return activity;
    }

    static String last(java.util.List<String> list) {
        // Returns null for an empty list, so a check against it fails with a message rather than
        // an exception.
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }
}
