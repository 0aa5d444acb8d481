/*
 * Opens SignTypeDialogActivity with the signtype layout passed in the "LAYOUT" extra, handing the
 * callback over through the activity's static field.
 */
package com.cyroria.signatus.product.tsp;

import android.content.Context;
import android.content.Intent;

import com.cyroria.signatus.R;

import unnamed.SignType;

public class SignTypeDialogLauncher {
    public void startSignTypeDialog(Context context, final SignTypeCallback callback) {
        Intent signTypeDialogIntent = new Intent(context, SignTypeDialogActivity.class);
        signTypeDialogIntent.putExtra("LAYOUT",
                R.layout.signtype);
        // Set before starting the activity so the callback is in place when the user picks; a
        // later launch overwrites it.
        SignTypeDialogActivity.setSignTypeCallback(callback);
        context.startActivity(signTypeDialogIntent);
    }

    public interface SignTypeCallback {
        void onSignTypeSelected(SignType spentType);
    }
}
