/*
 * PrivilegedAction that opens a named resource as a stream; run returns null when the resource is
 * not found.
 */
package unnamed;

import java.security.PrivilegedAction;

public class ResourceStreamAction3 implements PrivilegedAction {

	public final ClassLoader loader;
	public final String resourceName;

	public ResourceStreamAction3(final ClassLoader loader, final String resourceName) {
		this.loader = loader;
		this.resourceName = resourceName;
	}

	@Override
	public Object run() {
		// A null loader falls back to the system class loader.
		return loader == null ? ClassLoader.getSystemResourceAsStream(resourceName)
				: loader.getResourceAsStream(resourceName);
	}

}
