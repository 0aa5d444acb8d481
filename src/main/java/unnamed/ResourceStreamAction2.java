/*
 * Loads a named resource as an InputStream when passed to AccessController.doPrivileged. A null
 * loader falls back to the system class loader, and a missing resource yields null.
 */
package unnamed;

import java.security.PrivilegedAction;

/**
 * Helper class to get a resource as stream within a
 * AccessControl-Doprivileged block.
 */
public class ResourceStreamAction2 implements PrivilegedAction {
    public final ClassLoader loader;
    public final String resourceName;

    public ResourceStreamAction2(ClassLoader loader, String resourceName) {
        this.loader = loader;
        this.resourceName = resourceName;
    }

    @Override
    public Object run() {
        if (loader == null) {
            return ClassLoader.getSystemResourceAsStream(resourceName);
        }
        return this.loader.getResourceAsStream(resourceName);
    }
}
