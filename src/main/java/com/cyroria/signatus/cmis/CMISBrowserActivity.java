/*
 * Hosts a CMIS browser fragment built from settings read from the launching intent. It forwards
 * messages to that fragment and turns the back key into a selection-mode toggle.
 */
package com.cyroria.signatus.cmis;

import android.os.Bundle;
import android.os.Message;

import unnamed.BaseFragment;
import unnamed.BaseMenuActivity;
import unnamed.CmisBrowserFragment;
import unnamed.CmisBrowserSettings;
import unnamed.IdResources;
import unnamed.LayoutIds;
import unnamed.PopupDefaults;

public class CMISBrowserActivity extends BaseMenuActivity {

    public BaseFragment fragment;

    @Override
    public int getDefaultMenuId() {
        return PopupDefaults.defaultMenu;
    }

    @Override
    public void onServiceBind() {
        runAction(IdResources.menuHome);
    }

    @Override
    public void handleMessage(Message message) {
        // Relies on onCreate having set fragment; a message arriving earlier would find it null.
        fragment.handleMessage(message);
    }

    @Override
    public void onBackPressed() {
        // The routed fragment must be a CmisBrowserFragment, or this cast fails. Super is not
        // called, so back never closes the screen here.
        CmisBrowserFragment fragment = (CmisBrowserFragment) this.fragment;
        fragment.toggleSelectionMode();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityCmisBrowser);
        CmisBrowserSettings settings = getEntryFromIntent(CmisBrowserSettings.class);

        fragment = settings.route();
        fragment.setPresenter(this);
        settings.setFlagFour(settings.getFlagFour());
        getFragmentManager().beginTransaction().replace(IdResources.cmisContainer, fragment) .commitAllowingStateLoss();
        getSupportActionBar().setTitle(settings.getDecodedData());
    }
}
