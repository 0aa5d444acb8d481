/*
 * Robolectric tests of the licence check against LicenceServerStub, which refuses every device.
 * setUp points the global "license.server.url" at the stub, grants phone and camera, and calls
 * LicenceTestSupport.runTasksInPlace before any check. tearDown restores the URL saved when the
 * test object was built. The tests reach the check through the licence screen and its QR callback,
 * and through LicenseLoader directly. They assert the requests the stub recorded, the toasts shown
 * and what LicenseSettings kept.
 */
package com.cyroria.signatus.license;

import static com.cyroria.signatus.license.LicenceTestSupport.app;
import static com.cyroria.signatus.license.LicenceTestSupport.grantPhoneAndCamera;
import static com.cyroria.signatus.license.LicenceTestSupport.idle;
import static com.cyroria.signatus.license.LicenceTestSupport.toasts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.cyroria.signatus.R;
import com.cyroria.signatus.auth.AuthCredentials.BasicCredentials;
import com.cyroria.signatus.product.StartApp;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.LicenceServerStub;
import unnamed.Config;
import unnamed.LicenseManager;
import unnamed.LicenseSettings;

/**
 * The licence check against the licence-server stand-in, which refuses every device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LicenceRefusalTest {

    LicenceServerStub server;
    /**
     * Read when the test object is built, before setUp overwrites it, so tearDown can restore the
     * global value.
     */
    final String configuredUrl = Config.getString("license.server.url");
    /**
     * Filled by the loader's listener; check() reads the first entry.
     */
    final List<Boolean> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new LicenceServerStub(0);
        Config.setString("license.server.url", server.getUrl());
        grantPhoneAndCamera();
        LicenceTestSupport.runTasksInPlace();
    }

    @After
    public void tearDown() {
        server.stop();
        Config.setString("license.server.url", configuredUrl);
    }

    @Test
    public void licenceFromTheLicenceScreenEndsAtTheRefusal() {
        // With no licence stored, launch opens the licence screen.
        StartApp.launch();
        Intent opened = LicenceTestSupport.nextStarted(LicenceActivity.class);
        assertNotNull("an unlicensed start opens the licence screen", opened);
        LicenceActivity screen = Robolectric.buildActivity(LicenceActivity.class, opened).setup().get();
        idle();
        // The title carries a leading space before the default licence title.
        assertEquals(" " + app().getString(R.string.defaultLicenceTitle), screen.getSupportActionBar().getTitle().toString());

        screen.findViewById(R.id.licence_get).performClick();
        Intent scan = LicenceTestSupport.nextStarted(LicenseQRActivity.class);
        LicenseQRActivity qr = Robolectric.buildActivity(LicenseQRActivity.class, scan).setup().get();
        // What a decoded "002" code carries; decoding one needs the hidden key.
        LicenseQRActivity.authCallback.onSuccess(qr, new BasicCredentials("4711", "secret".toCharArray(), server.getUrl(), new byte[16], "002"));
        // Runs the work the callback queued.
        idle();

        // The REST login is the only request made.
        assertEquals(List.of("/api/login"), server.requests);
        assertTrue(toasts().toString(), toasts().contains(LicenceServerStub.LOGIN_REFUSAL));
        assertTrue(toasts().toString(), toasts().contains(app().getString(R.string.licence_expired)));
        // After the refusal the licence screen stays open.
        assertFalse(screen.isFinishing());
        // The device number from the credentials is kept even though the login was refused; no
        // licence is stored.
        assertEquals("4711", new LicenseSettings(app()).getDeviceNumber());
        assertNull(new LicenseSettings(app()).getLicense());
        assertFalse(LicenseManager.isValidNextDay(app()));
    }

    @Test
    public void everyPathOfTheCheckReportsFalse() {
        // CMIS, used when the code carried no REST key: the server comes from license.server.url.
        new LicenseSettings(app()).save("4711", "secret".toCharArray(), null, null, null);
        // With no URL, key or code, the check takes the CMIS path (/alfresco/cmisatom) on the
        // configured server.
        assertEquals(Boolean.FALSE, check(false));
        assertEquals(List.of("/alfresco/cmisatom"), server.requests);
        // The count taken here lets the silent check below show that it added no toast.
        int shown = toasts().size();
        assertTrue(shown > 0);

        // Silent checks show nothing.
        new LicenseSettings(app()).save("4711", "secret".toCharArray(), server.getUrl(), "a2V5", "002");
        // With a URL, key and "002" the REST login is tried instead, and it is silent.
        assertEquals(Boolean.FALSE, check(true));
        assertTrue(server.requests.contains("/api/login"));
        assertEquals(shown, toasts().size());

        // Without the phone permission nothing is asked.
        shadowOf(app()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        // Snapshot of requests so far; without READ_PHONE_STATE the check returns false without
        // asking the server.
        int asked = server.requests.size();
        assertEquals(Boolean.FALSE, check(false));
        assertEquals(asked, server.requests.size());
        assertNull(new LicenseSettings(app()).getLicense());
    }

    @Test
    public void aStoredLicenceThatCannotBeReadIsNeverValid() {
        // Stores licence text with from and until properties, which still cannot be read as
        // licence properties. So no expiry is known and both validity checks fail.
        new LicenseSettings(app()).saveLicense("valid_from=2000-01-01T00:00:00.000UTC\nvalid_until=2099-01-01T00:00:00.000UTC",
                "stream", System.currentTimeMillis());
        assertFalse(LicenseManager.hasProperties(app()));
        assertNull(LicenseManager.getValidUntil(app()));
        assertFalse(LicenseManager.isValidNextDay(app()));
        assertFalse(LicenseManager.isValidForNinetyDays(app()));
    }

    /**
     * Runs one LicenseLoader with the given silence, collects its listener result, and returns the
     * first result. It returns null if the listener was never called.
     */
    Boolean check(boolean silent) {
        results.clear();
        LicenseLoader loader = new LicenseLoader(app());
        loader.setSilent(silent);
        loader.setListener(results::add);
        loader.execute();
        idle();
        return results.isEmpty() ? null : results.get(0);
    }
}
