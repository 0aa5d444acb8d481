package com.cyroria.signatus.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.cyroria.signatus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    @Test
    public void startShowsTheDrawerAndATapReachesTheHandler() {
        Activity activity = StartApp.launch();
        StartApp.showDrawer(activity);
        StringBuilder texts = new StringBuilder();
        StartApp.collectTexts(activity.findViewById(R.id.menu_fragment), texts);
        assertTrue(texts.toString(), texts.toString().contains(activity.getString(R.string.menu_outbox)));

        ShadowLog.clear();
        activity.findViewById(R.id.menu_form).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("ProductHandler").stream()
                .anyMatch(log -> log.msg.equals("Menu action menu_form")));
    }

    @Test
    public void channelsFollowTheSettings() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("browse_file_enabled", false).putBoolean("browse_web_enabled", true).commit();
        Activity activity = StartApp.launch();
        assertEquals(View.GONE, activity.findViewById(R.id.menu_file).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menu_web).getVisibility());
    }
}
