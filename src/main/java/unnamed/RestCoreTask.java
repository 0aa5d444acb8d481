/*
 * Runs a REST request on an AsyncTask background thread after a fixed sequence of checks, then
 * gives the result to an optional callback on the UI thread. doInBackground calls validate, which
 * runs subclass preconditions, then the network and URL check, then authentication, and stops at
 * the first failure. Only when all of them pass does the subclass's executeRequest run.
 * Authentication can reuse the request's credentials, fetch new ones through fetchAuthentication
 * and keep them in AuthHolder, or post an AUTH_REQUIRED message to the reply messenger. A progress
 * dialog is shown in onPreExecute, updated in onProgressUpdate and dismissed on completion or
 * cancellation.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;

import com.cyroria.signatus.auth.AuthCredentials;
import com.cyroria.signatus.auth.AuthCredentials.BasicCredentials;
import com.cyroria.signatus.auth.AuthCredentials.CookieCredentials;
import com.cyroria.signatus.auth.AuthHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Executes a REST request in the background, authenticating before the request is executed.
 */
public abstract class RestCoreTask<T> extends AsyncTask<Integer, Integer, Result3<T>> {

    public static final Logger2 LOG = new Logger2("RestCoreTask");
    public final Messenger replyMessenger;
    public final RestData request;
    public final Context context;
    /**
     * Created in onPreExecute only when the request asks for progress, and null otherwise, so
     * every use checks for null first.
     */
    public ProgressDialog progressDialog;
    /**
     * Optional. When it is null, onPostExecute delivers the result to no one.
     */
    public ResultCallback<T> callback;

    /**
     * @param replyMessenger for sending messages to caller
     * @param context        used for UI access
     * @param request        the task data
     */
    public RestCoreTask(Messenger replyMessenger, Context context, RestData request) {
        this.replyMessenger = replyMessenger;
        this.context = context;
        this.request = request;
    }

    /**
     * authenticate consults this only for cookie credentials that hold at least one cookie.
     * Returning true skips fetching credentials.
     */
    public abstract boolean isPreAuthorized(RestData request);

    /**
     * This is the first check validate runs, so a failure here returns before the network is
     * checked.
     */
    public abstract Result3<Boolean> checkPreconditions(RestData request);

    /**
     * Logs only the credential class name, never its contents, for example
     * "Authentication:BasicCredentials" or "Authentication:null".
     */
    public final String describeAuth(AuthCredentials authentication) {
        return "Authentication:" + (authentication != null ? authentication.getClass().getSimpleName() : "null");
    }

    /**
     * validate request and fill auth
     */
    public Result3<Boolean> validate(RestData request, Messenger replyMessenger) {
        // The order is preconditions, then network, then authentication. An invalid request or an
        // offline device therefore never triggers a credential fetch or an AUTH_REQUIRED message.
        Result3<Boolean> rp = checkPreconditions(request);
        if (!rp.isSuccess()) {
            return rp;
        }

        rp = checkNetwork(request);
        if (!rp.isSuccess()) {
            return rp;
        }

        rp = authenticate(request, replyMessenger);
        if (!rp.isSuccess()) {
            return rp;
        }
        return Result3.success(true);
    }

