/*
 * Base for background tasks that carry a target URL and a raw byte payload, and declare a start,
 * message and done callback for observers; subclasses supply the actual work and result type.
 */
package unnamed;

import android.os.AsyncTask;

public abstract class AsyncDataTask<T> extends AsyncTask<Void, Integer, T> {
    public int failed;
    public int completed;

    public String url;

    public byte[] data;

    public AsyncDataTask(String url, byte[] data) {
        super();

        this.url = url;
        this.data = data;
    }

    public static interface Callback {
        void onStart();

        void onMessage(String string);

        void onDone();
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
    }

    @Override
    public void onPostExecute(T bool) {
        super.onPostExecute(bool);
    }

    @Override
    public void onPreExecute() {
        // The completed and failed counters restart at zero just before the task runs, on the UI
        // thread.
        super.onPreExecute();
        completed = 0;
        failed = 0;
    }
}
