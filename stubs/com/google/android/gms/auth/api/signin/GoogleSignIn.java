// Stand-in for Google Play services com.google.android.gms.auth.api.signin.GoogleSignIn: there is no
// sign-in service; the account signed in is the one the setting "google_sign_in_account" names, which
// the app never sets, so as shipped nobody is signed in.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    static final String NOT_AVAILABLE = "Google sign-in is not available";
    static final String ACCOUNT = "google_sign_in_account";

    static String accountName(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(ACCOUNT, null);
    }

    static Task<GoogleSignInAccount> signIn(String accountName) {
        return accountName == null ? Tasks.forException(new Exception(NOT_AVAILABLE))
                : Tasks.forResult(new GoogleSignInAccount(accountName));
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String name = accountName(context);
        return name == null ? null : new GoogleSignInAccount(name);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        return signIn(data == null ? null : data.getStringExtra(ACCOUNT));
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context);
    }
}
