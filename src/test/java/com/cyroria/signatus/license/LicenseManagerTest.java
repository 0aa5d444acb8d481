/*
 * Tests LicenseManager's checks against licence properties written straight into the static
 * ShadowLicensePreferences.properties, so no real licence is parsed. Each test starts from empty
 * properties. licence() then fills start and end dates relative to now and saves a licence whose
 * arrival time is also relative to now. A later licence() call in the same test overwrites its own
 * keys but keeps extra keys set earlier, such as valid_days. Trial cases vary the first install
 * time reported by the package manager.
 */
package com.cyroria.signatus.license;

import static com.cyroria.signatus.license.LicenceTestSupport.app;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import java.util.Date;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.LicenseManager;
import unnamed.LicenseSettings;

/**
 * The validity rules LicenseManager applies to a stored licence: its dates, the grace days after
 * the end, the package it is bound to, days counted from the licence's arrival, and the trial.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLicensePreferences.class, instrumentedPackages = "unnamed.LicensePreferences")
public class LicenseManagerTest {

    /**
     * Being long, products such as 300 * DAY (25,920,000,000 ms) stay exact instead of overflowing
     * int arithmetic.
     */
    static final long DAY = 24L * 60 * 60 * 1000;
    /**
     * Read once per test instance, so every date and arrival offset in a test refers to the same
     * instant.
     */
    final long now = System.currentTimeMillis();

    @Before
    public void setUp() {
        // The shadow's field is static, so without a fresh object keys would carry over from
        // earlier tests.
        ShadowLicensePreferences.properties = new Properties();
    }

    /**
     * Offsets count back from now: positive lies in the past, negative in the future. Extra
     * arguments are key, value pairs; an odd count makes more[i + 1] throw.
     */
    void licence(long receivedAgo, long fromAgo, long untilAgo, String... more) {
        Properties p = ShadowLicensePreferences.properties;
        // Formatting with LicenseManager.dateFormat stores the text in the form the checks parse.
        p.setProperty("valid_from", LicenseManager.dateFormat.format(new Date(now - fromAgo)));
        p.setProperty("valid_until", LicenseManager.dateFormat.format(new Date(now - untilAgo)));
        for (int i = 0; i < more.length; i += 2) {
            p.setProperty(more[i], more[i + 1]);
        }
        // A non-null licence makes the shadow return these properties; the third argument is the
        // arrival time that valid_days counts from.
        new LicenseSettings(app()).saveLicense("licence", "stream", now - receivedAgo);
    }

    @Test
    public void validOnlyBetweenItsDates() {
        licence(20 * DAY, 10 * DAY, -10 * DAY);
        assertTrue(LicenseManager.isValidNextDay(app()));

        licence(20 * DAY, -2 * DAY, -10 * DAY);
        assertFalse("not started", LicenseManager.isValidNextDay(app()));

        licence(20 * DAY, 10 * DAY, -10 * DAY);
        // Text in another format replaces the end date; the check cannot read it and rejects the
        // licence.
        ShadowLicensePreferences.properties.setProperty("valid_until", "31.12.2099");
        assertFalse("an unreadable end date", LicenseManager.isValidNextDay(app()));
    }

    @Test
    public void graceDaysAfterTheEnd() {
        // The licence ended half a day ago, which is still inside the one day of grace.
        licence(200 * DAY, 150 * DAY, DAY / 2);
        assertTrue("one day of grace", LicenseManager.isValidNextDay(app()));

        // Two days past the end, only the ninety-day check passes; at 100 days past the end both
        // fail and no check is started.
        licence(200 * DAY, 150 * DAY, 2 * DAY);
        assertFalse(LicenseManager.isValidNextDay(app()));
        assertTrue("ninety days for the background check", LicenseManager.isValidForNinetyDays(app()));

        licence(200 * DAY, 150 * DAY, 100 * DAY);
        assertFalse(LicenseManager.isValidForNinetyDays(app()));
        assertFalse("no check is started", LicenseManager.startLicenseCheckIfValid(app()));
    }

    @Test
    public void daysCountFromTheLicencesArrival() {
        // Arrived 40 days ago with 30 valid days, so it expired 10 days ago although valid_until
        // lies 300 days ahead.
        licence(40 * DAY, 50 * DAY, -300 * DAY, "valid_days", "30");
        assertFalse("valid_days wins over valid_until", LicenseManager.isValidNextDay(app()));

        licence(10 * DAY, 50 * DAY, -300 * DAY, "valid_days", "30");
        assertTrue(LicenseManager.isValidNextDay(app()));

        // valid_days 30 is still set from the calls above; an arrival 10 days ago keeps that
        // window open.
        licence(10 * DAY, 50 * DAY, -300 * DAY);
        ShadowLicensePreferences.properties.remove("valid_from");
        assertTrue("the arrival stands in for a missing start", LicenseManager.isValidNextDay(app()));
    }

    @Test
    public void boundToThePackageItNames() {
        licence(20 * DAY, 10 * DAY, -10 * DAY, "package_name", "com.example.other");
        assertFalse(LicenseManager.isValidNextDay(app()));

        licence(20 * DAY, 10 * DAY, -10 * DAY, "package_name", app().getPackageName());
        assertTrue(LicenseManager.isValidNextDay(app()));
    }

    @Test
    public void trialOnlyInTheFirstThirtyDaysWithoutALicence() throws Exception {
        // Only firstInstallTime changes between cases; the 30-day trial window counts from it.
        installed(now - 5 * DAY);
        assertTrue(LicenseManager.isTrialRequired(app()));

        installed(now - 40 * DAY);
        assertFalse(LicenseManager.isTrialRequired(app()));

        installed(now - 5 * DAY);
        // Received a day ago and valid from yesterday to tomorrow, so a valid licence exists.
        licence(DAY, DAY, -DAY);
        assertFalse("a licence ends the trial", LicenseManager.isTrialRequired(app()));
    }

    void installed(long time) throws Exception {
        // Registers the app's package again with the changed install time, so later PackageManager
        // lookups report it.
        PackageInfo info = app().getPackageManager().getPackageInfo(app().getPackageName(), 0);
        info.firstInstallTime = time;
        shadowOf(app().getPackageManager()).installPackage(info);
    }
}
