/*
 * Helpers the licence tests share, all working on Robolectric's application and its paused main
 * looper. runTasksInPlace has to be called before the code under test starts its task: execute
 * then runs the background step at once, and idle() delivers whatever that step posted. Started
 * activities and shown toasts are read from the application's shadow. writeQrPng turns text into a
 * black-and-white PNG.
 */
package com.cyroria.signatus.license;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.cyroria.signatus.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * What the licence tests share: permissions, the texts of the toasts shown, QR images, and
 * AsyncTasks run in place so a licence check ends before the main looper is idled.
 */
public final class LicenceTestSupport {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void grantPhoneAndCamera() {
        // Grants both external-storage permissions as well, not only the two named in the method.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static void runTasksInPlace() {
        // Each AsyncTask's background step now runs on the thread that calls execute.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    public static void idle() {
        // Runs the main-looper messages that are due, including any posted while idling.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The next activity started for the given class, skipping others started before it; null if none.
     */
    public static Intent nextStarted(Class<?> activityClass) {
        Intent intent;
        // Consumes the started-activity queue. Intents for other classes, or without a component,
        // are dropped, so a later call never sees them.
        while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && activityClass.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    public static List<String> toasts() {
        List<String> texts = new ArrayList<>();
        for (Toast toast : shadowOf(app()).getShownToasts()) {
            // Skips toasts without a view or without a toast_text view, so only the app's styled
            // toasts are listed, in the order shown.
            TextView text = toast.getView() != null ? toast.getView().findViewById(R.id.toast_text) : null;
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    public static void writeQrPng(String content, File file) throws Exception {
        // Asks for 300 by 300 pixels; the matrix's own width and height then size the image.
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                // Set bits become black and the rest white, giving a dark-on-light code.
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        // The file needs a parent path, since getParentFile() is null otherwise.
        file.getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
    }
}
