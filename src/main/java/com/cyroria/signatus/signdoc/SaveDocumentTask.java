/*
 * Writes document bytes to outputPath in the background, AES-style encrypted with a per-task key
 * when requested at construction. The bytes come from content if preset, otherwise from inputPath.
 * doInBackground returns null on success or an error message. onPostExecute dismisses the progress
 * dialog and hands that result to SaveCallback.onSaveFinished, while onPreExecute shows the dialog
 * and calls onSaveStart.
 */
package com.cyroria.signatus.signdoc;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.cyroria.signatus.common.cryptoutils.Crypto;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import unnamed.Action;
import unnamed.ByteCodec;
import unnamed.EventTracker;
import unnamed.FileEntry;
import unnamed.Logger2;
import unnamed.StringResources;
import unnamed.UiUtils;
import unnamed.VirtualFile;

public class SaveDocumentTask extends AsyncTask<Void, String, String> {

    public static final Logger2 LOG = new Logger2("SaveDocumentTask");

    public String inputPath;
    public String outputPath;
    public SaveCallback callback;
    public ProgressDialog progressDialog;
    public String error;
    public byte[] encryptionKey;
    public byte[] content;
    public Context context;

    public SaveDocumentTask(String inputPath, String outputPath, boolean encrypt,Context ctx) {
        super();
        context=ctx;
        error = null;
        this.outputPath = outputPath;
        this.inputPath = inputPath;
        content = null;
        if (encrypt) {
            try {
                // A new key for each task, which getKey returns. If generation fails, the key
                // stays null and the file is written unencrypted.
                encryptionKey = ByteCodec.generateKey();
            } catch (NoSuchAlgorithmException e) {
                encryptionKey = null;
                LOG.error(e.toString());
            }
        }
    }

    @Override
    public String doInBackground(Void... params) {
        LOG.info("#Save document task start");

        VirtualFile destFile = new FileEntry(outputPath);
        // Preset content takes precedence; inputPath is read only when nothing was preset.
        if (content == null && inputPath != null) {
            VirtualFile sourceFile = new FileEntry(inputPath);

            try {
                content = sourceFile.readBytes();
            } catch (IOException e) {
                LOG.error(e.toString());
                content = null;
            }
        }

        // With no bytes from either source, the destination is not touched and the error text is
        // returned.
        if (content == null) {
            error = "Cannot get working byte buffer to write!";
            LOG.error(error);
            return error;
        }
        try {
            if (encryptionKey != null) {
                LOG.info("#Writing encrypted document:" + outputPath);
                byte[] resultBytes = Crypto.encrypt(content, encryptionKey, null,0);
                destFile.writeBytes(resultBytes);
            } else {
                LOG.info("#Writing unecrypted document:" + outputPath);
                destFile.writeBytes(content);
            }

            // DOCUMENT_SAVED is tracked only when the write did not throw.
            EventTracker.track(Action.DOCUMENT_SAVED, "");
        } catch (Exception e) {
            EventTracker.track(Action.DOCUMENT_SAVE_ERROR, e.getMessage());
            error = "Error saving file ";
            LOG.errorWithException(error, e);
        }
        // Null on success; onPostExecute passes it straight to the callback.
        return error;
    }

    public byte[] getKey() {
        return encryptionKey;
    }

    @Override
    public void onPostExecute(String result) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Without a callback the result is dropped.
        if (callback != null) {
            callback.onSaveFinished(result);
        }
    }

    public void setCallback(SaveCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCancelled() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
        if (callback != null) {
            callback.onSaveCancelled();
        }

    }

    @Override
    public void onPreExecute() {
        // A dialog set beforehand is reused; otherwise one is created with the navigation bar
        // hidden.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            UiUtils.hideDialogNavigationBar(progressDialog);
        }
        if (progressDialog != null) {
            progressDialog.setMessage(context.getString(StringResources.savingProgress));
            progressDialog.show();
        }
        if (callback != null) {
            callback.onSaveStart();
        }
    }

    public interface SaveCallback {

        void onSaveStart();

        void onSaveCancelled();

        void onSaveFinished(String error);

    }
}
