/*
 * Privileged action whose run opens a new FileInputStream on the stored file each time it is
 * called. A missing file surfaces as FileNotFoundException, and the caller owns the stream and
 * must close it.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.security.PrivilegedExceptionAction;

/**
 * Privileged action that opens a FileInputStream for the file.
 */
public class FileInputStreamAction implements PrivilegedExceptionAction {

  public final File file;

  public FileInputStreamAction(final File file) {
    super();
    this.file = file;
  }

  @Override
  public Object run() throws FileNotFoundException {
    return new FileInputStream(file);
  }
}
