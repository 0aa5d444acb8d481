/*
 * Static helpers around the JVM-wide default CookieHandler, plus a set of authorization strategies
 * for HttpURLConnection requests. The cookie helpers cast the default handler to CookieManager.
 * getCookieManager installs one when none exists, and the other helpers skip or log when there is
 * none. Basic and cookie authorization copy stored cookies, except JSESSIONID, into request
 * properties. The OIDC strategy sets a bearer header and may renew its token first.
 */
package unnamed;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.cyroria.signatus.auth.AuthCredentials;

import org.apache.commons.codec.binary.Base64;

public class RestUtils {

    public static final Logger2 LOG = new Logger2("RestUtils");

    public static Logger2 getLog() {
        return LOG;
    }

    /**
     * Adds only the cookie properties; the basic and cookie authorizations call it.
     */
    public static void addHeaders(URLConnection connection) {
        addCookieHeaders(connection);
    }


    //copies the stored cookies for the connection URL, except JSESSIONID, into request properties
    public static void addCookieHeaders(URLConnection connection) {
        try {
            getLog().debug("addHeaders start");
            // Any failure lands in the catch and is only logged, so the connection goes out
            // without cookies. This includes a default handler that is not a CookieManager or a
            // URL that is not a valid URI.
            final CookieManager cm = (CookieManager) CookieHandler.getDefault();
            if (cm != null) {
                final List<HttpCookie> cookieList = cm.getCookieStore().get(connection.getURL().toURI());
                getLog().debug("Cookies :" + cookieList.size());
                for (final HttpCookie cookie : cookieList) {
                    // Every cookie except JSESSIONID becomes a request property named after the
                    // cookie; e.g. a stored cookie lang=en adds the property lang with the value
                    // en.
                    if (!"JSESSIONID".equals(cookie.getName())) {
                        LOG.debug("Add header. Name :" + cookie.getName());
                        connection.addRequestProperty(cookie.getName(), cookie.getValue());
                    }
                }
            } else {
                getLog().info("Cookie manager is null");
            }
            getLog().debug("addHeaders done");
        } catch (Exception ex) {
            LOG.errorWithException("Error add headers", ex);
        }
    }

    public static CookieManager getCookieManager() {
        CookieManager cm;
        // The first call installs a new manager as the process-wide default, and later calls
        // return that same one.
        if (CookieHandler.getDefault() == null) {
            cm = new CookieManager();
            CookieHandler.setDefault(cm);
        } else {
            cm = (CookieManager) CookieHandler.getDefault();
        }
        return cm;
    }

    public static boolean hasCookiesFor(URL url) {
        LOG.debug("is cookie for: URL " + url);
        boolean result = false;
        try {
            // No default handler, an empty or null list, or any exception all give false.
            if (CookieHandler.getDefault() != null) {
                final URI uri = url.toURI();
                final CookieManager cm = (CookieManager) CookieHandler.getDefault();
                final List<HttpCookie> cookieList = cm.getCookieStore().get(uri);
                if (cookieList != null && cookieList.size() > 0) {
                    result = true;
                }
            }
        } catch (Exception ex) {
            LOG.errorWithException("Error find cookies", ex);
        }
        return result;
    }

    public static void logCookies() {
        getLog().debug("Start log cookies: {}");
        final CookieHandler cookieHandler = CookieHandler.getDefault();
        String result;
        // Any handler that is not a CookieManager, including null, is logged as unknown.
        if (cookieHandler instanceof CookieManager) {
            final CookieStore cookieStore = ((CookieManager) cookieHandler).getCookieStore();
            if (cookieStore == null) {
                result = "CookieStore is null";
            } else {
                final List<URI> cookieUriList = cookieStore.getURIs();
                if (cookieUriList != null) {
                    result = "Cookie URIs from CookieManager: " + cookieUriList;
                } else {
                    result = "Cookie URIs == null";
                }
                getLog().debug(result);
                // The URI line is logged first because result is overwritten with the cookie list,
                // which is logged at the end.
                result = "Cookie from CookieManager: " + cookieStore.getCookies();
            }
        } else {
            result = "Unknown CookieHandler " + cookieHandler;
        }
        getLog().debug(result);
    }

    public static void logResponseHeaders(HttpURLConnection conn) {
        try {
            // HttpURLConnection reports the status line under a null key, which is logged as null.
            // Errors are logged without the exception.
            Map<String, List<String>> hdrs = conn.getHeaderFields();
            for (String hdr : hdrs.keySet()) {
                LOG.debug("Response Header:" + hdr + ":" + hdrs.get(hdr));
            }
        } catch (Exception ex) {
            getLog().error("Error log response headers");
        }
    }

