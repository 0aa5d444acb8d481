/*
 * Second step of the document-library chain. After the profile download, it fetches the group's
 * local folder, located by WizardFolders.getFolderUrl from the base URL, into the cleared local
 * folder without acknowledgement, then continues in LocalFilesSyncStep2.
 */
package com.cyroria.signatus.product;

import unnamed.WizardFolders;

public class ProfileFilesSyncStep implements ProductSyncHelper.SyncCallback {

    public final FilesSyncStep filesStep;

    public ProfileFilesSyncStep(FilesSyncStep filesStep) {
        this.filesStep = filesStep;
    }

    @Override
    public void onResult(boolean success) {
        String localUrl = WizardFolders.getFolderUrl(filesStep.baseUrl, filesStep.group, "local", filesStep.context);
        String localFolder = WizardFolders.getLocalFolder(filesStep.context).getPath();
        ProductSyncHelper.startSync(filesStep.credentials, filesStep.group, localUrl, false,
                filesStep.context, localFolder, true, new LocalFilesSyncStep2(this));
    }
}
