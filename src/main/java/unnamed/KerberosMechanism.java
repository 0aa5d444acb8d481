/*
 * Supplies the Kerberos-specific parts of a GSSAPI-based HTTP authenticator built on
 * BaseAuthenticator: the scheme name, a null channel binding, and the mechanism OID that initToken
 * passes to the inherited initSecContext along with the server data, the target server and the
 * credentials. Both constructor flags go straight to the base class, and createAuthenticator only
 * delegates to it.
 */
package unnamed;

import org.apache.http.Header;
import org.apache.http.auth.AuthenticationException;
import org.apache.http.client.methods.HttpRequestWrapper;
import org.apache.http.protocol.HttpContext;

import org.ietf.jgss.GSSException;
import org.ietf.jgss.Oid;

/**
 * Kerberos authentication scheme based on GSSAPI.
 */
public class KerberosMechanism extends BaseAuthenticator {

    public KerberosMechanism(boolean useCanonicalHostname, boolean usePort) {
        super(useCanonicalHostname, usePort);
    }

    @Override
    public String getChannelBinding() {
        return null;
    }

    @Override
    public boolean isComplete() {
        // Reported as complete on every call.
        return true;
    }

    @Override
    public String getName() {
        return "Kerberos";
    }

    @Override
    public Header createAuthenticator(final Credentials credentials, final HttpRequestWrapper request, final HttpContext context)
            throws AuthenticationException {
        return super.createAuthenticator(credentials, request, context);
    }

    @Override
    public byte[] initToken(final byte[] serverData, final String authServer, final Credentials credentials)
            throws GSSException {
        // Kerberos v5 mechanism OID
        return initSecContext(serverData,
                new Oid("1.2.840.113554.1.2.2"),
                authServer,
                credentials);
    }

}
