// Stand-in for the BlinkID OCR engine (Microblink SDK, not served): it recognizes nothing itself.
// It starts the scan action for a result and hands back the extras of that result as the fields.
package com.cyroria.signatus.blinkid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import unnamed.OcrEngine;

public class BlinkIdOcr implements OcrEngine {

    public static final String ACTION_SCAN = "com.cyroria.signatus.blinkid.SCAN";
    public static final int REQUEST_CODE = 0x0b1d;

    @Override
    public void startScan(Activity activity, String config) {
        activity.startActivityForResult(new Intent(ACTION_SCAN).putExtra("config", config), REQUEST_CODE);
    }

    @Override
    public Bundle parseResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null
                || data.getExtras() == null || data.getExtras().isEmpty()) {
            return null;
        }
        return data.getExtras();
    }
}
