/*
 * A privileged action that returns the current thread's context class loader, or null when reading
 * it throws SecurityException.
 */
package unnamed;

import java.security.PrivilegedAction;

public class ContextClassLoaderAction2 implements PrivilegedAction {
    @Override
    public Object run() {
        ClassLoader cl = null;
        try {
            cl = Thread.currentThread().getContextClassLoader();
        } catch (SecurityException ex) {
        }
        return cl;
    }
}
