/*
 * Uploads the files in each configured channel folder. uploadAll walks the channels in registry
 * order and sends each one to the local, CMIS, REST, Google Drive or log path by its type. Every
 * path reports progress through sendMessage, which packs an action id and a bundle into a Message
 * for the shared Messenger. REST requests run through executeRequest and a RestUploadTask whose
 * result goes to a callback. When login is needed, RestUploadCallback and RestAuthCallback, or the
 * OIDC LoginFlow, restart the upload through the static run* helpers. Google Drive uploads wait
 * for a sign-in through DriveInitCallback when no account is signed in. After a successful upload
 * the local file is deleted, so a later run does not send it again.
 */
package com.cyroria.signatus.product;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;

import com.cyroria.signatus.R;
import com.cyroria.signatus.auth.AuthCredentials;
import com.cyroria.signatus.auth.AuthHolder;
import com.cyroria.signatus.license.LicenseUtils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.services.drive.Drive;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

import unnamed.AppPreferences;
import unnamed.CmisContent;
import unnamed.CmisCreateDocumentTask;
import unnamed.DriveServiceHelper;
import unnamed.ErrorCode;
import unnamed.FileEntry;
import unnamed.FileFilters;
import unnamed.FileUploadTask;
import unnamed.GoogleDriveLogin;
import unnamed.LoginConfig;
import unnamed.LoginFlow;
import unnamed.Logger2;
import unnamed.PathUtils;
import unnamed.RestCoreTask;
import unnamed.RestData;
import unnamed.RestUploadTask;
import unnamed.Result3;
import unnamed.SignedPdfData;
import unnamed.StringUtils;
import unnamed.TokenSession;
import unnamed.VirtualFile;

/**
 * Manage upload. Make tasks of upload to all enabled channels and run them
 */
public class UploadManager {
    /**
     * A single static logger is shared by every instance and by the callback classes, which reach
     * it through getLogger.
     */
    public static final Logger2 logger = new Logger2("UploadTask");
    /**
     * Every progress message goes to this Messenger. Callers pass it into sendMessage even though
     * they could use the field directly.
     */
    public final Messenger messenger;
    public final Context context;
    public final AppPreferences preferences;

    /**
     * The context and preferences are used by uploadAll. The individual upload methods take their
     * own context and preferences, so callbacks can pass the values they captured.
     */
    public UploadManager(Messenger messenger, Context context, AppPreferences preferences) {
        this.messenger = messenger;
        this.context = context;
        this.preferences = preferences;
    }

    // Accessors used by the callback classes
    public static Messenger getMessenger(UploadManager uploadManager) {
        return uploadManager.messenger;
    }

    /**
     * These static entry points let RestAuthCallback and DriveInitCallback start an upload again
     * on a given manager once a login or sign-in has finished.
     */
    public static void runDriveUpload(UploadManager uploadManager, DriveServiceHelper helper, LoginConfig data) {
        uploadManager.uploadToDrive(helper, data);
    }

    public static void runRestUpload(UploadManager uploadManager, ChannelRegistry.Channel channel, Context context, AppPreferences ap, String urlType) {
        uploadManager.uploadRest(channel, context, ap, urlType);
    }

    /**
     * The checked exceptions come from the blocking wait inside executeRequest.
     */
    public static void runRequest(UploadManager uploadManager, RestData data, Context context, RestCoreTask.ResultCallback<String> callback)
            throws InterruptedException, ExecutionException {
        uploadManager.executeRequest(data, context, callback);
    }

    public static Logger2 getLogger() {
        return logger;
    }

    /**
     * Runs from the Drive success listener, where the result is logged as the saved file's id. The
     * local file is deleted so it is not uploaded again. The message always names "googleDrive"
     * and carries -1 as its count.
     */
    private void onFileSaved(VirtualFile dir, String result) {
        logger.debug("saveFile fileID: "+ result);
        dir.delete();
        sendMessage(messenger, R.id.action_uploaded, "", "", 0, 0, "googleDrive", -1, "");
    }

    /**
     * A Drive save failure is only logged: the file is kept and no failure message reaches the
     * Messenger.
     */
    public static void onFileSaveError(VirtualFile dir, Exception exception) {
        logger.errorWithException("Couldn't saveFile file: " + dir.getName(), exception);
    }

