package unnamed;

import java.security.PrivilegedAction;

/**
 * Returns null when no loader is set or when a SecurityException is thrown.
 */
public class ContextClassLoaderAction implements PrivilegedAction {
    @Override
    public Object run() {
        // get the thread context class loader
        ClassLoader classLoader = null;
        try {
            classLoader = Thread.currentThread().getContextClassLoader();

        } catch (SecurityException ex) {
            // ignored; null is returned
        }

        return classLoader;
    }
}
