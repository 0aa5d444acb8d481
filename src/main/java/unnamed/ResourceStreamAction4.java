/*
 * Privileged action that opens a resource stream, using the system class loader's lookup when no
 * loader was given.
 */
package unnamed;

import java.security.PrivilegedAction;

public class ResourceStreamAction4 implements PrivilegedAction {
    public final ClassLoader loader;
    public final String resourceName;

    public ResourceStreamAction4(ClassLoader loader, String resourceName) {
        this.loader = loader;
        this.resourceName = resourceName;
    }

    @Override
    public Object run() {
        // Either lookup returns null when the resource is not found, and that null is passed
        // straight back to the caller.
        return this.loader == null
            ? ClassLoader.getSystemResourceAsStream(this.resourceName)
            : this.loader.getResourceAsStream(this.resourceName);
    }
}
