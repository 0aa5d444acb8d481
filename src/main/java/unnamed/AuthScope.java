/*
 * Describes where an HTTP credential applies: host, port, realm and auth scheme, where null or -1
 * means any. Constructors normalise input, putting the host in lower case and the scheme in upper
 * case and turning any negative port into -1. equals, hashCode and match therefore compare
 * normalised values. match scores how specifically two scopes fit each other, and toString renders
 * a scope as text.
 */
package unnamed;

import org.apache.http.HttpHost;
import org.apache.http.util.Args;
import org.apache.http.util.LangUtils;

import java.util.Locale;

public class AuthScope {
    /**
     * All three wildcards are null, so a field equal to one of them just means that value was not
     * given.
     */
    public static final String ANY_SCHEME = null;
    public static final String ANY_REALM = null;
    public static final String ANY_HOST = null;
    /**
     * Against a fully specified scope, match returns 0; against itself it returns 15.
     */
    public static final AuthScope ANY = new AuthScope(ANY_HOST, -1, ANY_REALM, ANY_SCHEME);
    public final String host;
    public final HttpHost hostObject;
    public final String realm;
    public final String scheme;
    public final int port;

    public AuthScope(String host, int port) {
        this(host, port, ANY_REALM, ANY_SCHEME);
    }

    public AuthScope(String host, int port, String realm, String scheme) {
        this.host = (host == null ? ANY_HOST : host.toLowerCase(Locale.ROOT));
        this.port = (port < 0 ? -1 : port);
        this.realm = (realm == null ? ANY_REALM : realm);
        this.scheme = (scheme == null ? ANY_SCHEME : scheme.toUpperCase(Locale.ROOT));
        // hostObject is set only when the scope is built from an HttpHost.
        this.hostObject = null;
    }

    public AuthScope(HttpHost host) {
        this(host, ANY_REALM, ANY_SCHEME);
    }

    public AuthScope(HttpHost host, String realm, String scheme) {
        Args.notNull(host, "Host");
        this.host = (host.getHostName().toLowerCase(Locale.ROOT));
        this.port = (host.getPort() < 0 ? -1 : host.getPort());
        this.realm = (realm == null ? ANY_REALM : realm);
        this.scheme = (scheme == null ? ANY_SCHEME : scheme.toUpperCase(Locale.ROOT));
        this.hostObject = (host);
    }

    public String getHost() {
        return this.host;
    }

    public int getPort() {
        return this.port;
    }

    public String getScheme() {
        return this.scheme;
    }

    /**
     * Adds 1 for a matching scheme, 2 for realm, 4 for port and 8 for host. A differing field is
     * allowed only if either side is a wildcard; otherwise the result is -1. A host match alone
     * (8) outweighs scheme, realm and port together (7). For example, host a with port 80 against
     * host a with any port gives 1 + 2 + 8 = 11.
     */
    public int match(AuthScope that) {
        int factor = 0;
        if (LangUtils.equals(this.scheme, that.scheme)) {
            factor += 1;
        } else {
            // The comparison with ANY_SCHEME is a null check, because the wildcard is null.
            if ((this.scheme != ANY_SCHEME) && (that.scheme != ANY_SCHEME)) {
                return -1;
            }
        }
        if (LangUtils.equals(this.realm, that.realm)) {
            factor += 2;
        } else {
            if ((this.realm != ANY_REALM) && (that.realm != ANY_REALM)) {
                return -1;
            }
        }
        if (this.port == that.port) {
            factor += 4;
        } else {
            if ((this.port != -1) && (that.port != -1)) {
                return -1;
            }
        }
        if (LangUtils.equals(this.host, that.host)) {
            factor += 8;
        } else {
            if ((this.host != ANY_HOST) && (that.host != ANY_HOST)) {
                return -1;
            }
        }
        return factor;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o == this) {
            return true;
        }
        if (!(o instanceof AuthScope)) {
            // For any other type this defers to Object.equals, which compares identity, so the
            // result is false here.
            return super.equals(o);
        }
        AuthScope that = (AuthScope) o;
        return (LangUtils.equals(this.host, that.host)) && (this.port == that.port) && (LangUtils.equals(this.realm, that.realm)) && (LangUtils.equals(this.scheme, that.scheme));
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal scopes get equal hashes.
        int hash = 17;
        hash = LangUtils.hashCode(hash, this.host);
        hash = LangUtils.hashCode(hash, this.port);
        hash = LangUtils.hashCode(hash, this.realm);
        return LangUtils.hashCode(hash, this.scheme);
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        // The output has the form SCHEME 'realm'@host:port. The port is left out when it is -1,
        // and the whole host part when the host is any.
        if (this.scheme != null) {
            buffer.append(this.scheme.toUpperCase(Locale.ROOT)).append(' ');
        }
        if (this.realm != null) {
            buffer.append('\'').append(this.realm).append('\'');
        } else {
            buffer.append("<any realm>");
        }
        if (this.host != null) {
            buffer.append('@').append(this.host);
            if (this.port >= 0) {
                buffer.append(':').append(this.port);
            }
        }
        return buffer.toString();
    }

    public HttpHost getHostObject() {
        return this.hostObject;
    }
}
