/*
 * Handles the result of a single-file REST download and decides whether to open an existing local
 * copy or to start a further download of the returned path. On success it looks for a local file,
 * first by the item's WizardName attribute and then by the requested item's wizard name or the
 * downloaded path. The search covers the browse file root and, in save mode, the save directory.
 * The suffix, the item uri and the request's credentials travel as context data to whichever
 * action follows. On failure it opens the login dialog for a 401, or shows a download error toast
 * otherwise.
 */
package com.cyroria.signatus.product;

import android.content.Context;

import com.cyroria.signatus.R;
import com.cyroria.signatus.auth.AuthCredentials;
import com.cyroria.signatus.auth.AuthLauncher;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.FileEntry;
import unnamed.JsonFileItem;
import unnamed.JsonHelper;
import unnamed.PopupHelper;
import unnamed.RestCoreTask;
import unnamed.Result3;
import unnamed.RestData;
import unnamed.StringUtils;
import unnamed.VirtualFile;
import unnamed.WizardFolders;

public class RestDownloadCallback
        implements
        RestCoreTask.ResultCallback<List<VirtualFile>> {

    public final RestProductHelper owner;
    public final String suffix;
    public final Context context;
    public final RestData restData;
    /**
     * The item that was requested. onResult compares it with the item the task returns.
     */
    public final VirtualFile file;

    public RestDownloadCallback(RestProductHelper owner, String suffix,
                                Context context, RestData restData, VirtualFile file) {
        this.owner = owner;
        this.suffix = suffix;
        this.context = context;
        this.restData = restData;
        this.file = file;
    }


    @Override
    public void onResult(Result3<List<VirtualFile>> result) {
        if (result.isSuccess()) {
            // This local shadows the field: here file is the first returned item, while this.file
            // is the requested one. Only index 0 is read.
            VirtualFile file = result.getData().get(0);

            File downloadPath = null;

            // downloadPath stays null unless the owner is in save-file mode; in that mode the save
            // directory is passed to both lookups.
            if (RestProductHelper.isSaveFile(owner)) {
                downloadPath = WizardFolders.getSaveDir(RestProductHelper
                        .getContext(owner));
            }

            String downloadedFileName = file.getPath();

            // If the requested item is a JsonFileItem with a wizard name, that name replaces the
            // downloaded path as the fallback lookup name.
            if (this.file instanceof JsonFileItem) {
                String wizardFilename = ((JsonFileItem) this.file).getWizard();

                if (wizardFilename != null) {
                    downloadedFileName = wizardFilename;
                }
            }

            String localFileName = null;
            String token = (String) file.getAttributes().get(
                    "WizardName");
            // The WizardName attribute is tried first. The fallback name is used only when the
            // attribute is empty or finds nothing.
            if (StringUtils.isNotEmpty(token)) {
                localFileName = JsonHelper
                        .findLocalFile(token, RestProductHelper
                                        .getSettings(owner).getBrowseFileRoot(""),
                                downloadPath);
            }
            if (localFileName == null) {
                localFileName = JsonHelper.findLocalFile(downloadedFileName,
                        RestProductHelper.getSettings(owner).getBrowseFileRoot(""),
                        downloadPath);
            }
            Map<String, Object> contextData = new HashMap<>();
            contextData.put("suffix", suffix);
            contextData.put("id", file.getUri());
            AuthCredentials auth = restData.getAuthentication();
            // Cookie credentials pass their cookies, and basic credentials pass user name and
            // password. Any other kind, or none, adds nothing.
            if (auth != null) {
                if (auth instanceof AuthCredentials.CookieCredentials) {
                    contextData.put("cookieAuthentication", ((AuthCredentials.CookieCredentials) auth).getCookies());
                } else if (auth instanceof AuthCredentials.BasicCredentials) {
                    AuthCredentials.BasicCredentials basicAuth = (AuthCredentials.BasicCredentials) auth;
                    contextData.put("user", basicAuth.getUsername());
                    contextData.put("pwd", basicAuth.getPassword());

                }
            }
            if (localFileName != null) {
                RestProductHelper.openLocalFile(owner, new FileEntry(
                                localFileName),
                        JsonHelper.getFileName(file.getPath()), false, contextData);
            } else {
                // When no local copy exists and the requested path ends in .zip, nothing further
                // starts. Note that the check uses the requested item, while the download uses the
                // returned item's path.
                if (!this.file.getPath().endsWith(".zip")) {
                    RestProductHelper.startDownload(owner, file.getPath(),
                            null, null, true, true, contextData, null);

                }
            }
        } else {
            String restName = RestProductHelper.getSettings(owner).getBrowseRestChannelName(
                    suffix);
            RestProductHelper.getLogger().info(
                    "Rest Download isSuccess false. StatusCode: "
                            + result.getStatusCode() + " ,Message: "
                            + result.getMessage() + " ,Code: "
                            + result.getCode() + " ,Rest name:"
                            + restName);

            // The dialog gets a RestDownloadAuthCallback holding this object's request, file and
            // suffix, so the same download can be repeated.
            if (result.getStatusCode() == 401) {
                AuthLauncher launcher = new AuthLauncher();
                launcher.show(context, new RestDownloadAuthCallback(
                        this));
            } else {
                PopupHelper.showLongToastRes(RestProductHelper.getContext(owner),
                        R.string.err_download);
            }
        }
    }
}
