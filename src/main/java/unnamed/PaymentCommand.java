/*
 * Handles a payment once a terminal is found. It builds the receipt lines from the request via
 * getBonBody, then runs a PaymentAsyncTask on the found device and reports back through
 * PaymentCommandCallback. A failed terminal lookup or a failed line build ends the flow early, and
 * each is turned into a JSONObject-typed error for the caller.
 */
package unnamed;

import java.util.List;

import org.json.JSONObject;

public class PaymentCommand implements PrintTerminal.TerminalCallback {

    public final VerifonePrintManager manager;
    public final JSONObject object;
    public final PrinterRequestHandler.Callback callback;

    public PaymentCommand(VerifonePrintManager manager, JSONObject data, PrinterRequestHandler.Callback callback) {
        this.manager = manager;
        this.object = data;
        this.callback = callback;
    }

    @Override
    public void onTerminalResult(Result3<String> res) {
        if (res.isSuccess()) {
            // cardPayment defaults to false; it selects the payment lines in the body and is also
            // passed to the task.
            boolean cardPayment = object.optBoolean("cardPayment", false);
            Result3<List<String>> bonBody = VerifonePrintManager.getBonBody(manager, object, cardPayment);
            if (!bonBody.isSuccess()) {
                Result3<JSONObject> errRet = Result3.fromError(bonBody);
                callback.onResult(errRet);
            } else {
                int port = object.optInt("port", 6090);
                int timeout = object.optInt("timeout", 6000);
                String devName = res.getData();
                PaymentAsyncTask task = new PaymentAsyncTask(bonBody.getData(), devName, port, timeout, cardPayment);
                task.setListener(new PaymentCommandCallback(this));
                task.execute();
            }
        } else {
            Result3<JSONObject> errRet = Result3.fromError(res);
            callback.onResult(errRet);
        }
    }
}