    /**
     * Files are uploaded one at a time. Each task starts on the thread pool, but get() waits for
     * it before the next file. A failure on one file is logged and the loop moves on. The outer
     * catch covers the preference reads, so a failure there ends the whole channel.
     */
    public final void uploadCmis(final ChannelRegistry.Channel channel, Context context, AppPreferences ap) {
        logger.debug("CmisUpload start");
        try {
            String address = ap.getUploadCmisServerUrl(channel.getId());
            String user = ap.getUploadCmisUsername(channel.getId());
            char[] password = ap.getUploadCmisPassword(channel.getId());
            String directory = ap.getUploadCmisDirectory(channel.getId());
            VirtualFile item = channel.getItem();
            // An empty folder returns before any message is sent. Otherwise the start message
            // carries the number of files, for example 3 files gives a count of 3.
            if (item.getChildren().size() > 0) {
                sendMessage(messenger, R.id.action_upload, "", "", 0, 0, item.getName(), item.getChildren().size(), "");
            } else {
                return;
            }
            for (VirtualFile dir : item.getChildren()) {
                String fileName;
                try {
                    logger.debug("Uploading file :" + dir.getPath());
                    fileName = dir.getName();
                    CmisContent data = new CmisContent(address, user, password, directory, fileName, PathUtils.getMimeType(fileName), dir.getPath());
                    CmisCreateDocumentTask task = new CmisCreateDocumentTask(data, context);
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    // The task's result string is null on failure. onUploadResult turns it into an
                    // uploaded or failed message and deletes the file on success.
                    onUploadResult(task.get(), dir, channel.getItem().getName());
                } catch (Exception e) {
                    logger.errorWithException("CMIS upload failed. File :" + dir.getPath(), e);
                }
            }
        } catch (Exception e) {
            logger.errorWithException("Error invoke CMIS upload", e);
        }
    }

    /**
     * Every file under the configured upload path is read fully into memory and saved with
     * saveFileAsync. The loop does not wait for the saves, so they may finish in any order after
     * this method returns. A file that cannot be read is logged and skipped.
     */
    public final void uploadToDrive(DriveServiceHelper mDriveServiceHelper, LoginConfig data) {
        if (mDriveServiceHelper == null) {
            return;
        }
        logger.debug("start deleteFile");
        FileEntry fe = new FileEntry(data.getUploadPath());
        List<VirtualFile> files = fe.listFiltered(new FileFilters.AllFiles());
        for (VirtualFile dir : files) {
            logger.debug("Uploading file: " + dir.getPath());
            PathUtils.getMimeType(dir.getName());
            try {
                byte[] fileData = dir.readBytes();
                // The listeners run when the save completes. Only success deletes the file and
                // sends a message.
                mDriveServiceHelper.saveFileAsync(null, dir.getName(), fileData, data.getDirectoryId())
                        .addOnSuccessListener(result -> {
                            onFileSaved(dir, result);
                        }).addOnFailureListener(exception -> {
                    onFileSaveError(dir, exception);
                });
            } catch (IOException e) {
                logger.errorWithException("Error saveFile file: " + dir.getPath(), e);
            }
        }
    }

    /**
     * Unlike the CMIS path, an empty folder does not return early. The loop simply runs zero
     * times. The start message carries item.getSize() as its count.
     */
    public final void uploadLocal(ChannelRegistry.Channel channel, Context context, AppPreferences ap) {
        logger.debug("FileUpload start");
        VirtualFile item = channel.getItem();
        if (item.getChildren().size() > 0) {
            sendMessage(messenger, R.id.action_upload, "", "", 0, 0, item.getName(), item.getSize(), "");
        }

        for (VirtualFile dir : item.getChildren()) {
            try {
                logger.debug("Uploading file :" + dir.getPath());
                SignedPdfData data = new SignedPdfData();
                data.setSignedPdfPath(dir.getPath());
                // The channel's configured target directory travels in the data's signed-name
                // field.
                data.setSignedName(ap.getUploadFileDirectory(channel.getId()));
                FileUploadTask task = new FileUploadTask(data);
                // The task runs with AsyncTask's default execute() and is then awaited, so the
                // local copies also happen one file at a time.
                task.execute();
                onUploadResult(task.get(), dir, channel.getItem().getName());
            } catch (Exception e) {
                logger.errorWithException("Local upload failed. File :" + dir.getPath(), e);
            }
        }
    }

