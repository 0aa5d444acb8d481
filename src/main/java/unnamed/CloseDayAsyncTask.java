/*
 * Runs the terminal's z-report on a background thread with the given host, port and timeout, then
 * hands the result to the listener on the UI thread.
 */
package unnamed;

import android.os.AsyncTask;

/**
 * Closes the terminal's day (z-report) in the background and hands its answer to the listener.
 */
public class CloseDayAsyncTask extends AsyncTask<Void, Void, Result3<VerifoneResult>> {
    public final String host;
    public final int port;
    public final int timeout;
    /**
     * Must be set before the task finishes: onPostExecute calls it with no null check.
     */
    public ReceiptDataCallback listener;

    public CloseDayAsyncTask(String host, int port, int timeout) {
        this.host = host;
        this.port = port;
        this.timeout = timeout;
    }

    public void setListener(ReceiptDataCallback listener) {
        this.listener = listener;
    }

    @Override
    public Result3<VerifoneResult> doInBackground(Void... params) {
        // This runs off the UI thread, so the network call to the terminal does not block the UI.
        return VerifoneClient.zReport(host, port, timeout);
    }

    @Override
    public void onPostExecute(Result3<VerifoneResult> result) {
        listener.onReceiptData(result);
    }
}
