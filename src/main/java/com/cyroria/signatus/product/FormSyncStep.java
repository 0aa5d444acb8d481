/*
 * First step of the flat-list chain. After the forms download, it requests the group's profile
 * entries from the flat-list endpoint and stores them in the profile folder. Unlike the forms
 * request, this one keeps existing files, but it still sends the acknowledgement. The step then
 * hands itself to ProfileSyncStep, and the later steps read their inputs, the shared buffer and
 * the final callback from it.
 */
package com.cyroria.signatus.product;

import android.content.Context;

import com.cyroria.signatus.auth.AuthCredentials;
import com.cyroria.signatus.license.LicenseUtils;

import unnamed.WizardFolders;

/**
 * Runs after the forms were synced via the flat-list and syncs the profile files.
 */
public class FormSyncStep implements ProductSyncHelper.SyncCallback {

    public final String group;
    public final Context context;
    public final AuthCredentials.BasicCredentials credentials;
    public final boolean withFiles;
    /**
     * A non-empty customUrl makes LocalFilesSyncStep download from fallbackUrl instead of the
     * flat-list files URL.
     */
    public final String customUrl;
    public final String fallbackUrl;
    public final StringBuffer buffer;
    public final ProductSyncHelper.SyncCallback callback;

    public FormSyncStep(String group, Context context, AuthCredentials.BasicCredentials credentials,
                        boolean withFiles, String customUrl, String fallbackUrl, StringBuffer buffer,
                        ProductSyncHelper.SyncCallback callback) {
        this.group = group;
        this.context = context;
        this.credentials = credentials;
        this.withFiles = withFiles;
        this.customUrl = customUrl;
        this.fallbackUrl = fallbackUrl;
        this.buffer = buffer;
        this.callback = callback;
    }

    @Override
    public void onResult(boolean success) {
        // For example, group 42 requests the prefix followed by
        // /rest/list/flat?state=profil&group=42.
        String profileUrl = LicenseUtils.decryptPassword(group, context) + "/rest/list/flat?state=profil&group=" + group;
        String profileFolder = WizardFolders.getProfileFolder(context).getPath();
        ProductSyncHelper.startSync(credentials, group, profileUrl, true, context,
                profileFolder, false, new ProfileSyncStep(this));
    }
}