    /**
     * Tests cases in order. Valid existing credentials pass. Missing or incomplete credentials
     * pass unless forceAuthentication is set, in which case AUTH_REQUIRED is posted without the
     * request and a 401 failure is returned. Cookie credentials with cookies pass when the
     * subclass reports them pre-authorized. Otherwise fetchAuthentication supplies new
     * credentials.
     */
    public final Result3<Boolean> authenticate(RestData request, Messenger replyMessenger) {
        if (request.getAuthentication() != null && request.getAuthentication().isValid()) {
            return Result3.success(true);
        }

        if (needsAuthentication(request)) {
            if (request.isForceAuthentication()) {
                sendAuthRequired(replyMessenger, false, null);
                return Result3.failure(ErrorCode.AUTHENTICATION_REQUIRED, 401);
            } else {
                LOG.info("AuthNot Required forceAuthentication is false.");
                return Result3.success(true);
            }
        }

        if (hasCustomHeaders(request) && isPreAuthorized(request)) {
            return Result3.success(true);
        }

        if (needsAuthentication(request)) {
            sendAuthRequired(replyMessenger, true, request);
            return Result3.failure(ErrorCode.AUTHENTICATION_REQUIRED, 401);
        }

        // Reached with credentials that are present and complete but not valid. Examples are basic
        // credentials with a non-empty username and password whose isValid returns false, or
        // cookie credentials that were not pre-authorized.
        Result3<AuthCredentials> rp = fetchAuthentication(request);
        if (!rp.isSuccess()) {
            // A failed fetch posts AUTH_REQUIRED with the request attached and the error flag
            // true, then returns the fetch's error.
            sendAuthRequired(replyMessenger, true, request);
            return Result3.fromError(rp);
        }

        final AuthCredentials newAuth = rp.getValue();
        LOG.info("Updating auth to " + (newAuth != null ? newAuth.getClass().getName() : null));
        // Replaces the request's credentials, so later steps that read request.getAuthentication
        // see the fetched ones.
        request.setAuthentication(newAuth);

        // Storing in AuthHolder depends on the request's cache flag. With caching off, the
        // credentials live only on this request.
        if (request.isCacheEnabled()) {
            AuthHolder.getInstance().remember(newAuth);
            LOG.info("Updating holder authentication to " + (newAuth != null ? newAuth.getClass().getName() : null));
        }

        return Result3.success(true);
    }

    /**
     * Check device network and url
     */
    public final Result3<Boolean> checkNetwork(RestData request) {
        // No network gives status 650 with a localized message. A disallowed list URL gives 503,
        // with false passed as an extra argument.
        if (!isNetworkAvailable()) {
            LOG.warn("No active network available");
            return Result3.failure(ErrorCode.ERROR, getContext().getString(StringRes.no_network), 650);
        }

        if (!isUrlAllowed(request.getListUrl())) {
            return Result3.failure(ErrorCode.ERROR, getContext().getString(StringRes.url_not_allowed), 503, false);
        }

        return Result3.success(true);
    }

    /**
     * The base policy allows every URL. Subclasses can override this to reject request.getListUrl
     * during checkNetwork.
     */
    public boolean isUrlAllowed(String url) {
        return true;
    }

    @Override
    public Result3<T> doInBackground(Integer... params) {
        // Any validation failure stops before executeRequest. fromError carries the Boolean
        // failure over as this task's result type.
        Result3<Boolean> rp = validate(request, replyMessenger);
        if (!rp.isSuccess()) {
            return Result3.fromError(rp);
        }
        return executeRequest(request, replyMessenger);
    }

    /**
     * Download file with request authentication
     *
     * @param url                Url to download file
     * @param authentication     for authorisation request
     * @param connectionTimeout  used when connecting
     * @param readTimeout        used when reading
     * @param useResponseHandler passed on to the download call
     * @return ResponseBuffer
     */
    public Result3<ResponseBuffer> download(String url, AuthCredentials authentication, int connectionTimeout,
                                            int readTimeout, boolean useResponseHandler) {
        LOG.info("REST download start." + "\n" + "Url:" + StringUtils.sanitizeUrl(url) + "\n"
                + describeAuth(authentication));
        Result3<ResponseBuffer> rp;
        // Chooses the client call by credential type. Any other type, including null, falls back
        // to getWithDefaults, which receives neither timeout.
        if (authentication instanceof BasicCredentials) {
            rp = RestClient.getWithBasicAuth(url, (BasicCredentials) authentication, connectionTimeout, readTimeout,
                    useResponseHandler);
        } else if (authentication instanceof CookieCredentials) {
            rp = RestClient.getWithCredentials(url, (CookieCredentials) authentication, connectionTimeout, readTimeout,
                    useResponseHandler);
        } else if (authentication instanceof TokenSession) {
            rp = RestClient.getWithHandler(url, (TokenSession) authentication, connectionTimeout, readTimeout,
                    useResponseHandler);
        } else {
            rp = RestClient.getWithDefaults(url, useResponseHandler);
        }
        LOG.info("REST download done." + "\n" + rp);
        return rp;
    }

