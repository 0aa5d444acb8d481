/*
 * Turns the result of a REST folder request into a file browser screen. On failure it opens the
 * login dialog for a 401 or shows an unreachable-server toast for anything else. It then still
 * builds the browser, from an empty JSON item if no data came back. The root item, RestData,
 * suffix and menu id are given to a FileBrowserFragment, which is put into a Bundle and opened as
 * the menu detail for menuId.
 */
package com.cyroria.signatus.product;

import android.content.Context;
import android.os.Bundle;

import com.cyroria.signatus.R;
import com.cyroria.signatus.auth.AuthLauncher;

import java.util.HashMap;
import java.util.Map;

import unnamed.FileBrowserFragment;
import unnamed.FileFilters;
import unnamed.JsonFileItem;
import unnamed.LicenseManager;
import unnamed.PopupHelper;
import unnamed.RestCoreTask;
import unnamed.Result3;
import unnamed.RestData;
import unnamed.SignatusHandler;
import unnamed.VirtualFile;

public class RestBrowserCallback
        implements
        RestCoreTask.ResultCallback<VirtualFile> {

    public final RestProductHelper owner;
    public final Context context;
    public final int menuId;
    public final String suffix;
    public final RestData restData;

    public RestBrowserCallback(RestProductHelper owner, Context context,
                               int menuId, String suffix, RestData restData) {
        this.owner = owner;
        this.context = context;
        this.menuId = menuId;
        this.suffix = suffix;
        this.restData = restData;
    }

    @Override
    public void onResult(Result3<VirtualFile> result) {
        if (!result.isSuccess()) {
            RestProductHelper.getLogger().info(
                    "Rest isSuccess false. StatusCode: "
                            + result.getStatusCode() + " ,Message: "
                            + result.getMessage() + " ,Code: "
                            + result.getCode());

            // The dialog gets a RestBrowserAuthCallback bound to this object, and its success
            // repeats the browse for the same menuId and suffix.
            if (result.getStatusCode() == 401) {
                // user not authenticated -> call authentication dialog
                AuthLauncher launcher = new AuthLauncher();
                launcher.show(context,
                        new RestBrowserAuthCallback(this));
            } else {
                PopupHelper.showLongToast(context,
                        context.getString(R.string.err_dms_unreachable));
            }
        }
        JsonFileItem jsonItem = (JsonFileItem) result.getData();

        // With no data, "{}" gives an empty root so the browser still opens. The list URL is set
        // on the item in both cases.
        if (jsonItem == null) {
            jsonItem = new JsonFileItem("{}");
        }
        jsonItem.setUrl(restData.getListUrl());

        RestProductHelper.setupBrowserData(owner, jsonItem, restData);
        RestProductHelper.getLogger().debug("Rest browser");

        final FileBrowserFragment browserFragment = new FileBrowserFragment();
        browserFragment.setRootFolder(jsonItem);
        browserFragment.setAllowNavigation(false);
        // A wizard module licence gets the wizard filter; every other case gets the default
        // filter.
        browserFragment.setFilter(LicenseManager.isWizardModule(RestProductHelper.getContext(owner)) ? new FileFilters.WizardFilter()
                : new FileFilters.DefaultFilter());
        browserFragment.setData(RestProductHelper.getSettings(owner).getBrowseRestChannelName(suffix));
        browserFragment.setTag("onRestBrowser");
        browserFragment.setViewMode(R.menu.rest_browser_select_mode);
        // Carries the request and menu context into the fragment under the keys REST_DATA, suffix
        // and menuID.
        final Map<String, Object> extras = new HashMap<>();
        extras.put("REST_DATA", restData);
        extras.put("suffix", suffix);
        extras.put("menuID", menuId);
        browserFragment.setExtras(extras);

        browserFragment.setShowHidden(RestProductHelper.getSettings(owner).isShowHidden());

        final Bundle bundle = new Bundle();
        // The whole fragment, extras included, is passed by serialization under MENU_DETAIL_ENTRY.
        bundle.putSerializable("MENU_DETAIL_ENTRY", browserFragment);

        RestProductHelper.openMenuDetail(owner, SignatusHandler.ClientRegistry.getMessenger(1),
                R.id.action_menu_detail, bundle, menuId);

    }
}
