/*
 * Hides a list preference unless LicenseManager.isQesModule is true for the context. When it is
 * false, the preference reports itself disabled and its row is replaced by an empty Space view.
 */
package com.cyroria.signatus.product.tsp;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import unnamed.LicenseManager;

public class CloudEnvironmentListPreference extends ListPreference {

    public CloudEnvironmentListPreference(Context context) {
        super(context);
    }

    public CloudEnvironmentListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final boolean isCloudAvailable() {
        return LicenseManager.isQesModule(getContext());
    }

    @Override
    public boolean isEnabled() {
        return isCloudAvailable();
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // The normal row view is still built before the check and is discarded when the module is
        // unavailable.
        View view = super.onCreateView(parent);
        if (!isCloudAvailable())
            return new Space(getContext());
        return view;
    }
}
