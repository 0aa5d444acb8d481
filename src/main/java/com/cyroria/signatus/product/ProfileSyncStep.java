/*
 * Second step of the flat-list chain. After the profile download, it requests state=local for the
 * group from the flat list and sends the acknowledgement. It stores the result in the cleared
 * local folder and continues in LocalFilesSyncStep.
 */
package com.cyroria.signatus.product;

import com.cyroria.signatus.license.LicenseUtils;

import unnamed.WizardFolders;

public class ProfileSyncStep implements ProductSyncHelper.SyncCallback {

    public final FormSyncStep formStep;

    public ProfileSyncStep(FormSyncStep formStep) {
        this.formStep = formStep;
    }

    @Override
    public void onResult(boolean success) {
        String localUrl = LicenseUtils.decryptPassword(formStep.group, formStep.context) + "/rest/list/flat?state=local&group=" + formStep.group;
        String localFolder = WizardFolders.getLocalFolder(formStep.context).getPath();
        ProductSyncHelper.startSync(formStep.credentials, formStep.group, localUrl, true,
                formStep.context, localFolder, true, new LocalFilesSyncStep(this));
    }
}