    public abstract String getCallbackName();

    public Context getContext() {
        return context;
    }

    /**
     * Requires a non-null item list. onPreExecute calls this only after hasMultipleItems has
     * confirmed the list holds more than one item.
     */
    public int getTotalCount() {
        return request.getItems().size();
    }

    /**
     * call login service
     */
    public Result3<AuthCredentials> login(RestData request) {
        LOG.info("Login GET start." + "\n" + "Url:" + StringUtils.sanitizeUrl(request.getLoginUrl()) + "\n"
                + describeAuth(request.getAuthentication()));

        // Only basic credentials can log in. Any other type, or null, yields an
        // INVALID_CREDENTIALS failure with status 401 that names the class.
        AuthCredentials authentication = request.getAuthentication();
        if (authentication instanceof BasicCredentials) {
            BasicCredentials unpw = (BasicCredentials) authentication;
            return RestClient.login(request.getLoginUrl(), unpw.getUsername(), unpw.getPassword(),
                    request.getConnectionTimeout(), request.getReadTimeout(), request.isVerifySsl());
        }
        return Result3.failure(ErrorCode.INVALID_CREDENTIALS,
                "Invalid authentication type:" + (authentication == null ? "null" : authentication.getClass()),
                401, null);
    }

    /**
     * A null file maps to an empty string, so the post calls in upload always receive a non-null
     * path.
     */
    public final String getFilePath(VirtualFile file) {
        if (file == null) {
            return "";
        }
        return file.getPath();
    }

    /**
     * @return true when the request holds more than one item
     */
    public boolean hasMultipleItems() {
        // For example, two items give a horizontal bar with max 2, while one item or a null list
        // gives the plain please-wait message.
        return request.getItems() != null && request.getItems().size() > 1;
    }

