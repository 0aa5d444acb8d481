/*
 * Resumes a REST upload once the user logs in. It is handed to the login screen when the server
 * answers 401. On success it stores the entered basic credentials and runs the same channel upload
 * again through UploadManager.runRestUpload. On cancel it only closes the session, so nothing is
 * retried.
 */
package com.cyroria.signatus.product;

import com.cyroria.signatus.auth.AuthCredentials;
import com.cyroria.signatus.auth.AuthHolder;

import unnamed.AuthCallback;
import unnamed.AuthSession;

public class RestAuthCallback implements AuthCallback<AuthCredentials.BasicCredentials> {
    public final RestUploadCallback restUploadCallback;

    public RestAuthCallback(RestUploadCallback restUploadCallback) {
        this.restUploadCallback = restUploadCallback;
    }

    @Override
    public void onCancel(AuthSession session) {
        // Cancelling sends no failure message, so the files stay in the channel folder until a
        // later run.
        session.close();
    }

    /**
     * After a refused login the screen shows the error and the user name again, as the browser's
     * login does.
     */
    @Override
    public void onShow(AuthSession session) {
        ProductUtils.fillSavedCredentials(session, restUploadCallback.context);
    }

    @Override
    public void onSuccess(AuthSession session, AuthCredentials.BasicCredentials result) {
        // Remembering comes first because uploadRest falls back to the AuthHolder credentials when
        // the channel's preferences hold no user name and password. The order of the last two
        // steps keeps the session open until the retry has run, since uploadRest blocks on its
        // request.
        AuthHolder.getInstance().remember(result);
        UploadManager.runRestUpload(restUploadCallback.uploadManager,
                        restUploadCallback.channel,
                        restUploadCallback.context,
                        restUploadCallback.preferences,
                        restUploadCallback.action);
        session.close();
    }
}
