/*
 * Extends the base preference activity to handle the results of runtime permission requests, the
 * account picker and Google sign-in. A permission result with request code 252 goes to
 * handleLocationPermissionResult, which unchecks the "gps_enabled" switch of the current fragment
 * when both location permissions were refused. Code 254 either finishes the activity on refusal or
 * opens the account picker. The picker's result comes back to onActivityResult under
 * REQUEST_CODE_CHOOSE_ACCOUNT and fills accountNames. Sign-in results are resolved through
 * GoogleSignIn and only logged.
 */
package com.cyroria.signatus.product.pref;

import android.Manifest;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.SwitchPreference;

import androidx.annotation.NonNull;

import com.cyroria.signatus.pref.SignatusPreferenceFragment;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.List;

import unnamed.Logger2;
import unnamed.PermissionRequester;

public class QuickPreferenceActivity extends com.cyroria.signatus.pref.QuickPreferenceActivity {

    public static final Logger2 logger = new Logger2("QuickPreferenceActivity");

    private static final int REQUEST_CODE_CHOOSE_ACCOUNT = 874;
    private static final int REQUEST_CODE_RESOLUTION = 1;

    /**
     * Replaced by a new list on every account picker result, so it only holds the names from the
     * latest pick.
     */
    public List<String> accountNames = new ArrayList<String>();

    public static void logSignedInAccount(GoogleSignInAccount googleSignInAccount) {
        logger.debug("Signed in as " + googleSignInAccount.getEmail());

    }
    public static void logSignInError(Exception exception) {
        logger.errorWithException("Unable to sign in.", exception);
    }

    /**
     * Resolves the sign-in task asynchronously. Success logs the account email and failure logs
     * the exception; neither changes any preference.
     */
    public final void handleSignInResult(Intent data) {
        GoogleSignIn.getSignedInAccountFromIntent(data)
                .addOnSuccessListener(new OnSuccessListener<GoogleSignInAccount>() {
                    @Override
                    public void onSuccess(GoogleSignInAccount account) {
                        logSignedInAccount(account);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        logSignInError(e);
                    }
                });
    }
    private static final int REQUEST_CODE_SIGN_IN = 3;


    public void handleLocationPermissionResult(String[] permissions, int[] grantResults ){

        List<String> deniedPermissions = PermissionRequester.getDeniedPermissions(permissions, grantResults);

        // All four checks must hold. For example, fine location granted and coarse denied gives
        // one denied entry, so the switch stays on. The index checks assume at least two results.
        if (deniedPermissions.size() == 2) {
            if (deniedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION) &&
                    deniedPermissions.contains(Manifest.permission.ACCESS_COARSE_LOCATION) &&
                    grantResults[0] == PackageManager.PERMISSION_DENIED &&
                    grantResults[1] == PackageManager.PERMISSION_DENIED) {
                Fragment currFragment = getCurrentFragment();
                if (currFragment != null) {
                    // Assumes the current fragment is a SignatusPreferenceFragment; another
                    // fragment type would fail this cast.
                    SwitchPreference gpsEnabledPref = (SwitchPreference) ((SignatusPreferenceFragment) currFragment)
                            .getPreferenceScreen().findPreference("gps_enabled");
                    if (gpsEnabledPref != null)
                        gpsEnabledPref.setChecked(false);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_RESOLUTION)
            logger.debug("requestCode REQUEST_CODE_RESOLUTION");
        else if (requestCode == REQUEST_CODE_CHOOSE_ACCOUNT) {
            logger.debug("requestCode REQUEST_CODE_CHOOSE_ACCOUNT");
            // Cleared before reading extras, so a result without data leaves the list empty.
            accountNames = new ArrayList<String>();
            if (data != null ) {
                Bundle extras = data.getExtras();
                for (String originKey : extras.keySet()) {
                    Object originValue = extras.get(originKey);
                    logger.debug("callback: " + String.format("%s %s", originKey,
                            originValue.toString()));

                    // Bundle keys are unique, so at most one name is added per result.
                    if ("authAccount".equals(originKey))
                        accountNames.add(extras.getString(originKey));
                }
            }
        }
        else if (requestCode == REQUEST_CODE_SIGN_IN && resultCode == RESULT_OK) {
            // Only a successful sign-in result that carries data is resolved; cancellation is
            // ignored.
            if (data != null)
                handleSignInResult(data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The literal codes 252 and 254 must match the codes used when the permissions are
        // requested; other codes are ignored.
        switch(requestCode) {
            // location permission request
            case 252 : {
                handleLocationPermissionResult(permissions, grantResults );
                break;
            }

            // account permission request
            case 254: {
                // The activity finishes only for a single denied result. An empty result array
                // falls through to the account picker.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_DENIED)
                    finish();
                else
                {
                    // The picker offers accounts of the two listed types, with no preselected
                    // account and no fixed list of allowed accounts.
                    Intent intent = AccountPicker.newChooseAccountIntent(null, null,
                            new String[]{"com.google", "com.google.android.legacyimap"}, false, null, null, null, null);
                    startActivityForResult(intent, REQUEST_CODE_CHOOSE_ACCOUNT);
                }
                break;
            }
        }
    }

}
