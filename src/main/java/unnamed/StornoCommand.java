/*
 * Runs a storno once a terminal is found. The lines come from getStornoBody and are sent by a
 * PaymentAsyncTask, whose result StornoCommandCallback forwards. A lookup error or a body error
 * returns early to the callback as a JSONObject-typed error.
 */
package unnamed;

import java.util.List;

import org.json.JSONObject;

public class StornoCommand implements PrintTerminal.TerminalCallback {

    public final VerifonePrintManager manager;
    public final JSONObject object;
    public final PrinterRequestHandler.Callback callback;

    public StornoCommand(VerifonePrintManager manager, JSONObject data, PrinterRequestHandler.Callback callback) {
        this.manager = manager;
        this.object = data;
        this.callback = callback;
    }

    @Override
    public void onTerminalResult(Result3<String> res) {
        if (res.isSuccess()) {
            Result3<List<String>> bonBody = VerifonePrintManager.getStornoBody(manager, object);
            if (!bonBody.isSuccess()) {
                Result3<JSONObject> errRet = Result3.fromError(bonBody);
                callback.onResult(errRet);
            } else {
                int port = object.optInt("port", 6090);
                int timeout = object.optInt("timeout", 6000);
                String devName = res.getData();
                // The card flag is fixed to false, so the task runs the same way as for a cash
                // payment.
                PaymentAsyncTask task = new PaymentAsyncTask(bonBody.getData(), devName, port, timeout, false);
                task.setListener(new StornoCommandCallback(this));
                task.execute();
            }
        } else {
            Result3<JSONObject> errRet = Result3.fromError(res);
            callback.onResult(errRet);
        }
    }
}
