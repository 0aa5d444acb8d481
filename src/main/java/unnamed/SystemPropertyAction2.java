/*
 * PrivilegedAction that reads the system property named by key, returning null when it is unset.
 */
package unnamed;

import java.security.PrivilegedAction;

public class SystemPropertyAction2 implements PrivilegedAction {


    public final String key;

    public SystemPropertyAction2(String key) {

        this.key = key;
    }


    @Override
    public Object run() {
        return System.getProperty(key);
    }
}
