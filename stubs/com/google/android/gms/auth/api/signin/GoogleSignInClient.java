// Stand-in for Google Play services com.google.android.gms.auth.api.signin.GoogleSignInClient:
// sign-in answers with the account the setting names (see GoogleSignIn) and fails without one;
// sign-out clears the setting.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setPackage(context.getPackageName())
                .putExtra(GoogleSignIn.ACCOUNT, GoogleSignIn.accountName(context));
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        return GoogleSignIn.signIn(GoogleSignIn.accountName(context));
    }

    public Task<Void> signOut() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(GoogleSignIn.ACCOUNT).apply();
        return Tasks.forResult(null);
    }
}
