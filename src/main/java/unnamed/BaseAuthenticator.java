package unnamed;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.auth.AuthenticationException;
import org.apache.http.client.methods.HttpRequestWrapper;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HttpContext;
import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;

/**
 * Base of the GSS-API authentication schemes: the scheme's token for the target server goes out as
 * an Authorization header.
 */
public abstract class BaseAuthenticator {

    public final boolean useCanonicalHostname;
    public final boolean usePort;

    public BaseAuthenticator(final boolean useCanonicalHostname, final boolean usePort) {
        this.useCanonicalHostname = useCanonicalHostname;
        this.usePort = usePort;
    }

    public abstract String getChannelBinding();

    public abstract boolean isComplete();

    public abstract String getName();

    public abstract byte[] initToken(byte[] serverData, String authServer, Credentials credentials) throws GSSException;

    /**
     * The target host comes from the request, else from the context; the server name is its host
     * name (canonical if asked) with the port if asked.
     */
    public Header createAuthenticator(final Credentials credentials, final HttpRequestWrapper request, final HttpContext context)
            throws AuthenticationException {
        HttpHost host = request.getTarget();
        if (host == null) {
            host = HttpClientContext.adapt(context).getTargetHost();
        }
        if (host == null) {
            throw new AuthenticationException("Authentication host is not set in the execution context");
        }
        String hostname = host.getHostName();
        if (useCanonicalHostname) {
            try {
                hostname = InetAddress.getByName(hostname).getCanonicalHostName();
            } catch (final UnknownHostException ignore) {
                // the given name is kept
            }
        }
        final String authServer = usePort && host.getPort() > 0 ? hostname + ":" + host.getPort() : hostname;
        try {
            final byte[] token = initToken(null, authServer, credentials);
            return new BasicHeader("Authorization", getName() + " " + Base64.encodeBase64String(token));
        } catch (final GSSException ex) {
            throw new AuthenticationException(ex.getMessage(), ex);
        }
    }

    /**
     * Starts a GSS context for the HTTP service of the server under the given mechanism and returns
     * its first token for the server's token (none at the start).
     */
    public byte[] initSecContext(final byte[] input, final Oid oid, final String authServer, final Credentials credentials)
            throws GSSException {
        final GSSManager manager = GSSManager.getInstance();
        final GSSName serverName = manager.createName("HTTP@" + authServer, GSSName.NT_HOSTBASED_SERVICE);
        final GSSContext gssContext = manager.createContext(serverName.canonicalize(oid), oid, null, GSSContext.DEFAULT_LIFETIME);
        gssContext.requestMutualAuth(true);
        final byte[] in = input != null ? input : new byte[0];
        return gssContext.initSecContext(in, 0, in.length);
    }
}
