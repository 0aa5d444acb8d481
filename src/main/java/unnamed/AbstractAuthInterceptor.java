package unnamed;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.auth.AuthScheme;
import org.apache.http.auth.AuthState;
import org.apache.http.auth.AuthenticationException;
import org.apache.http.auth.Credentials;
import org.apache.http.protocol.HttpContext;

/**
 * Base of the interceptors that add an authorization header from an auth state known in advance.
 */
public abstract class AbstractAuthInterceptor implements Interceptor {

    public final Log log = LogFactory.getLog(getClass());

    /**
     * Adds the header of the state's scheme and credentials; a state without both adds nothing, and a
     * scheme that cannot authenticate is logged.
     */
    public void preemptAuth(final AuthState authState, final HttpRequest request, final HttpContext context) {
        final AuthScheme authScheme = authState.getAuthScheme();
        final Credentials creds = authState.getCredentials();
        if (authScheme == null || creds == null) {
            return;
        }
        try {
            final Header header = authScheme.authenticate(creds, request);
            request.addHeader(header);
        } catch (final AuthenticationException ex) {
            log.error(authScheme.getSchemeName() + " authentication error: " + ex.getMessage());
        }
    }
}
