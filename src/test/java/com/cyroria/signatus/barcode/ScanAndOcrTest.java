/*
 * Opens the barcode scan and the OCR scan through the controller and checks what reaches it. A
 * Recording subclass of the controller is installed as the service's handler before binding. It
 * copies every message passed to onScanActivity or onOcrActivity and still forwards each one to
 * the real controller. Each test asks the controller to open a screen and builds that screen from
 * the started intent. It then feeds a result back for the external scanner or engine the screen
 * launched for a result. Last then looks up the newest recorded message with a given what, and
 * fails with the resource name if there is none.
 */
package com.cyroria.signatus.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.cyroria.signatus.R;
import com.cyroria.signatus.activity.manager.SignatusService;
import com.cyroria.signatus.ocr.OcrActivity;
import com.cyroria.signatus.product.ProductHandler;
import com.cyroria.signatus.product.StartApp;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import unnamed.IdResources;
import unnamed.ScanResult;

/**
 * The barcode scan and the OCR scan, opened by the controller: what the scanner's result intent
 * holds reaches the controller.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanAndOcrTest {

    /**
     * The Robolectric application whose started activities the tests read.
     */
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Recreated before every test.
     */
    Recording handler;

    /**
     * The controller, keeping what reaches it (public: it is called by reflection).
     */
    public static class Recording extends ProductHandler {
        /**
         * In arrival order; last searches it from the end.
         */
        final List<Message> received = new ArrayList<>();

        public Recording(Context context) {
            super(context);
        }

        @Override
        public void onScanActivity(Message msg) {
            // A copy keeps the what and data as they arrived, apart from the original Message
            // object that is then passed on.
            received.add(copy(msg));
            super.onScanActivity(msg);
        }

        @Override
        public void onOcrActivity(Message msg) {
            received.add(copy(msg));
            super.onOcrActivity(msg);
        }
    }

    @Before
    public void bind() {
        // The handler is installed before binding, so the bound service delivers to this recording
        // controller.
        handler = new Recording(app);
        SignatusService.setHandler(handler);
        StartApp.bindService();
    }

    static Message copy(Message msg) {
        // Only what and the data bundle are kept; other fields such as replyTo are dropped.
        Message copy = Message.obtain(null, msg.what);
        copy.setData(new Bundle(msg.getData()));
        return copy;
    }

    <T extends Activity> T start(Class<T> type) {
        // The screen is built from the intent the controller's open call recorded, as the system
        // would launch it.
        T activity = Robolectric.buildActivity(type, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    Message last(int what) {
        // Walks backwards so the newest matching message wins when several share a what.
        for (int i = handler.received.size() - 1; i >= 0; i--) {
            if (handler.received.get(i).what == what) {
                return handler.received.get(i);
            }
        }
        // The what values are resource ids, so the failure names the resource entry rather than a
        // bare number.
        throw new AssertionError("nothing with " + app.getResources().getResourceEntryName(what));
    }

    @Test
    public void aScannedBarcodeReachesTheControllerAndTheScreenCloses() {
        handler.openScan();
        ScanActivity scan = start(ScanActivity.class);
        // The scan screen launches the zxing capture activity for a result; the test answers in
        // its place.
        ShadowActivity.IntentForResult capture = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals("com.journeyapps.barcodescanner.CaptureActivity", capture.intent.getComponent().getClassName());

        // A fake EAN-13 result with the extras the capture activity returns.
        shadowOf(scan).receiveResult(capture.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "4006381333931").putExtra("SCAN_RESULT_FORMAT", "EAN_13"));
        shadowOf(Looper.getMainLooper()).idle();

        // The controller receives the result as a ScanResult under "SCAN_RESULT" in a message
        // whose what is IdResources.actionDone.
        ScanResult result = (ScanResult) last(IdResources.actionDone).getData().getSerializable("SCAN_RESULT");
        assertEquals("4006381333931", result.getContent());
        assertTrue(scan.isFinishing());
    }

    @Test
    public void recognizedFieldsReachTheControllerAndNoFieldsCancel() {
        handler.openOcr("{\"recognizer\": \"mrz\"}");
        OcrActivity ocr = start(OcrActivity.class);
        ShadowActivity.IntentForResult engine = shadowOf(ocr).getNextStartedActivityForResult();
        // The configuration passed to openOcr reaches the engine unchanged as the "config" extra.
        assertEquals("{\"recognizer\": \"mrz\"}", engine.intent.getStringExtra("config"));
        // A recognized field, lastName, comes back as an extra and reaches the controller in an
        // action_ok message.
        shadowOf(ocr).receiveResult(engine.intent, Activity.RESULT_OK, new Intent().putExtra("lastName", "Novak"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Novak", last(R.id.action_ok).getData().getString("lastName"));
        assertTrue(ocr.isFinishing());

        // Second round with no configuration and a result carrying no fields.
        handler.openOcr(null);
        ocr = start(OcrActivity.class);
        engine = shadowOf(ocr).getNextStartedActivityForResult();
        shadowOf(ocr).receiveResult(engine.intent, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        // Last throws if no action_cancel message arrived, so this call is itself the assertion.
        last(R.id.action_cancel);
        assertTrue(ocr.isFinishing());
    }
}
