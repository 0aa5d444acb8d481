/*
 * Performs HTTP GET requests and a cookie-based login over HttpURLConnection, and reports outcomes
 * as Result3 values. get does the shared work: it resolves timeouts, refuses plain http unless
 * allowed, lets an authorization strategy decorate the connection, then returns the body on 200 or
 * the error body with the status otherwise. The getWith variants only pick the strategy. login
 * follows the same path, but it removes stored cookies for the URL first and turns the cookies
 * present after a 200 into credentials. Exceptions map to the codes 601 for a timeout, 602 for a
 * refused connection, 651 for an unknown host (login only) and 600 for anything else.
 */
package unnamed;

import com.cyroria.signatus.auth.AuthCredentials;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.Authenticator;
import java.net.ConnectException;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RestClient {
    public static final Logger LOG = LoggerFactory.getLogger("RestGET");

    /**
     * A timeout of -1 takes the configured GET default, 0 leaves the connection's own setting
     * untouched, and any other value is set as given. The authorization is applied before the
     * response code is read and is cleared in finally on every return path.
     */
    public static Result3<ResponseBuffer> get(String url, int connectTimeout, int readTimeout, RestUtils.Authorization authorization, boolean https) {
        HttpURLConnection connection = null;
        try {
            if (connectTimeout == -1) {
                connectTimeout = Config.getConnectTimeoutGet();
            }
            if (readTimeout == -1) {
                readTimeout = Config.getReadTimeoutGet();
            }

            LOG.info("Start GET request.\nUrl: {}\nConnection Timeout: {}\nRead Timeout: {}", url, connectTimeout, readTimeout);
            // The check below tests only for "http", so with https false a plain http URL is
            // refused while https URLs still pass; a malformed URL ends in the generic catch with
            // code 600.
            URL urlObj = new URL(url);
            // Plain HTTP is rejected unless the caller explicitly allows it
            if (!https && "http".equals(urlObj.getProtocol())) {
                LOG.warn("Only SSL connection allowed");
                return Result3.error(ErrorCode.NOT_ALLOWED, "Only SSL connection allowed");
            }

            // The cookie manager returned here is not used, unlike in login, which keeps it to
            // read cookies after a 200.
            RestUtils.getCookieManager();
            RestUtils.logCookies();

            connection = (HttpURLConnection) urlObj.openConnection();
            if (readTimeout != 0) {
                connection.setReadTimeout(readTimeout);
            }
            if (connectTimeout != 0) {
                connection.setConnectTimeout(connectTimeout);
            }

            // Applied before getResponseCode, which is the call that actually sends the request,
            // so anything set here goes out with it.
            authorization.apply(connection);

            int responseCode = connection.getResponseCode();
            String responseMessage = connection.getResponseMessage();
            LOG.info("Response code: {}, message: {}", responseCode, responseMessage);

            RestUtils.logResponseHeaders(connection);

            ResponseBuffer responseBody = new ResponseBuffer();

            // Only 200 counts as success; any other code, including other 2xx codes, takes the
            // error path and reads the error stream.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = new BufferedInputStream(connection.getInputStream());
                long startTime = System.currentTimeMillis();
                LOG.debug("Start download...");
                StreamUtils.copy(inputStream, responseBody);
                inputStream.close();
                LOG.debug("Download done. Time: {}", System.currentTimeMillis() - startTime);
                return Result3.success(responseBody);
            } else {
                LOG.error("GET request failed, HTTP response code {} - {}", responseCode, responseMessage);
                // Reading the error body is best effort: a missing or unreadable error stream is
                // only logged, and the failure is still returned with whatever was copied.
                try {
                    InputStream errorStream = new BufferedInputStream(connection.getErrorStream());
                    StreamUtils.copy(errorStream, responseBody);
                    errorStream.close();
                    LOG.error("GET error body: {}", responseBody.asString("UTF-8"));
                } catch (Exception e) {
                    LOG.error("Get error stream failed", e);
                }
                return Result3.failure(responseMessage, responseCode, responseBody);
            }
        } catch (SocketTimeoutException e) {
            LOG.error("REST GET failed - SocketTimeoutException", e);
            // 601 and 602 are not HTTP statuses; they set timeouts and refused connections apart
            // from real response codes.
            return Result3.failure("SocketTimeoutException", 601, null);
        } catch (ConnectException e) {
            LOG.error("REST GET failed - ConnectException", e);
            return Result3.failure("ConnectException", 602, null);
        } catch (Exception e) {
            LOG.error("REST GET failed - Unexpected exception", e);
            // Prefixing with "" turns a null exception message into the string "null" instead of
            // passing null on.
            return Result3.failure("" + e.getMessage(), 600, null);
        } finally {
            // Runs on every path; on the early http rejection no connection has been opened yet,
            // so the disconnect is skipped.
            if (connection != null) {
                connection.disconnect();
            }
            authorization.clear();
        }
    }

    /**
     * Passes the configured defaults directly with no credentials, which has the same effect as
     * passing -1 for both timeouts.
     */
    public static Result3<ResponseBuffer> getWithDefaults(String url, boolean https) {
        return get(url, Config.getConnectTimeoutGet(), Config.getReadTimeoutGet(), new RestUtils.NoAuthorization(), https);
    }

    /**
     * Each of these variants differs from get only in the authorization strategy it builds from
     * its argument.
     */
    public static Result3<ResponseBuffer> getWithCredentials(String url, AuthCredentials.CookieCredentials credentials, int connectTimeout, int readTimeout, boolean https) {
        return get(url, connectTimeout, readTimeout, new RestUtils.CookieAuthorization(credentials), https);
    }

    public static Result3<ResponseBuffer> getWithHandler(String url, TokenSession session, int connectTimeout, int readTimeout, boolean https) {
        return get(url, connectTimeout, readTimeout, new RestUtils.OidcAuthInterceptor(session), https);
    }

    public static Result3<ResponseBuffer> getWithBasicAuth(String url, AuthCredentials.BasicCredentials credentials, int connectTimeout, int readTimeout, boolean https) {
        return get(url, connectTimeout, readTimeout, new RestUtils.BasicAuthorization(credentials), https);
    }

    /**
     * Sends basic credentials and succeeds only on 200 with at least one stored cookie for the
     * URL, returned as CookieCredentials. Unlike get, failures carry no body.
     */
    public static Result3<AuthCredentials> login(String url, String username, char[] password, int connectTimeout, int readTimeout, boolean https) {
        HttpURLConnection connection = null;
        try {
            if (connectTimeout == -1) {
                connectTimeout = Config.getConnectTimeoutGet();
            }
            if (readTimeout == -1) {
                readTimeout = Config.getReadTimeoutGet();
            }

            LOG.info("Start login.\nUrl: {} \nConnection Timeout: {}\nRead Timeout: {}", url, connectTimeout, readTimeout);
            URL urlObj = new URL(url);
            // Plain HTTP is rejected unless the caller explicitly allows it
            if (!https && "http".equals(urlObj.getProtocol())) {
                LOG.warn("Only SSL connection allowed");
                return Result3.error(ErrorCode.NOT_ALLOWED, "Only SSL connection allowed");
            }

            CookieManager cookieManager = RestUtils.getCookieManager();
            // Removes stored cookies for the URL before the request, so that the cookie check
            // after a 200 looks at what this response left.
            RestUtils.removeCookies(urlObj);
            RestUtils.logCookies();

            connection = (HttpURLConnection) urlObj.openConnection();
            if (readTimeout != 0) {
                connection.setReadTimeout(readTimeout);
            }
            if (connectTimeout != 0) {
                connection.setConnectTimeout(connectTimeout);
            }

            // Unlike in get, this strategy object is not cleared afterwards; finally instead
            // resets the JVM-wide default Authenticator to null.
            new RestUtils.BasicAuthorization(
                new AuthCredentials.BasicCredentials(username, password)
            ).apply(connection);

            int responseCode = connection.getResponseCode();
            String responseMessage = connection.getResponseMessage();
            LOG.info("Response code: {}, message: {}", responseCode, responseMessage);

            RestUtils.logResponseHeaders(connection);

            if (responseCode == HttpURLConnection.HTTP_OK) {
                // CookieManager.get builds the request headers it would send to this URI, so its
                // "Cookie" entry lists stored cookies that match the URL.
                Map<String, List<String>> cookies = cookieManager.get(urlObj.toURI(), connection.getHeaderFields());
                // A map without any cookie value is reported as an invalid login with status 401.
                if (cookies.get("Cookie") == null || cookies.get("Cookie").isEmpty()) {
                    return Result3.failure(ErrorCode.INVALID_LOGIN, "Cookie length is 0", HttpURLConnection.HTTP_UNAUTHORIZED, null);
                }
                return Result3.success(new AuthCredentials.CookieCredentials(cookies));
            } else {
                LOG.error("GET request failed, HTTP response code {} - {}", responseCode, responseMessage);
                ResponseBuffer responseBody = new ResponseBuffer();
                try {
                    InputStream errorStream = new BufferedInputStream(connection.getErrorStream());
                    StreamUtils.copy(errorStream, responseBody);
                    errorStream.close();
                    String errorBody = responseBody.asString("UTF-8");
                    LOG.error("GET error body: {}", errorBody);
                    // A non-empty error body replaces the HTTP response message
                    if (StringUtils.isNotEmpty(errorBody)) {
                        // The prefix checks only choose which debug line is logged; any body that
                        // matches none of the first four prefixes is logged as
                        // BadCredentialsException.
                        if (errorBody.startsWith("CredentialsExpiredException")) {
                            LOG.debug("CredentialsExpiredException");
                        } else if (errorBody.startsWith("DisabledException")) {
                            LOG.debug("DisabledException");
                        } else if (errorBody.startsWith("AccountExpiredException")) {
                            LOG.debug("AccountExpiredException");
                        } else {
                            LOG.debug(errorBody.startsWith("LockedException") ? "LockedException" : "BadCredentialsException");
                        }
                        responseMessage = errorBody;
                    }
                } catch (Exception e) {
                    LOG.error("Get error stream failed", e);
                }
                // No body is attached here; for example, a 401 with the body "LockedException:
                // ..." returns that text as the message together with 401.
                return Result3.failure(responseMessage, responseCode, null);
            }
        } catch (SocketTimeoutException e) {
            LOG.error("Login failed - SocketTimeoutException", e);
            return Result3.failure("SocketTimeoutException", 601, null);
        } catch (ConnectException e) {
            LOG.error("lOGIN failed - ConnectException", e);
            return Result3.failure("ConnectException", 602, null);
        } catch (UnknownHostException e) {
            LOG.error("Login failed - UnknownHostException", e);
            // Only login reports 651; in get an unknown host falls through to the generic 600.
            return Result3.failure("UnknownHostException", 651, null);
        } catch (Exception e) {
            LOG.error("Login failed - Unexpected exception", e);
            return Result3.failure("" + e.getMessage(), 600, null);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            Authenticator.setDefault(null);
        }
    }
}
