/*
 * Checks whether named files in a REST listing have changed since they were last fetched, and
 * downloads only the changed ones. startUpdate validates its input, builds one RestData and runs a
 * RestItemTask on the thread pool. That task's callback looks up each requested name among the
 * listed children and compares the listed last-modified value with the one stored in the
 * UPDATE_PREF preferences. It hands each changed file to downloadFile, which on success records
 * the new value through markUpdated, reports success and can restart the app with a message. Set
 * the callback before startUpdate, because even validation errors are reported through it straight
 * away.
 */
package com.cyroria.signatus.product;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.cyroria.signatus.R;
import com.cyroria.signatus.auth.AuthCredentials;
import com.cyroria.signatus.license.LicenseUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ErrorCode;
import unnamed.JsonFileItem;
import unnamed.Logger2;
import unnamed.RestCoreTask;
import unnamed.RestData;
import unnamed.RestItemTask;
import unnamed.RestListTask;
import unnamed.Result3;
import unnamed.StringUtils;
import unnamed.VirtualFile;
import unnamed.WizardFolders;

public class FileUpdateController {
    public static final Logger2 LOG = new Logger2(
            "FileUpdateController");
    public final Context context;
    /**
     * Applies only to the download step; the listing request always runs without progress.
     */
    public boolean showProgress = false;
    public boolean restartAfterUpdate = false;
    /**
     * May stay null, in which case notifyCallback drops every result.
     */
    public UpdateCallback callback;

    public FileUpdateController(Context context) {
        this.context = context;
    }

    public void setRestartAfterUpdate(boolean isRestart) {
        restartAfterUpdate = isRestart;
    }

    public void setShowProgress(boolean isShowProgress) {
        showProgress = isShowProgress;
    }

    public void setCallback(UpdateCallback callback) {
        this.callback = callback;
    }

