/*
 * Downloads a batch of CMIS documents into the local cache on a background thread behind a
 * progress dialog, then reports the outcome to an optional listener. onPreExecute creates and
 * shows the dialog and fires onDownloadStarted, so the listener must be set before execute for
 * that call to reach it. doInBackground relies on that dialog already existing, and fetches each
 * document by id with the shared session, folder path, encryption key and recursive flag.
 * onPostExecute or onCancelled then dismisses the dialog and notifies the listener, and
 * getDocument and getEncryptionKey expose what a finished run left behind.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.cyroria.signatus.R;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.chemistry.opencmis.client.api.Document;
import org.apache.chemistry.opencmis.client.api.Session;

public class CmisDocumentDownloader extends AsyncTask<CmisDocument, Integer, Result3<List<CmisDocumentData>>> {

    public static final Logger2 LOG = new Logger2("CMISDocDownloader");

    public String folderPath;
    public byte[] encryptionKey;
    public Document document;
    public Session session;
    public ProgressDialog progressDialog;
    public Context context;
    public boolean recursive = true;
    public boolean showProgressBar;
    public DownloadListener2 listener;

    public CmisDocumentDownloader(String folderPath, Session session, boolean encryptFile, boolean recursive, Context context, boolean showProgressBar) {
        this.folderPath = folderPath;
        if (encryptFile) {
            try {
                // One key is made per task and used for every document in the batch; if the
                // algorithm is unavailable the key stays null and the failure is only logged.
                encryptionKey = ByteCodec.generateKey();
            } catch (NoSuchAlgorithmException e) {
                encryptionKey = null;
                LOG.errorWithException(e.getMessage(), e);
            }
        }
        this.session = session;
        this.context = context;
        this.recursive = recursive;
        this.showProgressBar = showProgressBar;
    }


    @Override
    public Result3<List<CmisDocumentData>> doInBackground(CmisDocument... params) {
        LOG.info("CMIS download start.");
        progressDialog.setMax(params.length);
        List<CmisDocumentData> listCmisDocumentData = new ArrayList<>();
        // message doubles as the failure flag, and each failed document overwrites both message
        // and errorCode, so only the last failure is reported.
        String message = null;
        String errorCode = null;
        for (int i = 0; i < params.length; i++) {
            // Publishes a 1-based position and the total, e.g. (3, 5) for the third of five
            // documents; onProgressUpdate turns the first value into the bar's progress.
            publishProgress(i + 1, params.length);
            CmisDocument cmisDocument = params[i];

            Result3<CmisDocumentData> documentDataResult = CmisDmsUtils.downloadToCache(context, cmisDocument.getId(), session, folderPath, encryptionKey, recursive);
            if (documentDataResult.isSuccess()) {
                listCmisDocumentData.add(documentDataResult.getValue());
                // The document a later check-in or release works on (the working copy when checked out).
                document = documentDataResult.getValue().getDocument();
            } else {
                message = documentDataResult.getMessage();
                errorCode = documentDataResult.getCode();
            }
        }
        // One failed document makes the whole batch an error result, and the documents that did
        // download are not returned with it.
        if (message == null) {
            return Result3.success(listCmisDocumentData);
        }

        return Result3.error(ErrorCode.valueOf(errorCode), message);
    }

    public Document getDocument() {
        return document;
    }

    public byte[] getEncryptionKey() {
        return encryptionKey;
    }

    public boolean isShowProgressBar() {
        return showProgressBar;
    }

    @Override
    public void onPostExecute(Result3<List<CmisDocumentData>> result) {
        super.onPostExecute(result);
        // Exceptions from dismiss are swallowed so the error toast and the listener call below
        // still happen.
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception ignored) {
            }
        }
        if (!result.isSuccess()) {
            PopupHelper.showLongToast(context, result.getMessage());
        }
        if (listener != null) {
            listener.onDownloadFinished(result);
        }
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        // Only the first value, the 1-based count, moves the bar; the bar's maximum was set from
        // the batch size in doInBackground.
        super.onProgressUpdate(values[0]);
        progressDialog.setProgress(values[0]);
    }

    public void setListener(DownloadListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void onCancelled() {
        // A cancelled AsyncTask does not reach onPostExecute, so dismissal and the listener's
        // cancel callback have to happen here.
        super.onCancelled();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (listener != null) {
            listener.onDownloadCancelled();
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        try {
            // Everything in this block sits inside a catch-all, so a throw while building or
            // showing the dialog also skips onDownloadStarted.
            progressDialog = new ProgressDialog(context);
            UiUtils.hideDialogNavigationBar(progressDialog);

            // Without the horizontal style the dialog keeps its default spinner style, which does
            // not draw the count passed to setProgress.
            if (showProgressBar) {
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            }
            if (progressDialog != null) {
                progressDialog.setMessage(context.getString(R.string.downloading_document));
                progressDialog.show();
            }
            if (listener != null) {
                listener.onDownloadStarted();
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Callbacks raised from onPreExecute, onCancelled and onPostExecute, so AsyncTask runs them on
     * the main thread.
     */
    public interface DownloadListener2 {

        void onDownloadStarted();

        void onDownloadCancelled();

        void onDownloadFinished(Result3<List<CmisDocumentData>> result);
    }
}
