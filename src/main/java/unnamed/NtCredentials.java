/*
 * Holds NT-style credentials: a user name and domain wrapped in an NTUserPrincipal, a password and
 * an optional workstation name. Equality, hash code and the string form are built only from the
 * principal and the workstation. The password therefore never affects comparison and never appears
 * in toString.
 */
package unnamed;

import org.apache.http.auth.NTUserPrincipal;
import org.apache.http.util.Args;
import org.apache.http.util.LangUtils;

import java.io.Serializable;
import java.security.Principal;
import java.util.Locale;

public class NtCredentials implements Credentials, Serializable {

    public final NTUserPrincipal principal;
    public final String password;
    public final String workstation;

    public NtCredentials(final String userName, final String password, final String workstation,
                         final String domain) {
        super();
        // A null user name is rejected with IllegalArgumentException before anything is stored;
        // password and workstation may be null.
        Args.notNull(userName, "User name");
        this.principal = new NTUserPrincipal(domain, userName);
        this.password = password;
        if (workstation != null) {
            // Upper-cased with Locale.ROOT so the result does not depend on the device locale; for
            // example "ws1" becomes "WS1".
            this.workstation = workstation.toUpperCase(Locale.ROOT);
        } else {
            this.workstation = null;
        }
    }

    @Override
    public Principal getPrincipal() {
        return this.principal;
    }

    public String getUserName() {
        return this.principal.getUsername();
    }

    @Override
    public String getPassword() {
        return this.password;
    }

    public String getDomain() {
        return this.principal.getDomain();
    }

    public String getWorkstation() {
        return this.workstation;
    }

    @Override
    public int hashCode() {
        // Folds the principal and then the workstation into a seed of 17, matching the two fields
        // equals compares; LangUtils accepts a null workstation here.
        int hash = 17;
        hash = LangUtils.hashCode(hash, this.principal);
        hash = LangUtils.hashCode(hash, this.workstation);
        return hash;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        // Two credentials with the same principal and workstation are equal even when their
        // passwords differ.
        if (o instanceof NtCredentials) {
            final NtCredentials that = (NtCredentials) o;
            if (LangUtils.equals(this.principal, that.principal)
                    && LangUtils.equals(this.workstation, that.workstation)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        final StringBuilder buffer = new StringBuilder();
        buffer.append("[principal: ");
        buffer.append(this.principal);
        buffer.append("][workstation: ");
        buffer.append(this.workstation);
        buffer.append("]");
        return buffer.toString();
    }
}
