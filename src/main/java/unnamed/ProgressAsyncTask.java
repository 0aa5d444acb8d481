package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.WindowManager;

/**
 * An asynchronous task that shows a progress dialog with a specified message
 * in the UI thread until the tasks execution is finished.
 */
public abstract class ProgressAsyncTask<Params, Progress, Result> extends
        AsyncTask<Params, Progress, Result> {
    /**
     * Used both for the dialog and the window flag. Touch blocking only happens when this is an
     * Activity.
     */
    public Context context;
    public ProgressDialog progressDialog;
    public int messageResId;

    public static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger("ProgressAsyncTask");

    /**
     * Creates a new AsyncTask that shows a dialog with a specific message.
     * @param context the UI context.
     * @param messageResId the message ID that should be shown in the progress
     *                     dialog message.
     */
    public ProgressAsyncTask(Context context, int messageResId) {
        this.context = context;
        this.messageResId = messageResId;
    }

    /*
     * (non-Javadoc)
     * @see android.os.AsyncTask#onPreExecute()
     */
    @Override public void onPreExecute() {
        // prepare progress dialog

        try {
            progressDialog = new ProgressDialog(context);
            // Applied before show so the dialog opens already configured.
            UiUtils.hideDialogNavigationBar(progressDialog);

            // Cannot be dismissed by the user, so it stays until onPostExecute or onCancelled.
            progressDialog.setCancelable(false);
            progressDialog.setMessage(context.getString(messageResId));
            progressDialog.show();

            // block touches on the window while the task runs
            if ( context instanceof Activity){
                Activity activity = (Activity)context;
                // Stops taps from reaching the activity while the task runs. onPostExecute or
                // onCancelled clears the flag again.
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        }catch(Throwable t){
            // Clears the flag on failure so a half-set-up dialog cannot leave the activity
            // untouchable.
            LOG.error("Cannot show progress dialog",t);
            if ( context instanceof Activity){
                Activity activity = (Activity)context;
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override public void onPostExecute(Result result) {
        dismissProgress();
    }

    /*
     * (non-Javadoc)
     * @see android.os.AsyncTask#onCancelled(java.lang.Object)
     */
    @Override public void onCancelled(Result result) {
        dismissProgress();
        super.onCancelled(result);
    }

    public final void dismissProgress() {
        // cancel progress dialog
        if ((progressDialog != null) && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // Cleared even when the dialog never showed, matching the cleanup in onPreExecute.
        if ( context instanceof Activity){
            Activity activity = (Activity)context;
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }
}
