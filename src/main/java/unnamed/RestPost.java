/*
 * Sends a multipart POST with an optional file part and form fields, and maps the outcome to a
 * Result3. The public variants differ only in the Authorization they build: none, OIDC token
 * session, cookie or basic credentials. All of them route through post, which applies the
 * authorization to the connection before writing the body and clears it in finally. Success
 * carries the response body and the posted file name; HTTP errors, a body marker and network
 * exceptions become failures with distinct codes.
 */
package unnamed;

import java.io.File;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;

import com.cyroria.signatus.auth.AuthCredentials;

import unnamed.RestUtils.Authorization;
import unnamed.RestUtils.BasicAuthorization;
import unnamed.RestUtils.CookieAuthorization;
import unnamed.RestUtils.NoAuthorization;
import unnamed.RestUtils.OidcAuthInterceptor;

/**
 * Helper class for posting to a REST endpoint.
 *
 */
public class RestPost {

    public static final Logger2 LOGGER = new Logger2("RestPOST");

    public static Result3<String> post(String uri, String fileParam,
                                       String fileToPost, String extraHeader,
                                       HashMap<String, String> metaData,
                                       Authorization handler,
                                       int connectTimeout, int readTimeout, boolean allowHttp) {


        HttpURLConnection connection = null;
        try {
            // A value of -1 means the configured POST timeout is used, e.g. connectTimeout -1
            // becomes Config.getConnectTimeoutPost(). The read timeout follows the same rule.
            if (connectTimeout == -1) {
                //use config value if set to -1
                connectTimeout = Config.getConnectTimeoutPost();
            }
            if (readTimeout == -1) {
                //use config value if set to -1
                readTimeout = Config.getReadTimeoutPost();
            }
            LOGGER.info("Start POST request.\nUrl:" + uri +
                    "\nConnection Timeout:" + connectTimeout + " Read Timeout:" + readTimeout + "\nMetadata:" + metaData);

            URL url = new URL(uri);

            // With allowHttp false, only a protocol of exactly "http" is refused, and this happens
            // before any connection opens.
            if (!allowHttp && "http".equals(url.getProtocol())) {
                LOGGER.warn("Only SSL connection allowed");
                return Result3.error(ErrorCode.NOT_ALLOWED, "Only SSL connection allowed");
            }

            RestUtils.logCookies();
            connection = (HttpURLConnection) url.openConnection();
            // A value of 0 skips the setter and leaves the connection's default timeout in place.
            if (readTimeout != 0) {
                connection.setReadTimeout(readTimeout);
            }
            if (connectTimeout != 0) {
                connection.setConnectTimeout(connectTimeout);
            }
            String filename = "";

            // Authorization is applied before the body is written, because HttpURLConnection
            // rejects request properties once it is connected.
            handler.apply(connection);

            MultipartWriter w = new MultipartWriter(connection, "UTF-8");
            // An empty or null fileToPost sends no file part, and filename stays "" in the success
            // result.
            if (StringUtils.isNotEmpty(fileToPost)) {
                File file = new File(fileToPost);
                filename = file.getName();
                w.addFile(fileParam, file, extraHeader);
            }
            if (metaData != null) {
                w.addFields(metaData);
            }
            // The status is read only after the multipart body has been finished.
            w.finish();
            int responseCode = connection.getResponseCode();
            String responseMessage = connection.getResponseMessage();
            LOGGER.info("Response code :" + responseCode + ",Response message :" + responseMessage);
            RestUtils.logResponseHeaders(connection);

            // Only 200 counts as success; every other code, including other 2xx codes, goes to the
            // error branch and reads the error stream.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                LOGGER.debug("POST request done.");
                String msg = readBody(connection.getInputStream());
                // A 200 response whose body contains "NonSpecificRestError" is reported as failure
                // code 409 with the body attached.
                if (StringUtils.isNotEmpty(msg) && msg.contains("NonSpecificRestError")) {
                    LOGGER.error("POST Non Specific Rest Error.");
                    return Result3.failure(responseMessage, 409, msg);
                }
                return Result3.success(msg, filename);
            } else {
                LOGGER.error("POST request failed, HTTP response code " + responseCode + " - " + responseMessage);
                // getErrorStream can return null when there is no error body; readBody then
                // returns "".
                String errorBody = readBody(connection.getErrorStream());
                LOGGER.error("POST error body :" + errorBody);
                return Result3.failure(responseMessage, responseCode, errorBody);
            }
        } catch (SocketTimeoutException e) {
            // Network failures map to failure codes 601 for a timeout, 602 for a refused
            // connection and 600 for anything else, including a malformed URI.
            LOGGER.errorWithException("REST POST failed - SocketTimeoutException", e);
            return Result3.failure("SocketTimeoutException", 601, null);
        } catch (ConnectException ex) {
            LOGGER.errorWithException("REST GET failed - ConnectException", ex);
            return Result3.failure("ConnectException", 602, null);
        } catch (Exception e) {
            LOGGER.errorWithException("REST POST failed - Unexpected exception", e);
            // A null exception message becomes the string "null" through the concatenation.
            return Result3.failure("" + e.getMessage(), 600, null);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // Runs on every return, including the early http refusal, so the handler is cleared
            // even when no connection was opened.
            handler.clear();
        }
    }

    /**
     * Return the string contents of the body for the http response.
     */
    public static String readBody(InputStream is) {
        // Returns "" for a null stream or when reading fails; a read error is logged, not thrown.
        String message = "";
        if (is != null) {
            try {
                message = StreamUtils.readString(is, "UTF-8");
                LOGGER.info("Body :" + message);
            } catch (Exception e) {
                LOGGER.errorWithException("Error get response body", e);
            }
        }
        return message;
    }

    public static Result3<String> postPdf(String url, String fileParam,
                                          String filePath, HashMap<String, String> metaData, boolean allowHttp) {
        // Uses no authorization and always the configured timeouts, passing "application/pdf" as
        // the extra header.
        return post(url, fileParam, filePath, "application/pdf", metaData, new NoAuthorization(),
                Config.getConnectTimeoutPost(), Config.getReadTimeoutPost(), allowHttp);

    }

    public static Result3<String> postWithHandler(String url, String fileParam,
                                                  String filePath, String extraHeader, TokenSession tokenSession, HashMap<String, String> metaData,
                                                  int connectTimeout, int readTimeout, boolean allowHttp) {

        // Each variant builds a fresh Authorization per call, and post clears it in its finally
        // block.
        OidcAuthInterceptor handler = new OidcAuthInterceptor(tokenSession);
        return post(url, fileParam, filePath, extraHeader, metaData, handler, connectTimeout, readTimeout, allowHttp);
    }

    public static Result3<String> postWithAuth(String url,
                                               String fileParam, String filePath, String extraHeader,
                                               AuthCredentials.CookieCredentials cookieCredentials,
                                               HashMap<String, String> metaData, int connectTimeout, int readTimeout, boolean allowHttp) {

        Authorization handler = new CookieAuthorization(cookieCredentials);
        return post(url, fileParam, filePath, extraHeader, metaData, handler, connectTimeout, readTimeout, allowHttp);

    }

    public static Result3<String> postWithCallback(String url,
                                                   String fileParam, String filePath, String extraHeader,
                                                   AuthCredentials.BasicCredentials authCredentials, HashMap<String, String> metaData, int connectTimeout, int readTimeout, boolean allowHttp) {

        return post(url, fileParam, filePath, extraHeader, metaData, new BasicAuthorization(authCredentials), connectTimeout, readTimeout, allowHttp);
    }
}
