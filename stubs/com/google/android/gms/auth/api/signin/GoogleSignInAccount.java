// Stand-in for Google Play services com.google.android.gms.auth.api.signin.GoogleSignInAccount.
// Handed out by the sign-in stand-in for the account its setting names.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

public class GoogleSignInAccount {

    private final String email;

    GoogleSignInAccount(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public Account getAccount() {
        return email == null ? null : new Account(email, "com.google");
    }
}
