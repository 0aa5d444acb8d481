/*
 * Background task that places a signed PDF in a target folder and returns the new path. It
 * decrypts the file with the key when there is one and copies it otherwise. The optional listener
 * hears onStart before the run, onMessage with the path or null after it, and onDone when the task
 * is cancelled.
 */
package unnamed;

import com.cyroria.signatus.common.cryptoutils.Crypto;

import java.io.File;
import java.io.IOException;

public class FileUploadTask extends AsyncDataTask<String> {
    public static final Logger2 LOG = new Logger2("FileUploader");

    public Callback listener;

    public final SignedPdfData params;

    public FileUploadTask(SignedPdfData signParams) {
        // The url and data fields read in doInBackground come from the superclass; here they hold
        // the signed path and the key.
        super(signParams.getSignedPdfPath(), signParams.getKey());
        params = signParams;
    }


    @Override
    public String doInBackground(Void... aVoid) {
        String dstFolder = params.getSignedName();

        if (dstFolder == null) {
            // Without a signed name, the folder is the config value file.upload.dir or, failing
            // that, the source's parent path; e.g. /a/b/doc.pdf gives /a/b.
            dstFolder = Config.getStringOrDefault("file.upload.dir", url.substring(0, url.lastIndexOf(File.separator)));
        }
        final VirtualFile vDstFolder = new FileEntry(dstFolder);
        if (!vDstFolder.exists()) {
            vDstFolder.mkdirs();
        }

        // The substring keeps the leading separator, so /a/b/doc.pdf going into /out gives
        // /out/doc.pdf.
        final String dstFile = dstFolder + url.substring(url.lastIndexOf(File.separator), url.length());

        // With a key, the file is decrypted to the target; a failure is logged and the result is
        // null.
        if (data != null) {
            try {
                Crypto.decryptFile(url, dstFile, data);
            } catch (Exception ex) {
                LOG.errorWithException("Cannot decrypt signed file", ex);
                return null;
            }
        } else if (!url.equals(dstFile)){
            final VirtualFile currentFile = new FileEntry(url);
            try {
                currentFile.copyTo(new FileEntry(dstFile));
            } catch (IOException e) {
                LOG.error("Error copy file :" + e.getMessage());
                return null;
            }
        }
        return dstFile;
    }

    @Override
    public void onPostExecute(String result) {
        super.onPostExecute(result);
        if (listener != null) {
            // result is null when decrypting or copying failed.
            listener.onMessage(result);
        }
    }


    public void setListener(Callback listener) {
        this.listener = listener;
    }


    @Override
    public void onCancelled() {
        super.onCancelled();
        if (listener != null) {
            // A cancelled run reports onDone instead of onMessage.
            listener.onDone();
        }
    }


    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if (listener != null) {
            listener.onStart();
        }
    }
}
