/*
 * initiateScan starts a QR-only ZXing scan under REQUEST_CODE. The activity then passes its
 * onActivityResult arguments to parseActivityResult, which answers null for any other request code
 * so that other handlers can take those results.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.integration.android.IntentIntegrator;

/**
 * Starts the in-app QR code scan and reads its result.
 */
public class ScanIntegrator {

    public static final Logger2 LOG = new Logger2("ScanIntegrator");
    public static final int REQUEST_CODE = 0x0000c0de;

    public final Activity activity;

    public ScanIntegrator(Activity activity) {
        this.activity = activity;
    }

    public boolean initiateScan() {
        new IntentIntegrator(activity).setDesiredBarcodeFormats(IntentIntegrator.QR_CODE).setRequestCode(REQUEST_CODE).initiateScan();
        return true;
    }

    /**
     * Null when the result belongs to another request.
     */
    public static ScanResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_CODE) {
            return null;
        }
        if (resultCode == Activity.RESULT_OK && intent != null) {
            return new ScanResult(intent.getStringExtra("SCAN_RESULT"), intent.getStringExtra("SCAN_RESULT_FORMAT"));
        }
        // A non-OK result or a missing intent still gives a ScanResult, with both fields null,
        // unlike the plain null for a foreign request.
        return new ScanResult(null, null);
    }
}