    /**
     * The code is the upload task's result: null means failure. On success it becomes the
     * message's UPLOADED_ID value. In both cases the count is the size of the file's parent
     * folder, and the file name is sent as the message text.
     */
    public final void onUploadResult(String code, VirtualFile dir, String channelName) {
        if (code == null) {
            logger.error("Error - Upload failed");
            sendMessage(messenger, R.id.action_failed, "", "", 0, 0, channelName, dir.getParent().getSize(), dir.getName());
        } else {
            sendMessage(messenger, R.id.action_uploaded, code, "", 0, 0, channelName, dir.getParent().getSize(), dir.getName());
            // A file that no longer exists is not deleted, so the result is reported even if
            // something else already removed the file.
            if (dir.exists()) {
                dir.delete();
            }
        }
    }

    /**
     * Reads the channel's settings by id and describes the whole folder in one RestData. It then
     * authenticates with either an OIDC token or basic credentials. Exceptions are only logged,
     * and no failure message is sent for them.
     */
    public final void uploadRest(final ChannelRegistry.Channel channel, final Context context, AppPreferences ap, final String urlType) {
        logger.debug("RestUpload start");

        try {
            String id = channel.getId();
            String address = ap.getUploadWebUrl(id);
            String loginUrl = ap.getUploadRestLoginUrl(id);
            String username = ap.getUploadWebUsername(id);
            char[] password = ap.getUploadWebPassword(id);
            String fileFormKey = ap.getUploadWebContentKey(id);
            HashMap<String, String> metadata = ap.getUploadWebMetadata(id);

            final VirtualFile sourceDir = channel.getItem();
            RestData data = new RestData();
            data.setUploadUrl(address);
            // The login URL is set only when non-empty. Otherwise RestData keeps whatever login
            // URL it holds by default.
            if (StringUtils.isNotEmpty(loginUrl)) {
                data.setLoginUrl(loginUrl);
            }
            data.setFileFormKey(fileFormKey);
            data.setMetadata(metadata);
            data.setUploadDirPath(sourceDir.getPath());

            // The request data is built before this check, but an empty folder still returns with
            // no message and no request.
            if (sourceDir.getChildren().size() <= 0) {
                return;
            }
            sendMessage(messenger, R.id.action_upload, "", "", 0, 0, channel.getItem().getName(), channel.getItem().getChildren().size(), "");

            // The OIDC branch reuses a TokenSession held in AuthHolder. Credentials of any other
            // type are cleared, so basic credentials remembered earlier cannot be mixed with a
            // token, and a new session is made for the channel's token endpoint.
            if (ap.isUploadRestOidcTokenSet(id)) {
                AuthHolder authHolder = AuthHolder.getInstance();

                final RestData restData = data;
                TokenSession session = null;
                AuthCredentials credentials = authHolder.getAuthentication();
                if (credentials instanceof TokenSession) {
                    session = (TokenSession)credentials;
                } else {
                    if (credentials != null) {
                        authHolder.clear();
                    }
                    String oidcTokenUrl = ap.getUploadRestOidcTokenEndpoint(id);
                    session = new TokenSession(oidcTokenUrl);
                }

                // Both paths meet here: an existing session and a finished LoginFlow. A failed
                // token result returns silently. Otherwise the session is attached and the request
                // runs. The inner callback reports success, and it reports failure unless the code
                // matches UNPROCESSED, the same rules RestUploadCallback follows.
                TokenSession.TokenCallback tokenCallback =
                        new TokenSession.TokenCallback() {
                    @Override public void onResult(Result3<TokenSession> result) {
                        if (!result.isSuccess())
                            return;
                        TokenSession session = result.getValue();

                        restData.setAuthentication(session);
                        try {
                            executeRequest(restData, context, new RestCoreTask.ResultCallback<String>() {
                                @Override
                                public void onResult(Result3<String> result) {
                                    if (!result.isSuccess()) {
                                        logger.info("Rest isSuccess false. StatusCode: " + result.getStatusCode() + " , Message: " + result.getMessage() + " , Code: " + result.getCode());
                                    } else {
                                            sendMessage(messenger, R.id.action_uploaded, "", "", 0, 0,
                                                    null, channel.getItem().getChildren().size(), result.getMessage());
                                        return;
                                    }
                                    if (ErrorCode.UNPROCESSED.matches(result.getCode())) {
                                        return;
                                    } else {
                                        sendMessage(messenger, R.id.action_failed, "", "", 0, 0,
                                                channel.getItem().getName(), channel.getItem().getChildren().size(), result.getMessage());
                                    }
                                }
                            });
                        } catch (Exception e) {
                            logger.errorWithException("Exception in startRestUpload", e);
                            sendMessage(messenger, R.id.action_failed, "", "", 0, 0,
                                    channel.getItem().getName(), channel.getItem().getChildren().size(), e.getMessage());
                        }
                    }
                };

                // With stored credentials the callback runs at once on this thread. Otherwise the
                // urlType suffix decides: "show" starts an interactive LoginFlow, and "propagate"
                // only asks the Messenger's owner to authenticate. A urlType with any other ending
                // does nothing.
                if (session.hasCredentials()) {
                    tokenCallback.onResult(Result3.success(session));
                } else {
                    if (urlType.endsWith("show")) {
                        // Without a login URL no flow can start, so the owner is asked to
                        // authenticate instead.
                        if (loginUrl != null) {
                            final LoginFlow flow = new LoginFlow();
                            flow.start(context, session, loginUrl, tokenCallback);
                        } else {
                            logger.error("Login URL is null");
                            sendMessage(messenger, R.id.action_http_auth_request, "", "", 0, 0,
                                    channel.getItem().getName(), channel.getItem().getChildren().size(), "");
                        }
                    } else if (urlType.endsWith("propagate")) {
                        logger.debug("Send auth request message");
                        sendMessage(messenger, R.id.action_http_auth_request, "", "", 0, 0,
                                channel.getItem().getName(), channel.getItem().getChildren().size(), "");
                    }
                }
            } else {
                AuthCredentials c;
                // A configured user name with a non-empty password takes precedence over
                // credentials remembered in AuthHolder. If neither exists, the request goes out
                // with no authentication, and a 401 answer reaches RestUploadCallback's login
                // handling.
                if (StringUtils.isNotEmpty(username) && StringUtils.hasChars(password)) {
                    c = new AuthCredentials.BasicCredentials(username, password);
                    data.setAuthentication(c);
                } else {
                    c = AuthHolder.getInstance().getAuthentication();
                    if (c != null) {
                        data.setAuthentication(c);
                    }
                }
                // The callback carries urlType and the channel so that a 401 can reopen the login
                // and repeat this same upload.
                executeRequest(data, context, new RestUploadCallback(this, urlType, context, channel, ap));
            }
        } catch (Exception e) {
            logger.error("Error invoke REST upload ,Message: " + e.getMessage());
            logger.error("REST upload failed. Upload dir :" + channel.getItem().getPath() + " ,Message: " + e.getMessage());
        }
    }

