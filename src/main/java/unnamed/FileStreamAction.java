/*
 * Opens a FileInputStream for a file as a PrivilegedExceptionAction. When it runs under
 * AccessController.doPrivileged, a FileNotFoundException reaches the caller wrapped in
 * PrivilegedActionException. The caller owns the returned stream and must close it.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.security.PrivilegedExceptionAction;

public class FileStreamAction implements PrivilegedExceptionAction {

    public final File file;

    public FileStreamAction(final File file) {
        this.file = file;
    }

    @Override
    public Object run() throws FileNotFoundException {
        return new FileInputStream(file);
    }
}
