/*
 * Handles the login dialog opened when a REST download fails with 401. It prefills saved
 * credentials and closes the session on cancel. On success it remembers the credentials, writes
 * them into the pending RestData and repeats the same download for the same file and suffix.
 */
package com.cyroria.signatus.product;

import com.cyroria.signatus.auth.AuthCredentials;
import com.cyroria.signatus.auth.AuthHolder;

import unnamed.AuthCallback;
import unnamed.AuthSession;

public class RestDownloadAuthCallback
        implements
        AuthCallback<AuthCredentials.BasicCredentials> {

    public final RestDownloadCallback callback;

    public RestDownloadAuthCallback(RestDownloadCallback callback) {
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
        AuthHolder.getInstance().remember(result);
        // Unlike the browse variant, the credentials are also set on the request object before it
        // is passed to retryDownload.
        callback.restData.setAuthentication(result);

        RestProductHelper.retryDownload(callback.owner, callback.restData,
                callback.context, callback.file, callback.suffix);
        authSession.close();
    }
}
