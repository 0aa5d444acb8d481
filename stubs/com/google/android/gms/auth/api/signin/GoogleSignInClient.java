// Stand-in for Google Play services com.google.android.gms.auth.api.signin.GoogleSignInClient:
// there is no sign-in service, so sign-in always fails and sign-out has nothing to do.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setPackage(context.getPackageName());
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        return Tasks.forException(new Exception(GoogleSignIn.NOT_AVAILABLE));
    }

    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
