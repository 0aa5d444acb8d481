/*
 * Turns the signature activity's outcome into SignActivityCallbacks calls. A cancel goes straight
 * to onFinished(false). A signed result starts a SignTask, which stamps the bundle with the
 * current date and then calls onSave and onSignResult off the UI thread. On the UI thread the task
 * shows a toast chosen by the error type, then ends with onFinished.
 */
package com.cyroria.signatus.signdoc;

import android.content.Context;
import android.os.Bundle;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.PopupHelper;
import unnamed.ProgressAsyncTask;
import unnamed.StringResources;
import unnamed.TimestampException;

public class HandActivityListener implements SignActivityFactory.SignListener {

    public static final Logger LOG = LoggerFactory.getLogger("HandActivityListener");

    public Context context;
    public SignActivityFactory.SignActivityCallbacks callbacks;

    public class SignTask extends ProgressAsyncTask<Bundle, Void, TimestampException.ErrorType> {

        public String message;

        public SignTask() {
            super(HandActivityListener.this.context, StringResources.signingProgress);
        }

        @Override
        public TimestampException.ErrorType doInBackground(Bundle... bundles) {
            Bundle b = bundles[0];
            // SIGN_DATE is added before any callback sees the bundle.
            b.putSerializable("SIGN_DATE", new Date());

            // Starts as UNKNOWN so a generic exception leaves a non-null result. Only a clean run
            // sets it to null. Example: an IllegalStateException leads to onError, onCancel, a
            // return of UNKNOWN, the generic toast and onFinished(false).
            TimestampException.ErrorType ex = TimestampException.ErrorType.UNKNOWN;

            try {
                callbacks.onSave();

                callbacks.onSignResult(b);

                ex = null;
            } catch (TimestampException tEx) {
                callbacks.onError(tEx.getErrorType() + " " + tEx.getMessage());
                ex = tEx.getErrorType();
                // Message of the cause, shown only in the REMOTE_SIGN toast.
                message = tEx.getCause().getMessage();
            } catch (Exception iEx) {
                callbacks.onError(iEx.getMessage());
            }
            // onCancel runs on the background thread for every failure, before onPostExecute.
            if (ex != null) {
                // Error!
                callbacks.onCancel();
            }
            return ex;
        }

        @Override
        public void onPostExecute(TimestampException.ErrorType error) {
            super.onPostExecute(error);
            if (error != null) {
                // TSA and REMOTE_SEAL failures share the timestamp error text.
                if (TimestampException.ErrorType.TSA.equals(error) || TimestampException.ErrorType.REMOTE_SEAL
                        .equals(error)) {
                    PopupHelper.showLongToast(context, context.getString(StringResources.signingFailed)
                            + "\n" + context.getString(StringResources.timestampError));
                } else if (TimestampException.ErrorType.REMOTE_SIGN.equals(error)) {
                    // A cloud-signing failure adds the server's message.
                    PopupHelper.showLongToast(context, context.getString(StringResources.signingFailed) + "\n" + message);
                } else {
                    PopupHelper.showLongToastRes(context, StringResources.signingFailed);
                }
            }

            // Success means exactly a null error type.
            callbacks.onFinished(error == null);
        }
    }

    public HandActivityListener(SignActivityFactory.SignActivityCallbacks callbacks, Context context) {
        this.callbacks = callbacks;
        this.context = context;
    }

    @Override
    public void onCancelled() {
        callbacks.onFinished(false);
    }

    @Override
    public void onSigned(Bundle b) {
        // Each result gets a new task, because an AsyncTask instance can execute only once.
        new SignTask().execute(b);
    }
}
