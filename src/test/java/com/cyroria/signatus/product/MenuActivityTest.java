/*
 * Launches the menu through StartApp and checks what it opens and shows. The first test drains the
 * screens queued at start: exactly the file browser, then the licence screen. It then opens the
 * drawer, looks for the outbox label among the visible texts, and taps the form entry. The second
 * test writes the channel switches to the default preferences before launch, so the menu sees them
 * when it is created.
 */
package com.cyroria.signatus.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.cyroria.signatus.R;
import com.cyroria.signatus.license.LicenceActivity;
import com.cyroria.signatus.local.FileBrowserActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    @Test
    public void startOpensEachScreenOnceShowsTheDrawerAndATapReachesTheHandler() {
        Activity activity = StartApp.launch();
        List<String> started = new ArrayList<>();
        // Each getNextStartedActivity call pops one queued intent and returns null when the queue
        // is empty, so this loop empties it. That way the intent read after the tap below can only
        // come from the tap.
        for (Intent i; (i = shadowOf(activity.getApplication()).getNextStartedActivity()) != null; ) {
            started.add(i.getComponent().getClassName());
        }
        // List equality compares by position, so the order matters, and a third start or a
        // repeated one fails the test.
        assertEquals(List.of(FileBrowserActivity.class.getName(), LicenceActivity.class.getName()), started);
        StartApp.showDrawer(activity);
        StringBuilder texts = new StringBuilder();
        StartApp.collectTexts(activity.findViewById(R.id.menu_fragment), texts);
        // The collected text is the failure message, so a miss shows what the drawer did display.
        assertTrue(texts.toString(), texts.toString().contains(activity.getString(R.string.menu_outbox)));

        activity.findViewById(R.id.menu_form).performClick();
        // Runs the work the click posted to the main looper before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FileBrowserActivity.class.getName(),
                shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void channelsFollowTheSettings() {
        // commit writes synchronously, so both switches are stored before the activity is built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("browse_file_enabled", false).putBoolean("browse_web_enabled", true).commit();
        Activity activity = StartApp.launch();
        assertEquals(View.GONE, activity.findViewById(R.id.menu_file).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menu_web).getVisibility());
    }
}
