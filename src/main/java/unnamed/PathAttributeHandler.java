/*
 * Handles the cookie path attribute. parse stores the path with "/" as the default, and match
 * accepts a request whose origin path equals the cookie's path or lies beneath it, as decided by
 * matchesPath. validate accepts every cookie.
 */
package unnamed;

import org.apache.http.cookie.CookieOrigin;
import org.apache.http.util.Args;
import org.apache.http.util.TextUtils;

public class PathAttributeHandler implements CookieAttributeHandler {

    public static boolean matchesPath(String path, String pattern) {
        String theTopMostPath;
        // Example: the pattern "/docs/" becomes "/docs", which matches "/docs" and "/docs/a" but
        // not "/docsx", since the character after the prefix must be '/'. A null pattern or "/"
        // matches any path starting with "/".
        theTopMostPath = null == pattern ? "/" : pattern;
        if (theTopMostPath.length() > 1 && theTopMostPath.endsWith("/")) {
            // Drop the trailing slash
            theTopMostPath = theTopMostPath.substring(0, theTopMostPath.length() - 1);
        }
        if (path.startsWith(theTopMostPath)) {
            if (theTopMostPath.equals("/")) {
                return true;
            } else if (path.length() == theTopMostPath.length()) {
                return true;
            } else {
                if (path.charAt(theTopMostPath.length()) == '/') return true;
            }
        }
        return false;
    }

    @Override
    public void parse(final ConfigWriter cookie, final String pathValue) {
        Args.notNull(cookie, "Cookie");
        cookie.setPath(TextUtils.isBlank(pathValue) ? "/" : pathValue);
    }

    @Override
    public void validate(final Cookie cookie, final CookieOrigin origin) throws FieldException {
    }

    @Override
    public String getAttributeName() {
        return "path";
    }

    @Override
    public boolean match(final Cookie cookie, final CookieOrigin origin) {
        Args.notNull(cookie, "Cookie");
        Args.notNull(origin, "Cookie origin");
        final String path = origin.getPath();
        return matchesPath(path, cookie.getPath());
    }

}
