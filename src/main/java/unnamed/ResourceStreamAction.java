package unnamed;

import java.security.PrivilegedAction;

/**
 * Opens a resource stream from the given class loader, or from the system class loader when none is given.
 */
public class ResourceStreamAction implements PrivilegedAction {

    public final ClassLoader loader;

    public final String resourceName;

    /**
     * @param loader       the class loader providing the requested resource.
     * @param resourceName the name of the requested resource.
     */
    public ResourceStreamAction(final ClassLoader loader, final String resourceName) {
        this.loader = loader;
        this.resourceName = resourceName;
    }

    @Override
    public Object run() {
        // A null loader falls back to the system class loader. Either path returns null when the
        // resource is not found.
        return this.loader == null ?
                ClassLoader.getSystemResourceAsStream(this.resourceName)
                : this.loader.getResourceAsStream(this.resourceName);
    }
}
