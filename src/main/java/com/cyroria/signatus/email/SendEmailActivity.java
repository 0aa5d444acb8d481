/*
 * Once the service is bound, reads SendEmailSettings from the intent and builds a copy of the file
 * named by its body field in the work directory. When attachment data is present the copy is
 * decrypted with it; otherwise the file is copied as is. It then opens a chooser for ACTION_SEND
 * with that copy attached through FileProvider. attachmentPath is shared with onActivityResult,
 * which schedules the copy for deletion, runs the email-sent action and finishes.
 */
package com.cyroria.signatus.email;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import androidx.core.content.FileProvider;

import com.cyroria.signatus.common.cryptoutils.Crypto;

import java.io.File;
import java.io.IOException;

import unnamed.PopupDefaults;
import unnamed.StringResources;
import unnamed.FileEntry;
import unnamed.StringUtils;
import unnamed.BaseMenuActivity;
import unnamed.Logger2;
import unnamed.PopupHelper;
import unnamed.SendEmailSettings;
import unnamed.ResourceIds;
import unnamed.WorkDirectory;
import unnamed.VirtualFile;

public class SendEmailActivity extends BaseMenuActivity {

    public static final Logger2 LOG = new Logger2(SendEmailActivity.class.getSimpleName());
    /**
     * Set in onServiceBind and read again in onActivityResult.
     */
    public String attachmentPath;


    @Override
    public void onServiceBind() {

        // get SendEmailSettings params
        SendEmailSettings sendEmailSettings = getEntryFromIntent(SendEmailSettings.class);
        // The body value is used as the path of the file to send.
        final String pathToAttachment = sendEmailSettings.getBody();
        final byte[] data = sendEmailSettings.getAttachmentData();
        final String[] attachmentPaths = sendEmailSettings.getAttachmentPaths();
        final String subject = sendEmailSettings.getSubject();
        final String emailAddress = sendEmailSettings.getTo();
        String dataType = sendEmailSettings.getMimeType();

        // The MIME type from the settings is kept unless the path ends in .pdf or .zip.
        if (pathToAttachment.endsWith(".pdf")) {
            dataType = "application/pdf";
        } else if (pathToAttachment.endsWith(".zip")) {
            dataType = "application/zip";
        }

        // Takes the last path segment and cuts it from the last underscore up to the extension:
        // "/docs/report_42.pdf" becomes "report_42.pdf", then "report.pdf".
        String name = pathToAttachment.substring(pathToAttachment.lastIndexOf(File.separator) + 1, pathToAttachment.length());
        if (name.indexOf("_") != -1) {
            name = name.substring(0, name.lastIndexOf("_")) + name.substring(name.lastIndexOf("."));
        }
        LOG.debug("name :" + name);

        //get file to attachment
        attachmentPath = getTempFilePath(this, name);
        LOG.debug("path :" + attachmentPath);

        // With key data the file is decrypted into the copy. On failure a toast is shown and the
        // activity finishes without opening the chooser.
        if(data!=null){
            try {
                Crypto.decryptFile(pathToAttachment,attachmentPath,data);
            } catch (Exception e) {
                LOG.errorWithException("Cannot encrypt signed file", e);
                PopupHelper.showLongToast(this, "Error encrypt signed file:" + e.getMessage());
                finish();
                return;
            }
        } else {
            VirtualFile fileTmp = new FileEntry(pathToAttachment);
            try {
                fileTmp.copyTo(new FileEntry(attachmentPath));
            } catch (IOException e) {
                // A failed copy is only logged; the chooser is still launched with the path.
                LOG.error("Error copy attachment :"+e.getMessage());
            }
        }


        //send intent to email application
        final Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);

        // The attachment paths array goes into EXTRA_EMAIL, and the "to" value goes into
        // EXTRA_TEXT below.
        if (attachmentPaths != null) {
            sendIntent.putExtra(android.content.Intent.EXTRA_EMAIL, attachmentPaths);
        }
        if (StringUtils.isNotEmpty(subject)) {
            // Subject "Contract" with name "report.pdf" gives "Contract report.pdf".
            name = subject + " " + name;
        }
        if (StringUtils.isNotEmpty(name)) {
            sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, name);
        }
        if (StringUtils.isNotEmpty(emailAddress)) {
            sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailAddress);
        }
        // The content URI's authority is the application package name plus ".provider".
        sendIntent.putExtra(
                android.content.Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(
                        getApplicationContext(),  getApplicationContext().getPackageName() + ".provider",
                        new File(attachmentPath)
                )
        );
        sendIntent.setType(dataType);
        sendIntent.putExtra("return-data", true);
        // Request code 1 is not checked in onActivityResult.
        startActivityForResult(
                Intent.createChooser(sendIntent, getText(StringResources.sendEmailChooserTitle)),
                1
        );
    }

    @Override
    public void handleMessage(Message message){
    }

    public File getWorkDir(Context context) {
        return WorkDirectory.resolve(context);
    }

    public final String getTempFilePath(Context context, String name) {
        File wd = getWorkDir(context);
        // Example: work dir "/data/w" and "report.pdf" give "/data/w/report.pdf".
        return wd.getPath() + File.separator + name;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LOG.debug("requestCode :" + requestCode);
        LOG.debug("resultCode :" + resultCode);
        LOG.debug("data :" + data);
        if (attachmentPath != null) {
            // deleteOnExit only schedules removal for when the VM exits, so the copy stays on disk
            // after this method.
            new File(attachmentPath).deleteOnExit();
        }

        // Runs whatever resultCode the chooser returned.
        runAction(ResourceIds.actionEmailSent);
        finish();
    }

    @Override
    public int getDefaultMenuId() {
        return PopupDefaults.defaultMenu;
    }

}
