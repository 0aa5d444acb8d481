/*
 * Static helpers that run file checks, file opening, class-loader, resource and system-property
 * lookups inside AccessController.doPrivileged. Each helper uses a separate action object and
 * casts the untyped result.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.security.AccessController;
import java.security.PrivilegedActionException;

public final class PrivilegedFiles {

    public static boolean exists(final File f) {
        // The result is unboxed, so a null from the action would throw NullPointerException.
        return ((Boolean) AccessController.doPrivileged(new FileExistsAction(f))).booleanValue();
    }

    public static ClassLoader getContextClassLoader() {
        return (ClassLoader) AccessController.doPrivileged(new ContextClassLoaderAction2());
    }

    public static FileInputStream openFileInput(final File f) throws FileNotFoundException {
        try {
            return (FileInputStream) AccessController.doPrivileged(new FileStreamAction(f));
        } catch (final PrivilegedActionException e) {
            // doPrivileged wraps the checked exception from the open action. Here it is unwrapped
            // and cast back to FileNotFoundException, so any other exception type would fail the
            // cast.
            throw ((FileNotFoundException) e.getException());
        }
    }

    public static InputStream getResourceStream(final ClassLoader loader, final String name) {
        // The loader and the resource name are both handed to the action, which runs with
        // privileges.
        return (InputStream) AccessController.doPrivileged(new ResourceStreamAction4(loader, name));
    }

    public static String getSystemProperty(final String propertyName) {
        return (String) AccessController.doPrivileged(new SystemPropertyAction(propertyName));
    }
}