    /**
     * Start update operation for particular file. Before starting recommended
     * to set call setCallback method
     *
     * @param authKey passed to the rest url builders
     * @param fileName of file that will be updated
     */
    public void startUpdate(String authKey, AuthCredentials.BasicCredentials authentication, String state, String... fileName) {
        LOG.debug("Update start. File name :" + Arrays.toString(fileName) + ",isShowProgress :" + showProgress + ",restartAfterUpdate :" + restartAfterUpdate);
        // An empty varargs call is reported as INVALID_PARAMETER through the callback, and no
        // request is made.
        if (fileName.length == 0) {
            LOG.error("File name cannot be empty");
            notifyCallback(Result3.error(
                    ErrorCode.INVALID_PARAMETER,
                    "Parameter fileName cannot be empty"));
            return;
        }
        // State is required only when there is a single name. With two or more names, state may be
        // empty, and setLocationPath then falls back to the import directory.
        if (StringUtils.isEmpty(state) && fileName.length == 1) {
            LOG.error("state cannot be empty");
            notifyCallback(Result3.error(
                    ErrorCode.INVALID_PARAMETER,
                    "Parameter state cannot be empty"));
            return;
        }

        String listUrl;

        // Several names are looked up in one combined listing for the fixed "local;files" value; a
        // single name is looked up in the listing for its own state.
        if (fileName.length > 1) {
            listUrl = WizardFolders.buildListUrl(null, authKey, "local;files", context);
        } else {
            listUrl = WizardFolders.buildListUrl(null, authKey, state, context);
        }
        final String loginUrl = WizardFolders.buildLoginUrl(authKey, context);

        // The download directory starts from the caller's state and is later replaced for each
        // changed file by that file's own state.
        final RestData restData = setLocationPath(new RestData(), state);
        restData.setAuthentication(authentication);
        restData.setListUrl(listUrl);
        // The listing request keeps existing downloads, shows no progress, makes one attempt,
        // verifies SSL and skips the cache. downloadFile later switches progress on this same
        // object according to showProgress.
        restData.setClearDownloadDir(false);
        restData.setShowProgress(false);
        restData.setRetryOnFailure(false);
        restData.setVerifySsl(true);
        restData.setCacheEnabled(false);
        if (StringUtils.isNotEmpty(loginUrl)) {
            restData.setLoginUrl(loginUrl);
        }
        final String[] fileNames = fileName;

        RestItemTask fileTask = new RestItemTask(null, context, restData);
        fileTask.setCallback(new RestCoreTask.ResultCallback<VirtualFile>() {
            @Override
            public void onResult(Result3<VirtualFile> result) {
                if (result.isSuccess()) {
                    // Records whether any file reached downloadFile. If none did, a single
                    // "Nothing to update" success is sent; otherwise reporting is left to each
                    // download's callback.
                    boolean updateStarted = false;
                    for (String namePiece : fileNames) {
                        // A name missing from the listing gives null, which needsUpdate treats as
                        // up to date, so that name is skipped without any report.
                        VirtualFile file = findChild(result.getData(), namePiece);
                        if (needsUpdate(file)) {
                            JsonFileItem json = (JsonFileItem) file;
                            // setLocationPath returns the object it was given, so each changed
                            // file re-points the shared request's download directory before its
                            // own download task is created.
                            RestData updateRestData = setLocationPath(restData, json.getState());
                            downloadFile(updateRestData, file);
                            updateStarted = true;

                        }
                    }
                    if (!updateStarted) {
                        notifyCallback(Result3
                                .success(null, "Nothing to update"));
                    }
                } else {
                    // A failed listing is forwarded unchanged and no download starts.
                    notifyCallback(result);

                }
            }
        });
        // Runs asynchronously; startUpdate returns before any result arrives.
        fileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * With several changed files, the callback runs once for each finished download.
     */
    public final void notifyCallback(Result3 result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }

    /**
     * Reuses the given RestData as a non-recursive download of this one file. markUpdated runs
     * only on success, so after a failed download the old value stays stored and the file is
     * offered again on the next startUpdate.
     */
    public final void downloadFile(RestData restData, final VirtualFile file) {
        LOG.debug("Download start.");
        List<VirtualFile> files = new ArrayList<>();
        files.add(file);
        restData.setItems(files);
        restData.setShowProgress(showProgress);

        RestListTask downloadTask = new RestListTask(null, context,
                restData);
        downloadTask.setRecursive(false);

        downloadTask
                .setCallback(new RestCoreTask.ResultCallback<List<VirtualFile>>() {
                    @Override
                    public void onResult(Result3<List<VirtualFile>> result) {
                        if (result.isSuccess()) {
                            FileUpdateController.markUpdated(file, context);
                            notifyCallback(Result3.success(null, "Successfully updated"));

                            // The restart is requested after every successful download, so with
                            // several changed files it can follow whichever finishes first.
                            if (restartAfterUpdate) {
                                WizardFolders.restartWithMessage(
                                        context,
                                        context.getString(
                                                R.string.msg_item_updated));
                            }
                        } else {
                            notifyCallback(result);
                        }
                    }
                });
        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Matching is exact and case-sensitive, and the first child with that name wins.
     */
    public final VirtualFile findChild(VirtualFile rootFolder, String namePiece) {
        for (VirtualFile file : rootFolder.getChildren()) {
            if (file.getName().equals(namePiece)) {
                LOG.debug("File to update found : Name :" + file.getName()+",ID :"+file.getUri());
                return file;
            }
        }
        return null;
    }

    /**
     * Keys are file names and values are last-modified times; needsUpdate and markUpdated both
     * read and write this store.
     */
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("UPDATE_PREF",
                Context.MODE_PRIVATE);
    }

    /**
     * Check if the file was already been downloaded is in case - result is
     * false, otherwise - true
     *
     * @param file for checking
     */
    public final boolean needsUpdate(VirtualFile file) {
        if (file == null) {
            return false;
        }
        SharedPreferences prefs = getPrefs(context);
        // A name that was never marked reads the default 0, so a listed value of 5000 gives true.
        // Once markUpdated stores 5000, the same listing gives false. Any difference, older or
        // newer, counts as needing an update.
        long storedModified = prefs.getLong(file.getName(), 0);
        long fileModified = file.getLastModified();
        LOG.debug("isToUpdate. storedModified :"+storedModified+", fileModified :"+fileModified);
        return storedModified == fileModified ? false : true;
    }

    /**
     * Maps "local" to the local folder and "profil" to the profile folder; any other value,
     * including null or empty, maps to the import directory. The given object is changed and
     * returned.
     */
    public final RestData setLocationPath(RestData restData, String state) {
        File path;

        if ("local".equals(state)) {
            path = WizardFolders.getLocalFolder(context);
        } else if ("profil".equals(state)) {
            path = WizardFolders.getProfileFolder(context);
        } else {
            path = LicenseUtils.getImportDir(context);
        }
        restData.setDownloadDirPath(path.getPath());
        return restData;
    }

    /**
     * Entries are keyed by name only, so equal names in different folders share one entry.
     * commit() writes synchronously, so the value is stored before the success callback runs.
     */
    public static void markUpdated(VirtualFile file, Context context) {
        String name = file.getName();
        long value = file.getLastModified();
        LOG.debug("Set to update. Name :"+name+", value :"+ value);
        SharedPreferences.Editor pref = getPrefs(context).edit();
        pref.putLong(name, value);
        pref.commit();
    }

    /**
     * Receives validation errors, listing or download failures passed through as they are,
     * "Nothing to update", or one "Successfully updated" per finished download.
     */
    public static interface UpdateCallback {
        public void onResult(Result3<Void> result);
    }

}
