/*
 * Writes each page's drawing into the document off the main thread, then refreshes those pages on
 * the main thread and reports the outcome. submit starts an AsyncTask whose background step calls
 * burnIn on the session's document. burnIn can also be called directly, and then it runs
 * synchronously on the calling thread.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.util.Map;

/**
 * Burns drawn annotations into the document: each page's drawing, keyed by 0-based page index,
 * is laid over the whole page as an image. The pages are then marked for re-rendering.
 */
public class AnnotationSubmitter {
    public static final Logger2 LOG = new Logger2("AnnotationSubmitter");

    public final Context context;

    public AnnotationSubmitter(Context context) {
        this.context = context;
    }

    /**
     * Call this on the main thread, as AsyncTask requires, because onPostExecute touches the
     * session's pages. Those pages are reactivated and their fields reloaded whether or not the
     * burn-in succeeded.
     */
    public void submit(final SignatureSession session, final Map<Integer, Bitmap> annotations, final Callback callback) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return burnIn(session.getSignatureProfile(), annotations);
            }

            @Override
            protected void onPostExecute(Boolean success) {
                for (int page : annotations.keySet()) {
                    session.getPage(page).setActive(true);
                    session.loadPageFields(page);
                }
                session.setCacheEnabled(true);
                callback.onSubmitted(success);
            }
        }.execute();
    }

    /**
     * Each bitmap is stretched over the whole page rectangle from (0,0). A failure on one page
     * stops the loop and returns false, while the pages before it stay added. An empty map returns
     * true.
     */
    public static boolean burnIn(PdfDocument2 document, Map<Integer, Bitmap> annotations) {
        try {
            for (Map.Entry<Integer, Bitmap> entry : annotations.entrySet()) {
                int page = entry.getKey();
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                entry.getValue().compress(Bitmap.CompressFormat.PNG, 100, png);
                document.addImage(page, png.toByteArray(), 0, 0, document.getPageWidth(page), document.getPageHeight(page));
            }
            return true;
        } catch (Exception e) {
            LOG.errorWithException("Cannot add annotations to the document", e);
            return false;
        }
    }

    public interface Callback {
        void onSubmitted(boolean success);
    }
}
