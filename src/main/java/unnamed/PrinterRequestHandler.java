/*
 * Routes a print request by its printerType field and reports the outcome through a callback.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

public class PrinterRequestHandler
{
    public Context context;

    public PrinterRequestHandler(Context context)
    {
        this.context = context;
    }

    public interface Callback
    {
        void onResult(Result3<JSONObject> result);
    }

    public void dispatch(JSONObject printerRequest, Callback callback)
    {
        // optString gives an empty string when the key is absent, so a missing and a blank type
        // both fail as MISSING_PARAMETER.
        String printerType = printerRequest.optString("printerType");
        if (StringUtils.isEmpty(printerType))
        {
            callback.onResult(Result3.failure(ErrorCode.MISSING_PARAMETER, "Missing required parameter printerType"));
            return;
        }
        switch (printerType)
        {
            case "VX675":
                // Only "VX675" is handled. VerifonePrintManager receives the callback and reports
                // the result itself.
                new VerifonePrintManager(context).executePrint(printerRequest, callback);
                break;
            default:
                callback.onResult(Result3.failure(ErrorCode.NOT_ALLOWED, "Not implemented for printer type :" + printerType));
        }
    }
}
