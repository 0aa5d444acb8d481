/*
 * Ties a switch preference to Google sign-in state instead of to a stored value. Reading the
 * persisted boolean asks GoogleSignIn for the last signed-in account, so the switch shows on
 * exactly when an account is present. The initial value is taken the same way. Turning the switch
 * off signs that account out through a client built with the email request and two Drive scopes;
 * turning it on does nothing here.
 */
package com.cyroria.signatus.product.pref;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.preference.SwitchPreference;
import android.util.AttributeSet;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;

import unnamed.Logger2;

public class GoogleDriveSwitchPreference extends SwitchPreference {

    public static final Logger2 logger = new Logger2("GoogleDriveSwitchPreference");

    public GoogleDriveSwitchPreference(Context context) {
        super(context);
    }

    public GoogleDriveSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoogleDriveSwitchPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GoogleDriveSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean getPersistedBoolean(boolean defaultReturnValue) {
        // The default argument is ignored: the result is true with an account and false without
        // one, so whatever value is stored under the key never decides the state.
        return GoogleSignIn.getLastSignedInAccount(getContext()) != null ? true : false;
    }

    /**
     * The switch starts from the sign-in state too, whether a value is stored or not.
     */
    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        setChecked(getPersistedBoolean(false));
    }

    @Override
    public boolean isChecked() {
        return super.isChecked();
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Sign-out runs only when switching off while an account is signed in. The returned task
        // is not awaited, so this call returns before sign-out finishes.
        if (checked == false) {
            if (GoogleSignIn.getLastSignedInAccount(getContext()) != null) {
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail().requestScopes(new Scope("https://www.googleapis.com/auth/drive"),
                                new Scope("https://www.googleapis.com/auth/drive.file"))
                        .build();
                GoogleSignIn.getClient(getContext(), gso)
                        .signOut();
            }
        }
    }
}
