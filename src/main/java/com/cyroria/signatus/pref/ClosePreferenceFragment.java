/*
 * Finishes the hosting activity as soon as this preference fragment is created, so showing it ends
 * the screen.
 */
package com.cyroria.signatus.pref;

import android.os.Bundle;
import android.preference.PreferenceFragment;

public class ClosePreferenceFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().finish();
    }
}
