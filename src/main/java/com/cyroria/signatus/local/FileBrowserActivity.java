/*
 * Hosts a file browser. The activity builds the fragment routed from the launching intent's entry
 * and makes itself that fragment's presenter. It places the fragment in the browser container and
 * forwards every Message it handles to it. Once the service is bound, it runs the refresh action.
 */
package com.cyroria.signatus.local;

import android.os.Bundle;
import android.os.Message;

import unnamed.ActivityEntry;
import unnamed.BaseFragment;
import unnamed.BaseMenuActivity;
import unnamed.FileBrowserFragment;
import unnamed.IdResources;
import unnamed.LayoutIds;
import unnamed.PopupDefaults;

public class FileBrowserActivity extends BaseMenuActivity {

    public BaseFragment browserFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityFileBrowser);
        ActivityEntry browser = getEntryFromIntent(FileBrowserFragment.class);
        this.browserFragment = browser.route();
        browserFragment.setPresenter(this);
        // commitAllowingStateLoss lets the swap go through even after the activity state has been
        // saved. The cost is that the swap can be lost if that state is restored.
        getFragmentManager().beginTransaction().replace(IdResources.browserContainer, this.browserFragment).commitAllowingStateLoss();
        getEntryFromIntent(FileBrowserFragment.class).setData(browser.getDecodedData());
    }

    @Override
    public void handleMessage(Message message) {
        browserFragment.handleMessage(message);
    }

    @Override
    public int getDefaultMenuId() {
        return PopupDefaults.defaultMenuId;
    }

    @Override
    public void onServiceBind() {
        runAction(IdResources.actionRefresh);
    }
}