    /**
     * The Message's what field is the action id, and arg1 and arg2 hold lastError and retry. Its
     * obj is this manager. The CALLBACK_METHOD_NAME entry is always "onUploadTask". A null channel
     * name and an empty message are left out of the bundle. A send failure is logged, not thrown.
     */
    public void sendMessage(Messenger messenger, int task, String value, String source, int lastError, int retry, String channelName, long cout, String message) {
        Message msg = Message.obtain(null, task, lastError, retry, this);
        Bundle bundle = new Bundle();
        bundle.putString("CALLBACK_METHOD_NAME", "onUploadTask");
        bundle.putString("UPLOADED_ID", value);
        bundle.putString("UPLOADED_SOURCE", source);
        if (channelName != null) {
            bundle.putString("channelName", channelName);
        }
        // The long count is cast to int, so the -1 sent for Drive uploads arrives unchanged.
        bundle.putInt("cout", (int) cout);

        if (StringUtils.isNotEmpty(message)) {
            bundle.putString("message", message);
        }
        msg.setData(bundle);
        try {
            messenger.send(msg);
        } catch (Exception e) {
            logger.error("send message failed, "+ e.getMessage());
        }
    }

    /**
     * The callback is set before the task starts so that no result is missed. get() blocks the
     * calling thread until the task finishes, and that makes each REST upload sequential within
     * uploadAll.
     */
    public final void executeRequest(RestData data, Context context, RestCoreTask.ResultCallback<String> callback)
            throws InterruptedException, ExecutionException {
        RestUploadTask task = new RestUploadTask(messenger, context, data);
        task.setCallback(callback);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        task.get();
    }

