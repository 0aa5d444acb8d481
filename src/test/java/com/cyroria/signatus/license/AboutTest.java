/*
 * Robolectric test of the About screen, reached from the launched app's drawer. It checks the
 * title and the device id and serial number from DeviceUtils. With no licence stored, the licence
 * dates are empty, while the current date shows in dd.MM.yyyy form. It also checks the version
 * text and that the toolbar's get-licence item starts the licence scan.
 */
package com.cyroria.signatus.license;

import static com.cyroria.signatus.license.LicenceTestSupport.app;
import static com.cyroria.signatus.license.LicenceTestSupport.grantPhoneAndCamera;
import static com.cyroria.signatus.license.LicenceTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Menu;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.cyroria.signatus.R;
import com.cyroria.signatus.product.StartApp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import unnamed.DeviceUtils;
import unnamed.IdResources;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AboutTest {

    @Test
    public void aboutShowsTheVersionAndDeviceIdsAndItsMenuStartsTheLicenceScan() {
        grantPhoneAndCamera();
        Activity activity = StartApp.launch();
        StartApp.showDrawer(activity);
        // Opens About from the drawer; idle() lets the fragment be placed in content_frame before
        // it is looked up.
        activity.findViewById(R.id.menu_about).performClick();
        idle();

        AboutFragment about = (AboutFragment) activity.getFragmentManager().findFragmentById(R.id.content_frame);
        assertNotNull(about);
        assertEquals(app().getString(R.string.aboutTitle), text(activity, R.id.aboutTitle));
        String deviceId = DeviceUtils.getUniqueId(activity);
        assertFalse(deviceId.isEmpty());
        assertEquals(deviceId, text(activity, R.id.device_id_text));
        assertEquals(DeviceUtils.getSerialNumber(activity), text(activity, R.id.serial_number_text));
        // No licence is stored in this test, so all three licence dates are empty.
        assertEquals("", text(activity, R.id.startDate));
        assertEquals("", text(activity, R.id.endDate));
        assertEquals("", text(activity, R.id.lastCheckDate));
        // Uses the same pattern and default locale as the screen, so the check holds in any
        // locale.
        assertEquals(new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(new Date()), text(activity, R.id.currentDate));

        assertEquals("1.1", text(activity, R.id.summaryVersion));

        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // performIdentifierAction returns true only when the item's action was handled.
        assertTrue(menu.performIdentifierAction(IdResources.getLicense, 0));
        assertNotNull("get licence starts the scan", LicenceTestSupport.nextStarted(LicenseQRActivity.class));
    }

    /**
     * Reads a TextView's text and fails the test at once if the view is missing, rather than with
     * a NullPointerException.
     */
    static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        assertTrue(view != null);
        return view.getText().toString();
    }
}
