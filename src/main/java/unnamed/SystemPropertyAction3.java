/*
 * Reads one system property by name as a privileged action, returning null when it is unset.
 */
package unnamed;

import java.security.PrivilegedAction;

public class SystemPropertyAction3 implements PrivilegedAction {

    public final String propertyName;

    public SystemPropertyAction3(String propertyName) {
        this.propertyName = propertyName;
    }

    public Object run() {
        return System.getProperty(this.propertyName);
    }
}
