/*
 * Receives the terminal lookup result and, on success, starts a CloseDayAsyncTask on the found
 * device name; CloseDayCommandCallback forwards that task's outcome to the stored callback. A
 * failed lookup goes straight to the callback as an error with a JSONObject payload type.
 */
package unnamed;

import org.json.JSONObject;

public class CloseDayCommand implements PrintTerminal.TerminalCallback {

    public final VerifonePrintManager manager;
    public final JSONObject object;
    public final PrinterRequestHandler.Callback callback;

    public CloseDayCommand(VerifonePrintManager manager, JSONObject data, PrinterRequestHandler.Callback callback) {
        this.manager = manager;
        this.object = data;
        this.callback = callback;
    }

    @Override
    public void onTerminalResult(Result3<String> res) {
        if (res.isSuccess()) {
            // Port and timeout come from the request JSON and fall back to 6090 and 6000 when they
            // are absent or not numeric.
            int port = object.optInt("port", 6090);
            int timeout = object.optInt("timeout", 6000);
            String devName = res.getData();
            CloseDayAsyncTask task = new CloseDayAsyncTask(devName, port, timeout);
            task.setListener(new CloseDayCommandCallback(this));
            task.execute();
        } else {
            Result3<JSONObject> errRet = Result3.fromError(res);
            callback.onResult(errRet);
        }
    }
}
