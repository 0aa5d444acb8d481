/*
 * Runs one terminal payment off the main thread. The constructor fixes the receipt lines and
 * connection settings, and setListener names who gets the answer. execute then calls
 * VerifoneClient.payment and passes its Result3 to that listener.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.List;

/**
 * Sends the bon lines to the terminal in the background and hands its answer to the listener.
 */
public class PaymentAsyncTask extends AsyncTask<Void, Void, Result3<VerifoneResult>> {
    public final List<String> lines;
    public final String host;
    public final int port;
    public final int timeout;
    public final boolean cardPay;
    public ReceiptDataCallback listener;

    public PaymentAsyncTask(List<String> lines, String host, int port, int timeout, boolean cardPay) {
        this.lines = lines;
        this.host = host;
        this.port = port;
        this.timeout = timeout;
        this.cardPay = cardPay;
    }

    public void setListener(ReceiptDataCallback listener) {
        this.listener = listener;
    }

    @Override
    public Result3<VerifoneResult> doInBackground(Void... params) {
        return VerifoneClient.payment(lines, host, port, timeout, cardPay);
    }

    @Override
    public void onPostExecute(Result3<VerifoneResult> result) {
        // Runs on the main thread after doInBackground, and the result goes straight to the
        // listener, so setListener must be called before the task completes.
        listener.onReceiptData(result);
    }
}