    public static void removeAllCookies() {
        getLog().debug("Remove all cookies  start");
        // Does nothing but log when no default handler exists; removeAll reports whether the store
        // changed.
        if (CookieHandler.getDefault() != null) {
            final CookieManager cookieManager = (CookieManager) CookieHandler.getDefault();
            getLog().debug("Remove all cookies success :" + cookieManager.getCookieStore().removeAll());
        }
        getLog().debug("Remove all cookies  done");
    }

    public static void removeCookies(URL url) {
        LOG.debug("Remove cookies  start: URL " + url);
        try {
            if (CookieHandler.getDefault() != null) {
                final URI uri = url.toURI();
                final CookieManager cm = (CookieManager) CookieHandler.getDefault();
                final List<HttpCookie> cookieList = cm.getCookieStore().get(uri);

                // Each cookie the store returns for the URI is removed under that same URI, and
                // each result is logged. A malformed URL is caught and logged.
                for (final HttpCookie cookie : cookieList) {
                    final String name = cookie.getName();
                    final boolean res = cm.getCookieStore().remove(uri, cookie);
                    LOG.debug("Remove cookie. Name :" + name + ", success :" + res);
                }

            }
            getLog().debug("Remove cookies done");
        } catch (Exception ex) {
            getLog().errorWithException("Error remove cookies", ex);
        }
    }

    /**
     * Strategy that sets authorization on a connection; clear discards the credentials it holds.
     */
    public interface Authorization {
        void clear();

        void apply(HttpURLConnection conn);
    }


    public static class BasicAuthorization implements Authorization {

        public String username;
        public char[] password;

        public BasicAuthorization(AuthCredentials.BasicCredentials credentials) {
            this.username = credentials.getUsername();
            this.password = credentials.getPassword();
        }

        @Override
        public void clear() {
            // Only the references are dropped, and the array contents are left as they were. Later
            // apply calls skip the header.
            username = null;
            password = null;
        }

        @Override
        public void apply(HttpURLConnection conn) {
            // After clear, or with missing credentials, no header is set and no cookies are added.
            if (username == null || password == null) {
                getLog().debug("Username or password is null. Skip basic authorization");
                return;
            }

            //add cookies if we have them to reuse the same session
            RestUtils.addHeaders(conn);
            // The pair is encoded with the platform default charset; e.g. user and pw give user:pw
            // and the header Basic dXNlcjpwdw==.
            final String base64up = username + ":" + new String(password);
            try {
                final String enc = new String(new Base64().encode(base64up.getBytes()));
                conn.setRequestProperty("Authorization", "Basic " + new String(enc));
                getLog().info("Using basic authorization");
            } catch (Exception ex) {
                getLog().errorWithException("Error set authorization header", ex);
            }
        }
    }

    /**
     * Leaves connections untouched, and clear has nothing to drop.
     */
    public static class NoAuthorization implements Authorization {
        @Override
        public void clear() {
        }

        @Override
        public void apply(HttpURLConnection conn) {
        }
    }

    public static class CookieAuthorization implements Authorization {

        /**
         * The credentials are not kept; apply only copies the stored cookies.
         */
        public CookieAuthorization(AuthCredentials.CookieCredentials credentials) {
        }

        @Override
        public void clear() {
        }

        @Override
        public void apply(HttpURLConnection conn) {
            //add cookies if we have them to reuse the same session
            RestUtils.addHeaders(conn);
        }
    }

    /**
     * Sends the session's access token as a bearer token; an expired one is first renewed with the
     * session's refresh token.
     */
    public static class OidcAuthInterceptor implements Authorization {

        public TokenSession session;

        public OidcAuthInterceptor(TokenSession session) {
            this.session = session;
        }

        @Override
        public void clear() {
            // After this, apply sets no header and starts no token request.
            session = null;
        }

        @Override
        public void apply(HttpURLConnection conn) {
            // The token request runs through runSync on the calling thread. It runs only when a
            // session exists, its access token is not valid and a refresh token is present.
            if (session != null && !session.isAccessTokenValid() && session.getRefreshToken() != null) {
                new TokenRequestTask(session, null, null).runSync();
            }
            // The token is sent whenever it is non-null, even if the request did not make it
            // valid.
            if (session == null || session.getAccessToken() == null) {
                getLog().debug("No access token. Skip bearer authorization");
                return;
            }
            conn.setRequestProperty("Authorization", "Bearer " + session.getAccessToken());
            getLog().info("Using bearer authorization");
        }
    }
}
