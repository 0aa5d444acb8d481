/*
 * Handles the login dialog opened when a REST browse request is rejected with 401, using the menu
 * id, suffix and context of the RestBrowserCallback that opened it. The dialog is prefilled with
 * saved credentials, and cancelling only closes it.
 */
package com.cyroria.signatus.product;

import com.cyroria.signatus.auth.AuthCredentials;
import com.cyroria.signatus.auth.AuthHolder;

import unnamed.AuthCallback;
import unnamed.AuthSession;

public class RestBrowserAuthCallback
        implements
        AuthCallback<AuthCredentials.BasicCredentials> {

    public final RestBrowserCallback callback;

    public RestBrowserAuthCallback(RestBrowserCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCancel(AuthSession authSession) {
        authSession.close();
    }

    @Override
    public void onShow(AuthSession authSession) {
        ProductUtils.fillSavedCredentials(authSession,
                RestProductHelper.getContext(callback.owner));
    }

    @Override
    public void onSuccess(AuthSession authSession,
                            AuthCredentials.BasicCredentials result) {
        // if authentication successful, then try to show again
        // the menu entry

        AuthHolder.getInstance().remember(result);
        // Credentials are remembered first, then the browse is repeated for the same menu entry,
        // and the session is closed last. Unlike the download variant, the callback's RestData is
        // not changed here.
        RestProductHelper.retryBrowser(callback.owner, callback.menuId, callback.suffix,
                callback.context);
        authSession.close();
    }
}
