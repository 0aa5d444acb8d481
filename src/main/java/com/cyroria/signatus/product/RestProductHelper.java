package com.cyroria.signatus.product;

import android.content.Context;
import android.os.Bundle;
import android.os.Messenger;

import com.cyroria.signatus.R;
import com.cyroria.signatus.auth.AuthCredentials;
import com.cyroria.signatus.auth.AuthHolder;

import java.io.File;
import java.util.Map;

import unnamed.AppPreferences;
import unnamed.FileEntry;
import unnamed.IdResources;
import unnamed.JsonFileItem;
import unnamed.Logger2;
import unnamed.LoginFlow;
import unnamed.PathUtils;
import unnamed.PopupHelper;
import unnamed.RestData;
import unnamed.RestItemTask;
import unnamed.RestListTask;
import unnamed.StringUtils;
import unnamed.TokenSession;
import unnamed.VirtualFile;
import unnamed.WizardFolders;

/**
 * The REST channel's browser: lists the channel into a file browser shown as the main menu's
 * detail, downloads a picked item and opens it, and runs both again after a login.
 */
public class RestProductHelper {
    public static final Logger2 LOG = new Logger2("RestProductHelper");

    public final ProductHandler handler;

    public RestProductHelper(ProductHandler handler) {
        this.handler = handler;
    }

    public static Context getContext(RestProductHelper owner) {
        return owner.handler.context;
    }

    public static Logger2 getLogger() {
        return LOG;
    }

    public static AppPreferences getSettings(RestProductHelper owner) {
        return new AppPreferences(getContext(owner));
    }

    /**
     * The channel's login and ack URLs (a login over plain http allowed, as the sync does), with
     * its own user and password or else the credentials the app holds.
     */
    public RestData createRestData(String suffix) {
        AppPreferences settings = getSettings(this);
        RestData data = new RestData();
        data.setLoginUrl(settings.getBrowseRestLoginUrl(suffix));
        data.setAckUrl(settings.getBrowseRestAckUrl(suffix));
        data.setVerifySsl(true);
        String username = settings.getBrowseRestUsername(suffix);
        char[] password = settings.getBrowseRestPassword(suffix);
        if (settings.isBrowseRestOidcTokenSet(suffix)) {
            // As the upload does: the token session the app holds, else one for the channel's
            // token endpoint, whose tokens the login page's code brings.
            AuthCredentials held = AuthHolder.getInstance().getAuthentication();
            data.setAuthentication(held instanceof TokenSession ? held
                    : new TokenSession(settings.getBrowseRestOidcTokenEndpoint(suffix)));
        } else if (StringUtils.isNotEmpty(username) && StringUtils.hasChars(password)) {
            data.setAuthentication(new AuthCredentials.BasicCredentials(username, password));
        } else {
            data.setAuthentication(AuthHolder.getInstance().getAuthentication());
        }
        return data;
    }

    /**
     * Lists the channel of the group suffix; the browser opens as the detail of the menu item.
     */
    public void browse(int menuId, String suffix, Context context) {
        RestData data = createRestData(suffix);
        try {
            data.setListUrl(getSettings(this).getBrowseRestListUrl(suffix));
        } catch (IllegalArgumentException e) {
            PopupHelper.showLongToast(context, e.getMessage());
            return;
        }
        if (data.getAuthentication() instanceof TokenSession && !((TokenSession) data.getAuthentication()).hasCredentials()) {
            new LoginFlow().start(context, (TokenSession) data.getAuthentication(), data.getLoginUrl(), result -> {
                if (result.isSuccess()) {
                    browse(menuId, suffix, context);
                }
            });
            return;
        }
        RestItemTask task = new RestItemTask(new Messenger(handler), context, data);
        task.setCallback(new RestBrowserCallback(this, context, menuId, suffix, data));
        task.execute();
    }

    /**
     * Downloads a picked item into the folder the browser's request names and opens it.
     */
    public void open(VirtualFile item, String suffix, RestData browseData, Context context) {
        RestData data = createRestData(suffix);
        data.setDownloadDirPath(browseData.getDownloadDirPath());
        data.addItem(item);
        download(data, context, item, suffix);
    }

    /**
     * An opened folder (type "F") is listed from its own URL; the listing goes back to the browser
     * under the folder's parent, so its up row leads back, and keeps the URL it was loaded from.
     */
    public void openFolder(final VirtualFile folder, String suffix, final Messenger browser, final Context context) {
        RestData data = createRestData(suffix);
        data.setListUrl(folder.getAbsolutePath());
        RestItemTask task = new RestItemTask(new Messenger(handler), context, data);
        task.setCallback(result -> {
            if (!result.isSuccess()) {
                PopupHelper.showLongToast(context, context.getString(R.string.err_dms_unreachable));
                return;
            }
            JsonFileItem listing = (JsonFileItem) result.getValue();
            listing.setParent(folder.getParent());
            listing.setUrl(data.getListUrl());
            Bundle bundle = new Bundle();
            bundle.putSerializable("FILE_ITEM", listing);
            handler.sendCommandWithData(browser, IdResources.navigate_to, bundle);
        });
        task.execute();
    }

    public void download(RestData restData, Context context, VirtualFile file, String suffix) {
        RestListTask task = new RestListTask(new Messenger(handler), context, restData);
        task.setCallback(new RestDownloadCallback(this, suffix, context, restData, file));
        task.execute();
    }

    /**
     * Readies the request that travels with the browser for the downloads of its items: they go
     * into the save folder when the channel keeps local copies, else into a cache folder.
     */
    public static void setupBrowserData(RestProductHelper owner, JsonFileItem root, RestData restData) {
        Context context = getContext(owner);
        File dir = isSaveFile(owner) ? WizardFolders.getSaveDir(context) : new File(context.getCacheDir(), "rest");
        restData.setDownloadDirPath(dir.getPath());
    }

    public static boolean isSaveFile(RestProductHelper owner) {
        return getSettings(owner).isBrowseRestCopyToLocal("");
    }

    public static void openMenuDetail(RestProductHelper owner, Messenger messenger, int what, Bundle bundle, int menuId) {
        owner.handler.sendCommandWithArg(messenger, what, bundle, menuId);
    }

    public static void retryBrowser(RestProductHelper owner, int menuId, String suffix, Context context) {
        owner.browse(menuId, suffix, context);
    }

    public static void retryDownload(RestProductHelper owner, RestData restData, Context context, VirtualFile file,
                                     String suffix) {
        owner.download(restData, context, file, suffix);
    }

    /**
     * A PDF opens on the document screen; other files stay where they were stored.
     */
    public static void openLocalFile(RestProductHelper owner, FileEntry file, String name, boolean move,
                                     Map<String, Object> contextData) {
        if (PathUtils.hasExtension(name, ".pdf")) {
            owner.handler.openDocument(file);
        } else {
            LOG.info("Stored " + file.getPath());
        }
    }

    /**
     * Reached when the stored copy of a downloaded item cannot be found.
     */
    public static void startDownload(RestProductHelper owner, String path, String url, String name, boolean open,
                                     boolean notify, Map<String, Object> contextData, Object callback) {
        LOG.warn("No local copy of " + path);
        PopupHelper.showLongToastRes(getContext(owner), R.string.err_download);
    }
}
