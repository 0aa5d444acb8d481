/*
 * Calls onLoginStarted on the UI thread, opens the session on a background thread, then reports
 * back on the UI thread. A non-null session goes to onSessionReady with the callback string
 * unchanged; a null session is taken as failure.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import org.apache.chemistry.opencmis.client.api.Session;

/**
 * Opens a CMIS session in the background and hands it, with the callback name, to the listener;
 * a failed login hands over the message CmisDmsUtils keeps.
 */
public class CmisLoginTask extends AsyncTask<Void, Void, Session> {

    public interface LoginListener {
        void onLoginStarted();

        void onSessionReady(Session session, String callback);

        void onError(String errorMessage);
    }

    public final String username;
    public final char[] password;
    public final String url;
    public final String callback;
    /**
     * Required: onPreExecute and onPostExecute both call it with no null check.
     */
    public final LoginListener listener;
    public final Context context;

    public CmisLoginTask(String username, char[] password, String url, String callback, LoginListener listener, Context context) {
        this.username = username;
        this.password = password;
        this.url = url;
        this.callback = callback;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onPreExecute() {
        listener.onLoginStarted();
    }

    @Override
    public Session doInBackground(Void... params) {
        // A null return here means the login failed, and onPostExecute takes it that way.
        return CmisDmsUtils.openCmisSession(context, username, password, url, false);
    }

    @Override
    public void onPostExecute(Session session) {
        if (session == null) {
            // The message is not passed from doInBackground; it is read from CmisDmsUtils at the
            // moment this runs.
            listener.onError(CmisDmsUtils.getLastError());
        } else {
            // callback is only passed through, so the listener can tell which request this session
            // is meant for.
            listener.onSessionReady(session, callback);
        }
    }
}
