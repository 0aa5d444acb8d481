/*
 * First step of the chain used outside the flat-list mode. It holds the sync inputs and, once the
 * forms download finishes, downloads the Profile folder of the group's document library into the
 * local profile folder. That request sends no acknowledgement and does not clear the folder. The
 * step then hands itself to ProfileFilesSyncStep, so later steps read group, credentials, URLs,
 * the shared message buffer and the final callback from it. The success flag of the forms download
 * is not consulted, so the chain continues either way.
 */
package com.cyroria.signatus.product;

import android.content.Context;

import com.cyroria.signatus.auth.AuthCredentials;
import com.cyroria.signatus.license.LicenseUtils;

import unnamed.WizardFolders;

/**
 * Runs after the forms were synced from the site's folders and syncs the profile files.
 */
public class FilesSyncStep implements ProductSyncHelper.SyncCallback {

    public final String group;
    public final Context context;
    public final AuthCredentials.BasicCredentials credentials;
    /**
     * Base URL that ProfileFilesSyncStep passes to WizardFolders.getFolderUrl to locate the local
     * folder.
     */
    public final String baseUrl;
    /**
     * Filled from openPending in syncGroupFiles; decides whether LocalFilesSyncStep2 downloads the
     * files folder or ends the chain there.
     */
    public final boolean withFiles;
    /**
     * When non-empty, LocalFilesSyncStep2 downloads from fallbackUrl instead of the server-derived
     * files URL.
     */
    public final String customUrl;
    public final String fallbackUrl;
    public final StringBuffer buffer;
    public final ProductSyncHelper.SyncCallback callback;

    public FilesSyncStep(String group, Context context, AuthCredentials.BasicCredentials credentials,
                         String baseUrl, boolean withFiles, String customUrl, String fallbackUrl,
                         StringBuffer buffer, ProductSyncHelper.SyncCallback callback) {
        this.group = group;
        this.context = context;
        this.credentials = credentials;
        this.baseUrl = baseUrl;
        this.withFiles = withFiles;
        this.customUrl = customUrl;
        this.fallbackUrl = fallbackUrl;
        this.buffer = buffer;
        this.callback = callback;
    }

    @Override
    public void onResult(boolean success) {
        // The URL is the string from LicenseUtils.decryptPassword for the group followed by the
        // site path; for example, group 42 gives .../Sites/d42/documentLibrary/FILES/Profile.
        String profileFilesUrl = LicenseUtils.decryptPassword(group, context) + "/alfresco/s/signatus/list/Company%20Home/Sites/d" + group + "/documentLibrary/FILES/Profile";
        String profileFolder = WizardFolders.getProfileFolder(context).getPath();
        ProductSyncHelper.startSync(credentials, group, profileFilesUrl, false,
                context, profileFolder, false, new ProfileFilesSyncStep(this));
    }
}
