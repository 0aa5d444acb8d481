/*
 * Launches a barcode scan as soon as the service binds. When the scanner returns, it parses the
 * result and hands it on under the SCAN_RESULT key with the done action. Messages are ignored, so
 * the outcome travels only through onActivityResult.
 */
package com.cyroria.signatus.barcode;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import unnamed.BaseMenuActivity;
import unnamed.IdResources;
import unnamed.Logger2;
import unnamed.PopupDefaults;
import unnamed.ScanIntegrator;
import unnamed.ScanResult;

public class ScanActivity extends BaseMenuActivity {

    public static final Logger2 log = new Logger2("ScanActivity");

    @Override
    public int getDefaultMenuId() {
        return PopupDefaults.defaultMenu;
    }

    @Override
    public void onServiceBind() {
        new ScanIntegrator(this).initiateScan();
        runAction(IdResources.menuHome);
    }

    @Override
    public void handleMessage(Message message) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Every returned activity result is parsed and forwarded, whatever its request code or
        // result code.
        ScanResult result = ScanIntegrator.parseActivityResult(requestCode, resultCode, intent);

        log.debug("------ SCAN RESULT ---------");
        log.debug("\n"  + result);
        log.debug("----------------------------");
        Bundle extras = new Bundle();
        extras.putSerializable("SCAN_RESULT", result);
        runActionWithBundle(IdResources.actionDone, 0, extras);
    }
}
