/*
 * Shows the signature-type popup and reports the tapped button through a static callback that
 * SignTypeDialogLauncher sets before starting it.
 */
package com.cyroria.signatus.product.tsp;

import android.os.Bundle;
import android.view.Menu;

import com.cyroria.signatus.R;
import com.cyroria.signatus.popup.AbstractPopupActivity;

import unnamed.Dialog;
import unnamed.SignType;

public class SignTypeDialogActivity extends AbstractPopupActivity {

    /**
     * Only one callback is held at a time, so the latest launch decides who receives the choice.
     * It must be set before a button is tapped.
     */
    public static SignTypeDialogLauncher.SignTypeCallback signTypeCallback;

    public static void setSignTypeCallback(SignTypeDialogLauncher.SignTypeCallback signTypeCallback) {
        SignTypeDialogActivity.signTypeCallback = signTypeCallback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.SignatusThemePopupInfoDialog);
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportActionBar().setTitle(R.string.signature_type);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onButtonClick(int buttonId, Dialog dialog) {
        dialog.close();
        // Every button other than btnTypeCertum counts as HANDWRITTEN.
        signTypeCallback.onSignTypeSelected(buttonId == R.id.btnTypeCertum ? SignType.CERTUM : SignType.HANDWRITTEN);
    }
}
