/*
 * Uploads a byte payload into an existing CMIS document as an asynchronous task, and reports its
 * progress to an optional listener. onPreExecute announces the start and clears the inherited
 * completed and failed counters. doInBackground hands the document, metadata, url and data to
 * CmisDmsUtils.uploadAndCheckIn. onPostExecute or onCancelled then passes the outcome on. A
 * listener set after the task starts misses onUploadStarted.
 */
package unnamed;

import java.util.HashMap;

import org.apache.chemistry.opencmis.client.api.Document;

/**
 * Send a File to DMS.
 */
public class CmisUploadTask extends AsyncDataTask<Result3<String>> {

    /**
     * Listener for the upload task.
     */
    public interface UploadListener {
        void onUploadStarted();

        void onUploadCancelled();

        void onResult(final Result3<String> result);
    }

    public static final Logger2 LOG = new Logger2("CMISDocUploader");

    public UploadListener listener;
    public Document document;
    public HashMap<String, Object> metadata;

    public CmisUploadTask(String url, HashMap<String, Object> metadata, Document document, byte[] data) {
        super(url, data);
        this.document = document;
        this.metadata = metadata;
    }

    @Override
    public Result3<String> doInBackground(Void... params) {
        LOG.info("CMIS upload document start.");
        // The MIME type for the new content is read from the target document itself, while url and
        // data are the inherited fields filled by the super constructor.
        return CmisDmsUtils.uploadAndCheckIn(document, metadata, url, document.getContentStreamMimeType(), data);
    }

    @Override
    public void onPostExecute(final Result3<String> result) {
        super.onPostExecute(result);
        if (null != listener) {
            listener.onResult(result);
        }
    }

    public void setListener(final UploadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        if (null != listener) {
            listener.onUploadCancelled();
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if (null != listener) {
            listener.onUploadStarted();
        }
        // The counters are cleared after the listener hears of the start, so they are zero before
        // the background work begins.
        completed = 0;
        failed = 0;
    }
}
