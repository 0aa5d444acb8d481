// Stand-in for Google Play services com.google.android.gms.auth.GoogleAuthUtil: there is no token
// service; the account signed in through the sign-in stand-in gets a plain local token, any other
// account none.
package com.google.android.gms.auth;

import android.content.Context;
import android.preference.PreferenceManager;

public final class GoogleAuthUtil {

    public static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        if (accountName == null || !accountName.equals(PreferenceManager.getDefaultSharedPreferences(context)
                .getString("google_sign_in_account", null))) {
            throw new GoogleAuthException("Account not signed in: " + accountName);
        }
        return "local-token-" + accountName;
    }

    public static void clearToken(Context context, String token) {
    }
}
