package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * The browser step of an OIDC login: opens the identity provider's login page with the client id
 * of the login URL and the app's redirect address; the page's redirect comes back through
 * RedirectActivity, whose code is exchanged into the session and handed to the callback.
 */
public class LoginFlow {
    public static final Logger2 LOG = new Logger2("LoginFlow");
    private static String pendingState;
    /** The address the manifest registers RedirectActivity for. */
    public static final String REDIRECT_URI = "com.cyroria.signatus://oidc";

    public static TokenSession pendingSession;
    public static TokenSession.TokenCallback pendingCallback;

    public void start(Context context, TokenSession session, String loginUrl, TokenSession.TokenCallback callback) {
        // The code exchange sends the client id and redirect address the page was opened with.
        session.setRootFolderId(Uri.parse(loginUrl).getQueryParameter("client_id"));
        session.setSessionId(REDIRECT_URI);
        pendingSession = session;
        pendingCallback = callback;
        pendingState = java.util.UUID.randomUUID().toString();
        String page = Uri.parse(loginUrl).buildUpon().appendQueryParameter("response_type", "code")
                .appendQueryParameter("redirect_uri", REDIRECT_URI)
                .appendQueryParameter("state", pendingState).build().toString();
        LOG.info("Open login page " + page);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(page));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Exchanges the redirect's code with the authorization-code grant for the login waiting for it.
     */
    public static void finish(Uri redirect) {
        String state = redirect == null ? null : redirect.getQueryParameter("state");
        if (pendingState == null || !pendingState.equals(state)) {
            LOG.error("Redirect does not belong to the waiting login: " + redirect);
            return;
        }
        pendingState = null;
        TokenSession session = pendingSession;
        TokenSession.TokenCallback callback = pendingCallback;
        pendingSession = null;
        pendingCallback = null;
        String code = redirect == null ? null : redirect.getQueryParameter("code");
        if (session == null || code == null) {
            LOG.error("No code or no login waiting: " + redirect);
            if (callback != null) {
                callback.onResult(Result3.failure(ErrorCode.ERROR, "No code in " + redirect));
            }
            return;
        }
        new TokenRequestTask(session, code, callback).execute();
    }

    /**
     * Receives the login page's redirect and closes at once.
     */
    public static class RedirectActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LoginFlow.finish(getIntent().getData());
            finish();
        }
    }
}
