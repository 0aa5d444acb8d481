/*
 * Request interceptor that adds target-host authentication before the server asks for it. It does
 * nothing for CONNECT requests, for requests that already carry an Authorization header, or when
 * the context has no AuthState under "http.auth.target-scope". Otherwise it hands off to
 * preemptAuth.
 */
package unnamed;

import org.apache.http.HttpRequest;
import org.apache.http.auth.AuthState;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.Args;

@Deprecated
public class TargetAuthPreemptiveInterceptor extends AbstractAuthInterceptor {

    @Override
    public void process(
            final HttpRequest request,
            final HttpContext context) {
        Args.notNull(request, "HTTP request");
        Args.notNull(context, "HTTP context");

        final String method = request.getRequestLine().getMethod();
        // CONNECT opens a proxy tunnel, so target credentials do not belong on it.
        if (method.equalsIgnoreCase("CONNECT")) {
            return;
        }

        // An explicit Authorization header is left as it is and is never replaced or duplicated.
        if (request.containsHeader("Authorization")) {
            return;
        }

        final AuthState authState = (AuthState) context.getAttribute("http.auth.target-scope");
        if (authState == null) {
            log.error("Target auth state not set in the context");
            return;
        }

        if (log.isDebugEnabled()) {
            log.error("Target auth state: " + authState.getState());
        }

        preemptAuth(authState, request, context);
    }
}
