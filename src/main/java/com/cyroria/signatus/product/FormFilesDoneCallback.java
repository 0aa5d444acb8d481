/*
 * Last callback of the flat-list sync chain, run after the files download into the import folder.
 * On success it appends the downloaded text to the shared buffer and shows the buffer as a
 * downloaded notice; otherwise any buffered text is shown as a long toast. The caller's callback,
 * when set, is told true in both cases.
 */
package com.cyroria.signatus.product;

import com.cyroria.signatus.R;

import unnamed.PopupHelper;
import unnamed.WizardFolders;

public class FormFilesDoneCallback implements ProductSyncHelper.SyncCallback {

    public final LocalFilesSyncStep localStep;

    public FormFilesDoneCallback(LocalFilesSyncStep localStep) {
        this.localStep = localStep;
    }

    @Override
    public void onResult(boolean success) {
        FormSyncStep form = localStep.profileStep.formStep;
        boolean resultSuccess = false;
        if (success) {
            form.buffer.append(form.context.getString(R.string.preferences_file_downloaded));
            resultSuccess = true;
        }

        if (form.callback != null) {
            form.callback.onResult(true);
        }

        if (form.buffer.length() > 0) {
            if (resultSuccess) {
                WizardFolders.showDownloadedNotice(form.context, form.buffer.toString());
            } else {
                PopupHelper.showLongToast(form.context, form.buffer.toString());
            }
        }
    }
}
