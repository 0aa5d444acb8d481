/*
 * Third step of the flat-list chain, run after the local files download. When withFiles is set, it
 * downloads the files list into the import directory, clearing it first, with acknowledgement, and
 * finishes in FormFilesDoneCallback. Otherwise it ends the chain here, reporting true to the
 * caller's callback and toasting any buffered text.
 */
package com.cyroria.signatus.product;

import com.cyroria.signatus.license.LicenseUtils;

import unnamed.PopupHelper;
import unnamed.StringUtils;

public class LocalFilesSyncStep implements ProductSyncHelper.SyncCallback {

    public final ProfileSyncStep profileStep;

    public LocalFilesSyncStep(ProfileSyncStep profileStep) {
        this.profileStep = profileStep;
    }

    @Override
    public void onResult(boolean success) {
        FormSyncStep form = profileStep.formStep;
        if (form.withFiles) {
            String filesUrl;
            // An empty customUrl selects the flat-list files URL, for example state=files&group=42
            // for group 42. A non-empty one switches to fallbackUrl, which syncGroupFiles fills
            // from urlCloud.
            if (StringUtils.isEmpty(form.customUrl)) {
                filesUrl = LicenseUtils.decryptPassword(form.group, form.context) + "/rest/list/flat?state=files&group=" + form.group;
            } else {
                filesUrl = form.fallbackUrl;
            }
            ProductSyncHelper.startSync(form.credentials, form.group, filesUrl, true,
                    form.context, LicenseUtils.getImportDir(form.context).getPath(), true,
                    new FormFilesDoneCallback(this));
        } else {
            if (form.callback != null) {
                form.callback.onResult(true);
            }
            if (form.buffer.length() > 0) {
                PopupHelper.showLongToast(form.context, form.buffer.toString());
            }
        }
    }
}
