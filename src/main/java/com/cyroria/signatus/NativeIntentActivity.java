/*
 * Bridges an incoming intent to the menu activity's action flow and turns the reply into an
 * activity result. Once the service is bound, the intent data is extracted. An error ends the
 * activity with a canceled result; otherwise the action JSON and any PDF bytes go to the start
 * action. Replies arriving in handleMessage become RESULT_OK or RESULT_CANCELED results that use
 * the same extra keys.
 */
package com.cyroria.signatus;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import org.json.JSONObject;

import unnamed.BaseMenuActivity;
import unnamed.IntentUtils;
import unnamed.Logger2;
import unnamed.PopupDefaults;
import unnamed.ResourceIds;

public class NativeIntentActivity extends BaseMenuActivity {
    public static final Logger2 log = new Logger2("NativeIntentActivity");

    @Override
    public void onServiceBind() {
        JSONObject action = IntentUtils.extractIntentData(getIntent(), this);
        if (action.has("error")) {
            String message = null;
            // Any exception while reading the extra is swallowed, so the canceled result is still
            // set, with a null message.
            try {
                message = getIntent().getStringExtra("message");
            } catch (Exception e) {
                //ignore
            }

            // The fixed code 99 reaches the caller in the code extra, next to the message read
            // above.
            setErrorResult("Error process native intent data.", 99, message);
            finish();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("ACTION", action.toString());
            // The PDF bytes are only forwarded when present, so otherwise the bundle has no
            // pdfData key.
            byte[] pdfData = getIntent().getByteArrayExtra("pdfData");
            if (pdfData != null) {
                bundle.putByteArray("pdfData", pdfData);
            }
            runActionWithBundle(ResourceIds.start, 0, bundle);
        }
    }

    @Override
    public void handleMessage(Message msg) {

        if (msg.what == ResourceIds.ok) {
            log.debug("Incoming message OK");
            Bundle data = msg.getData();
            log.debug("Message data :" + data);
            Intent intent = new Intent();

            intent.putExtra("path", data.getString("path"));
            intent.putExtra("pdfData", data.getByteArray("pdfData"));
            intent.putExtra("data", data.getString("data"));
            intent.putExtra("code", data.getInt("code"));
            intent.putExtra("Value", data.getString("Value"));

            setResult(RESULT_OK, intent);
            runAction(ResourceIds.ok);
        }

        // This is a separate if rather than else-if. An ok message sets the result, runs ok, then
        // falls into the else below and also runs done. Any other message runs done only.
        if (msg.what == ResourceIds.cancel) {
            log.debug("Incoming message Cancel");
            Bundle data = msg.getData();
            log.debug("Message data :" + data);
            setErrorResult(data.getString("message"), data.getInt("code"), data.getString("Value"));

            runAction(ResourceIds.cancel);
        } else {
            runAction(ResourceIds.done);
        }
    }

    /**
     * Shared by the extraction failure and cancel replies; RESULT_CANCELED carries the message,
     * code and Value extras.
     */
    public final void setErrorResult(String error, int code, String value) {
        Intent intent = new Intent();
        intent.putExtra("message", error);
        intent.putExtra("code", code);
        intent.putExtra("Value", value);

        setResult(RESULT_CANCELED, intent);
    }

    @Override
    public int getDefaultMenuId() {
        return PopupDefaults.popupMenu;
    }
}
