/*
 * Loads a document off the UI thread and reports the outcome to a listener. onPreExecute can show
 * a progress dialog, doInBackground derives the output path and calls DocumentSigner.loadDocument,
 * and onPostExecute or onCancelled closes the dialog and notifies the listener. showProgress must
 * be set before execute, because onPreExecute reads it.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

public class LoadDocumentTask extends AsyncTask<Void, String, Result3<PdfDocument2>> {

    public ProgressDialog progressDialog;
    public boolean showProgress = true;

    public interface LoadDocumentListener {
        void onAborted();
        void onSigned(Result3<PdfDocument2> result);
    }

    public LoadDocumentListener listener;
    public ResourceFactory signingConfig;
    public Context context;
    public byte[] documentBytes;
    /**
     * Null until doInBackground runs; after that it holds the output path that getSignedPath
     * returns.
     */
    public String signedPath;
    public String documentPath;
    public String outputDirectory;
    public static final Logger2 logger = new Logger2("LoadDocumentTask");

    public LoadDocumentTask(ResourceFactory signingConfig,
                            String documentPath,
                            String outputDocumentPath,
                            byte[] documentBytes,
                            Context context) {

        this.outputDirectory = outputDocumentPath;
        this.context = context;
        this.documentBytes = documentBytes;
        this.documentPath = documentPath;
        this.signedPath = null;
        this.signingConfig = signingConfig;
    }

    @Override
    public Result3<PdfDocument2> doInBackground(Void... params) {

        logger.info("#Load document task start");

        // Keeps the text after the last slash, e.g. "/docs/inv.pdf" gives "inv.pdf". Without a
        // slash, lastIndexOf is -1 and the whole path is kept.
        String fileName = documentPath.substring(documentPath.lastIndexOf('/') + 1, documentPath.length());
        context.getAssets();
        context.getFilesDir().getAbsolutePath();

        String storagePath = outputDirectory;
        String normalizedName = StringUtils.normalizeFileName(fileName);
        if (!fileName.equals(normalizedName)) {
            fileName = normalizedName;
        }
        // Output directory plus "/signed_" plus the normalized name, e.g. "/out/signed_inv.pdf"
        // when normalization leaves the name unchanged.
        signedPath = storagePath + "/signed_" + fileName;

        Result3<PdfDocument2> res = DocumentSigner.loadDocument(documentPath, signedPath, documentBytes, signingConfig);
        // Records a loaded or a loader-error event, chosen by the result's success flag.
        EventTracker.track(!res.isSuccess() ? Action.DOCUMENT_LOADER_ERROR : Action.DOCUMENT_LOADED, "");
        return res;
    }

    public String getSignedPath() {
        return signedPath;
    }

    @Override
    public void onPostExecute(Result3<PdfDocument2> res) {
        // The listener is notified before the dialog is dismissed; a dismiss failure is logged,
        // not thrown.
        if (listener != null) {
            listener.onSigned(res);
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                logger.errorWithException("Error dialog.dismiss: " + e.getMessage(), e);
            }
        }
    }

    public void setListener(LoadDocumentListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCancelled() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
        if (listener != null) {
            listener.onAborted();
        }
    }

    @Override
    public void onPreExecute() {
        if (showProgress) {
            progressDialog = new ProgressDialog(context);
            UiUtils.hideDialogNavigationBar(progressDialog);
            // The user cannot dismiss this dialog, so only onPostExecute or onCancelled closes it.
            progressDialog.setCancelable(false);

            if (progressDialog != null) {
                progressDialog.setMessage(context.getString(StringResources.loading_document));
                progressDialog.show();
            }
        }
    }
}
