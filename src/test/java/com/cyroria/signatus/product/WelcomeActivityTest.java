/*
 * Builds the welcome screen after binding the service, idles the main looper, and checks that the
 * screen stays open until onOk runs and then finishes.
 */
package com.cyroria.signatus.product;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void okIsAnsweredWithFinish() {
        StartApp.bindService();
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Idling runs the work that setup posted, so a finish triggered during start-up would
        // already show before the first check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        // The handler is called directly, with no view behind it.
        activity.onOk(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
