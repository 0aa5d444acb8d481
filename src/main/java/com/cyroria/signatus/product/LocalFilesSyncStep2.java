/*
 * Third step of the document-library chain, run after the local files download. When withFiles is
 * set, it downloads the group's FILES folder, or fallbackUrl when customUrl is non-empty. The
 * download goes into the cleared import directory, sends no acknowledgement and ends in
 * FilesDownloadDoneCallback. Otherwise the step reports true to the caller's callback and toasts
 * any buffered text.
 */
package com.cyroria.signatus.product;

import com.cyroria.signatus.license.LicenseUtils;

import unnamed.PopupHelper;
import unnamed.StringUtils;

public class LocalFilesSyncStep2 implements ProductSyncHelper.SyncCallback {

    public final ProfileFilesSyncStep profileStep;

    public LocalFilesSyncStep2(ProfileFilesSyncStep profileStep) {
        this.profileStep = profileStep;
    }

    @Override
    public void onResult(boolean success) {
        FilesSyncStep files = profileStep.filesStep;
        if (files.withFiles) {
            String filesUrl;
            if (StringUtils.isEmpty(files.customUrl)) {
                // Same site path as the profile step without the /Profile suffix; for example,
                // .../Sites/d42/documentLibrary/FILES for group 42.
                filesUrl = LicenseUtils.decryptPassword(files.group, files.context) + "/alfresco/s/signatus/list/Company%20Home/Sites/d" + files.group + "/documentLibrary/FILES";
            } else {
                filesUrl = files.fallbackUrl;
            }
            ProductSyncHelper.startSync(files.credentials, files.group, filesUrl, false,
                    files.context, LicenseUtils.getImportDir(files.context).getPath(), true,
                    new FilesDownloadDoneCallback(this));
        } else {
            if (files.callback != null) {
                files.callback.onResult(true);
            }
            if (files.buffer.length() > 0) {
                PopupHelper.showLongToast(files.context, files.buffer.toString());
            }
        }
    }
}