    /**
     * Any active network counts as available without checking whether it is connected. Only when
     * none is active is the VPN network looked up, and then its connected state decides.
     */
    public final boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated as offline.
        if (connectivityManager == null) {
            LOG.info("Connectivity manager is null");
            return false;
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        LOG.info("NetworkInfo :" + activeNetworkInfo);

        if (activeNetworkInfo == null) {
            final NetworkInfo vpnInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_VPN);
            LOG.debug("NetworkInfo VPN :" + vpnInfo);
            if (vpnInfo == null) {
                return false;
            }
            return vpnInfo.isConnected();
        }
        return true;
    }

    public abstract Result3<AuthCredentials> fetchAuthentication(RestData request);

    /**
     * Is called on UI thread when {@link #cancel cancel} is called
     */
    @Override
    public void onCancelled() {
        super.onCancelled();
        try {
            // Dialog errors are swallowed so that a failing dialog cannot interrupt cancellation
            // handling.
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
        } catch (Throwable e) {
            // ignored
        }
    }

    /**
     * Shows the progress dialog when requested.
     */
    @Override
    public void onPreExecute() {
        super.onPreExecute();
        try {
            if (request.isShowProgress()) {
                // Skips creating a second dialog while one is already showing.
                if (this.progressDialog == null || !this.progressDialog.isShowing()) {
                    this.progressDialog = new ProgressDialog(getContext());
                    UiUtils.hideDialogNavigationBar(this.progressDialog);

                    if (hasMultipleItems()) {
                        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

                        this.progressDialog.setMax(getTotalCount());
                        this.progressDialog.setMessage(getContext().getString(StringRes.processing_items));

                        // Without retry, a null number format hides the "x/y" counter and leaves
                        // the percentage.
                        if (!request.isRetryOnFailure()) {
                            this.progressDialog.setProgressNumberFormat(null);
                        }
                    } else {
                        this.progressDialog.setMessage(getContext().getString(StringRes.please_wait));
                    }

                    this.progressDialog.show();
                }
            }
        } catch (Throwable e) {
            // ignored
        }
    }

    public final boolean hasCustomHeaders(RestData request) {
        AuthCredentials authentication = request.getAuthentication();
        // True only for cookie credentials whose cookie map has at least one entry. Every other
        // type, and a null or empty map, gives false.
        if (authentication instanceof CookieCredentials) {
            final Map<String, List<String>> headers = ((CookieCredentials) authentication).getCookies();
            if (headers != null && headers.size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stops progress dialog and passes the result to the callback
     */
    @Override
    public void onPostExecute(Result3<T> rp) {
        super.onPostExecute(rp);
        try {
            // The dialog is dismissed before the callback runs, and a failure while dismissing
            // does not keep the callback from getting the result.
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
        } catch (Throwable e) {
            // ignored
        }

        if (callback != null) {
            callback.onResult(rp);
        }
    }

    /**
     * Change display progress bar value
     */
    @Override
    public void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        try {
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                // Only the first value is used, as the current progress against the max set from
                // getTotalCount.
                this.progressDialog.setProgress(values[0]);
            }
        } catch (Throwable e) {
            // ignored
        }
    }

    /**
     * Execute action in current thread, must be called in background
     */
    public abstract Result3<T> executeRequest(RestData request, Messenger replyMessenger);

    /**
     * Just run synchronized inside task, don't start in new thread
     *
     * @return Result3
     */
    public Result3<T> runSync() {
        // Runs validation and the request on the calling thread. onPreExecute and onPostExecute
        // are not invoked, so no dialog is shown and the callback is skipped; the result is
        // returned directly. doInBackground never reads the argument 1.
        return doInBackground(1);
    }

    public void sendAuthRequired(Messenger replyTo, boolean withCredentialsBefore, RestData request) {
        // The task itself becomes the message's obj. The AUTHENTICATION_ERROR flag is false only
        // on the forced-authentication path, which also sends a null REST_DATA.
        Message msg = Message.obtain(null, MessageIds.AUTH_REQUIRED, this);
        Bundle params = new Bundle();
        params.putString("CALLBACK_METHOD_NAME", getCallbackName());
        params.putBoolean("AUTHENTICATION_ERROR", withCredentialsBefore);
        params.putParcelable("REST_DATA", request);
        msg.setData(params);
        // Exceptions from sending, including a null messenger, are logged and not rethrown, so
        // authenticate still returns its 401 failure.
        try {
            replyTo.send(msg);
        } catch (Exception e) {
            LOG.warn("Send authentication required message failed" + e.getMessage());
        }
    }

    /**
     * Send progressbar update request with messenger
     *
     * @param replyTo      messenger of the caller
     * @param msgId        message id
     * @param channelName  progress bar channel name
     * @param count        total length of progressbar
     * @param message      optional message text
     */
    public void sendMessage(Messenger replyTo, int msgId, String channelName, long count, String message) {
        Message msg = Message.obtain(null, msgId, this);
        Bundle params = new Bundle();
        params.putString("CALLBACK_METHOD_NAME", getCallbackName());
        params.putString("channelName", channelName);
        // The count is narrowed to int under the key "cout". A value of 2^31 wraps to -2147483648.
        params.putInt("cout", (int) count);
        if (StringUtils.isNotEmpty(message)) {
            params.putString("message", message);
        }
        msg.setData(params);
        try {
            replyTo.send(msg);
        } catch (Exception e) {
            LOG.error("send message failed, " + e.getMessage());
        }
    }

    public void setCallback(ResultCallback<T> callback) {
        this.callback = callback;
    }

    /**
     * Upload file via REST service with authentication
     *
     * @param url                Url to upload
     * @param authentication     for the call
     * @param file               local file to upload
     * @param fileFormKey        form key of the uploaded file
     * @param contentType        of the uploaded file
     * @param metaData           additional metadata sent with the file
     * @param connectionTimeout  used when connecting
     * @param readTimeout        used when reading
     * @param useResponseHandler passed on to the upload call
     * @return Result of the upload
     */
    public Result3<String> upload(String url, AuthCredentials authentication, VirtualFile file, String fileFormKey,
                                  String contentType, HashMap<String, String> metaData, int connectionTimeout,
                                  int readTimeout, boolean useResponseHandler) {
        LOG.info("REST Upload start." + "\n" + "Url:" + StringUtils.sanitizeUrl(url) + "\n"
                + describeAuth(authentication) + "\n" + "File:" + file + "\n" + "File Key:" + fileFormKey + "\n"
                + "Content Type:" + contentType + "\n" + "Metadata:" + metaData);
        // Any exception from the post calls becomes an UNEXPECTED_ERROR failure carrying the
        // exception message. It is logged with the file path when a file was given.
        try {
            Result3<String> rp;
            if (authentication instanceof BasicCredentials) {
                rp = RestPost.postWithCallback(url, fileFormKey, getFilePath(file), contentType,
                        (BasicCredentials) authentication, metaData, connectionTimeout, readTimeout,
                        useResponseHandler);
            } else if (authentication instanceof CookieCredentials) {
                rp = RestPost.postWithAuth(url, fileFormKey, getFilePath(file), contentType,
                        (CookieCredentials) authentication, metaData, connectionTimeout, readTimeout,
                        useResponseHandler);
            } else if (authentication instanceof TokenSession) {
                rp = RestPost.postWithHandler(url, fileFormKey, getFilePath(file), contentType,
                        (TokenSession) authentication, metaData, connectionTimeout, readTimeout, useResponseHandler);
            } else {
                // With unrecognized or null credentials, postPdf is called with neither the
                // content type nor the timeouts.
                rp = RestPost.postPdf(url, fileFormKey, getFilePath(file), metaData, useResponseHandler);
            }
            LOG.info("REST upload done." + "\n" + rp);
            return rp;
        } catch (Exception e) {
            if (file != null) {
                LOG.errorWithException("Upload failed.File :" + file.getPath(), e);
            } else {
                LOG.errorWithException("Upload failed: " + e.getMessage(), e);
            }
            return Result3.failure(ErrorCode.UNEXPECTED_ERROR, e.getMessage());
        }
    }

    /**
     * @deprecated use {@link #upload} instead
     */
    @Deprecated
    public Result3<String> uploadLegacy(String url, AuthCredentials authentication, VirtualFile file,
                                        String fileFormKey, String contentType, HashMap<String, String> metaData,
                                        boolean useResponseHandler) {
        // Reads the post timeouts from Config, then delegates to upload.
        int connectionTimeout = Config.getConnectTimeoutPost();
        int readTimeout = Config.getReadTimeoutPost();
        return upload(url, authentication, file, fileFormKey, contentType, metaData, connectionTimeout, readTimeout,
                useResponseHandler);
    }

    /**
     * True when credentials are missing, or are basic credentials whose username or password
     * StringUtils.isEmpty reports as empty. Any other non-null type counts as complete even when
     * it is not valid.
     */
    public final boolean needsAuthentication(RestData request) {
        AuthCredentials authentication = request.getAuthentication();
        if (authentication == null) {
            return true;
        }

        if (authentication instanceof BasicCredentials) {
            BasicCredentials unpw = (BasicCredentials) authentication;
            String username = unpw.getUsername();
            char[] password = unpw.getPassword();
            return StringUtils.isEmpty(username) || StringUtils.isEmpty(password);
        }

        return false;
    }

    /**
     * Receives the task's result through onPostExecute. runSync bypasses it.
     */
    public interface ResultCallback<T> {
        void onResult(Result3<T> result);
    }

}
