/*
 * Turns the result of a basic-auth REST upload into progress messages for the manager's Messenger.
 * Success sends action_uploaded. A 401 either opens a login screen or forwards an auth request,
 * chosen by the suffix of the action string. Any other failure sends action_failed, unless the
 * error code matches UNPROCESSED. The fields capture everything RestAuthCallback needs to repeat
 * the upload.
 */
package com.cyroria.signatus.product;

import android.content.Context;

import com.cyroria.signatus.R;
import com.cyroria.signatus.auth.AuthLauncher;

import unnamed.AppPreferences;
import unnamed.ErrorCode;
import unnamed.RestCoreTask;
import unnamed.Result3;

public class RestUploadCallback implements RestCoreTask.ResultCallback<String> {
    public final UploadManager uploadManager;
    public final String action;
    public final Context context;
    public final ChannelRegistry.Channel channel;
    public final AppPreferences preferences;

    public RestUploadCallback(UploadManager uploadManager, String action, Context context, ChannelRegistry.Channel channel, AppPreferences preferences) {
        this.uploadManager = uploadManager;
        this.action = action;
        this.context = context;
        this.channel = channel;
        this.preferences = preferences;
    }

    @Override
    public void onResult(Result3<String> result) {
        if (!result.isSuccess()) {
            UploadManager.getLogger().info("Rest isSuccess false. StatusCode: " + result.getStatusCode() + " ,Message: " + result.getMessage() + " ,Code: " + result.getCode());
            // A 401 is handled apart from other failures and never sends action_failed. A null
            // action ends here with no message.
            if (result.getStatusCode() == 401) {
                if (action == null)
                    return;

                // The action is matched by its ending. For "...show" a login screen is opened in
                // this context, and "...propagate" forwards the request to the Messenger's owner.
                // An action with any other ending produces no message at all.
                if (this.action.endsWith("show")) {
                    AuthLauncher launcher = new AuthLauncher();
                    launcher.show(context, new RestAuthCallback(this));
                } else if (this.action.endsWith("propagate")) {
                    UploadManager.getLogger().debug("Send auth request message");
                    uploadManager.sendMessage(UploadManager.getMessenger(uploadManager), R.id.action_http_auth_request, "", "", 0, 0,
                            channel.getItem().getName(), channel.getItem().getChildren().size(), result.getMessage());
                }
            } else {
                // Results matching UNPROCESSED are only logged, and all other errors are reported
                // with the server's message.
                if (!ErrorCode.UNPROCESSED.matches(result.getCode())) {
                    uploadManager.sendMessage(UploadManager.getMessenger(uploadManager), R.id.action_failed, "", "", 0, 0,
                            channel.getItem().getName(), channel.getItem().getChildren().size(), result.getMessage());
                }
            }
        } else {
            // The channel name is passed as null, so sendMessage leaves the channelName key out of
            // the bundle.
            uploadManager.sendMessage(UploadManager.getMessenger(uploadManager), R.id.action_uploaded, "", "", 0, 0,
                    null, channel.getItem().getChildren().size(), result.getMessage());
        }
    }
}
