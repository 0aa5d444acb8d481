/*
 * Privileged action that reads one system property by name; run returns its value, or null when
 * unset.
 */
package unnamed;

import java.security.PrivilegedAction;

public class SystemPropertyAction implements PrivilegedAction {

    public final String propertyName;

    public SystemPropertyAction(final String propertyName) {
        this.propertyName = propertyName;
    }

    @Override
    public Object run() {
        return System.getProperty(propertyName);
    }
}
