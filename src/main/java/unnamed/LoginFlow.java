package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The browser step of an OIDC login: opens the identity provider's login page.
 */
public class LoginFlow {
    public static final Logger2 LOG = new Logger2("LoginFlow");

    public void start(Context context, TokenSession session, String loginUrl, TokenSession.TokenCallback callback) {
        LOG.info("Open login page " + loginUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(loginUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