    /**
     * Channels are handled in registry order. The local, CMIS, REST and log paths block until
     * their requests finish. Drive saves and interactive logins complete later, after this method
     * may have returned.
     */
    public void uploadAll(final String urlType) {
        for (final ChannelRegistry.Channel channel : ChannelRegistry.listChannels(context)) {
            if (channel.getType().equals(ChannelRegistry.ChannelType.LOCAL)) {
                uploadLocal(channel, context, preferences);
            } else if (channel.getType().equals(ChannelRegistry.ChannelType.CMIS)) {
                uploadCmis(channel, context, preferences);
            } else if (channel.getType().equals(ChannelRegistry.ChannelType.REST)) {
                uploadRest(channel, context, preferences, urlType);
            } else if (channel.getType().equals(ChannelRegistry.ChannelType.GOOGLEDRIVE)) {
                logger.debug("Google Drive start");
                VirtualFile item = channel.getItem();
                if (item.getChildren().size() > 0) {
                    sendMessage(messenger, R.id.action_upload, "", "", 0, 0, item.getName(), item.getSize(), "");
                } else {
                    // An empty Drive folder is skipped, and channels listed after it are still
                    // processed.
                    continue;
                }
                final String googleDriveAccountName = preferences.getUploadGoogleDriveAccountName(channel.getId());
                final String directory = preferences.getUploadGoogleDriveDirectory(channel.getId());
                final String directoryID = preferences.getUploadGoogleDriveDirectoryId(channel.getId());
                logger.info("directory: " + directory);
                final LoginConfig loginData = new LoginConfig();
                loginData.setAccountName(googleDriveAccountName);
                loginData.setDirectory(directory);
                loginData.setDirectoryId(directoryID);
                loginData.setUploadPath(item.getPath());
                try {
                    // The last signed-in Google account is used if one exists. Without one,
                    // GoogleDriveLogin is created with a DriveInitCallback, which starts the same
                    // upload once the Drive service is ready.
                    GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
                    if (account != null) {
                        Drive googleDriveService2 = DriveServiceHelper.buildDrive(context, account.getAccount());
                        DriveServiceHelper mDriveServiceHelper2 = new DriveServiceHelper(googleDriveService2);
                        uploadToDrive(mDriveServiceHelper2, loginData);
                    } else {
                        new GoogleDriveLogin(context, loginData, new DriveInitCallback(loginData));
                    }
                } catch (Exception e) {
                    // Unlike the empty-folder case above, an exception here returns from
                    // uploadAll, so channels listed after this one are not processed.
                    return;
                }
            } else if (channel.getType().equals(ChannelRegistry.ChannelType.LOG)) {
                // The log folder is sent only when it holds files. The server base comes from
                // LicenseUtils, and the "/api/login" and "/rest/logs" paths are appended to it.
                // Caching is off and the form key is "filedata". The result is only logged: no
                // progress message is sent and no file is deleted here.
                if (channel.getItem().getChildren().size() > 0) {
                    try {
                        RestData data = new RestData();
                        String serverUrl = LicenseUtils.decryptPassword(null, context);
                        data.setLoginUrl(serverUrl + "/api/login");
                        data.setUploadUrl(serverUrl + "/rest/logs");

                        data.setAuthentication(LicenseUtils.getCredentials(context));
                        data.setCacheEnabled(false);
                        data.setUploadDirPath(channel.getItem().getPath());
                        data.setMetadata(new HashMap<>());
                        data.setFileFormKey("filedata");

                        executeRequest(data, context, new RestCoreTask.ResultCallback<String>(){
                            @Override public void onResult(Result3<String> result) {
                                logger.info("LOG send result :" + result);
                            }
                        });
                    } catch (Exception e) {
                        logger.errorWithException("Unexpected error by send LOG", e);
                    }
                }
            } else {
                logger.warn("Unknown channel type :" + channel.getType());
            }
        }
    }
    /**
     * This inner class is bound to its manager and keeps the LoginConfig built in uploadAll. When
     * sign-in finishes, the upload uses the same folder path and Drive directory id.
     */
    public class DriveInitCallback implements GoogleDriveLogin.DriveCallback {
        public LoginConfig request;

        public DriveInitCallback(LoginConfig requestItem) {
            this.request = requestItem;
        }

        @Override
        public void onDriveReady(DriveServiceHelper helper) {
            runDriveUpload(UploadManager.this, helper, request);
        }
    }
}
