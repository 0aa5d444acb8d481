/*
 * Hides an edit-text preference unless LicenseManager.isQesModule is true for the context, by
 * reporting it disabled and drawing an empty Space in place of its row.
 */
package com.cyroria.signatus.product.tsp;

import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import unnamed.LicenseManager;

public class CloudUsernameEditTextPreference extends EditTextPreference {

    public CloudUsernameEditTextPreference(Context context) {
        super(context);
    }

    public CloudUsernameEditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CloudUsernameEditTextPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final boolean isCloudAvailable() {
        return LicenseManager.isQesModule(getContext());
    }

    @Override
    public boolean isEnabled() {
        // The license check runs on every call and is not cached here, so the enabled state
        // follows the current answer.
        return isCloudAvailable();
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        View view = super.onCreateView(parent);
        // An empty Space keeps the row out of sight without removing the preference from the
        // screen.
        if (!isCloudAvailable())
            return new Space(getContext());
        return view;
    }
}
