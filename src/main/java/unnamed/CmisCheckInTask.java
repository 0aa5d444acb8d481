package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import org.apache.chemistry.opencmis.client.api.Document;

/**
 * Releases a checked-out document (cancels the checkout of its working copy) in the background.
 * The listener's onError gets null when the release went through, else the message.
 */
public class CmisCheckInTask extends AsyncTask<Void, Void, String> {

    public interface CheckInListener {
        void onTaskFinished();

        void onError(String errorMessage);
    }

    public static final Logger2 LOG = new Logger2("CmisCheckInTask");

    public final Document document;
    public final Context context;
    public CheckInListener listener;

    public CmisCheckInTask(Document document, Context context) {
        this.document = document;
        this.context = context;
    }

    public void setListener(CheckInListener listener) {
        this.listener = listener;
    }

    @Override
    public String doInBackground(Void... params) {
        try {
            CmisDmsUtils.cancelCheckout(document);
            return null;
        } catch (Exception e) {
            LOG.errorWithException("Could not cancelCheckout CMIS document.", e);
            return "Could not cancelCheckout CMIS document.";
        }
    }

    @Override
    public void onPostExecute(String errorMessage) {
        if (listener != null) {
            listener.onError(errorMessage);
            listener.onTaskFinished();
        }
    }
}
