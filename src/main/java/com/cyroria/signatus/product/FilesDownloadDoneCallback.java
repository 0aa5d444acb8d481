/*
 * Last callback of the document-library sync chain, run after the download into the import folder;
 * it picks a message, notifies the caller and shows the message. On success, the shared buffer
 * gets the downloaded text, or a separate default-file text when the group equals the literal
 * 990022. The caller's callback, when set, is told true whatever success was. A non-empty buffer
 * is shown as a downloaded notice only in the first case and as a long toast otherwise.
 */
package com.cyroria.signatus.product;

import com.cyroria.signatus.R;

import unnamed.PopupHelper;
import unnamed.WizardFolders;

public class FilesDownloadDoneCallback implements ProductSyncHelper.SyncCallback {

    public final LocalFilesSyncStep2 localStep;

    public FilesDownloadDoneCallback(LocalFilesSyncStep2 localStep) {
        this.localStep = localStep;
    }

    @Override
    public void onResult(boolean success) {
        FilesSyncStep files = localStep.profileStep.filesStep;
        boolean downloaded = false;

        if (success) {
            if (!"990022".equals(files.group)) {
                files.buffer.append(files.context.getString(R.string.preferences_file_downloaded));
                downloaded = true;
            } else {
                files.buffer.append(files.context.getString(R.string.preferences_default_file_downloaded));
            }
        }

        if (files.callback != null) {
            files.callback.onResult(true);
        }

        if (files.buffer.length() > 0) {
            if (downloaded) {
                WizardFolders.showDownloadedNotice(files.context, files.buffer.toString());
            } else {
                PopupHelper.showLongToast(files.context, files.buffer.toString());
            }
        }
    }
}
