package unnamed;

import java.io.File;
import java.security.PrivilegedAction;

/**
 * Action class to check if a file exists with privileged permissions
 *
 */
public class FileExistsAction implements PrivilegedAction {

	public final File file;
	
	/**
	 * 
	 * @param file the file to check if it exists
	 */
	public FileExistsAction(File file) {
		this.file = file;
	}

	/**
	 * Returns a non-null Boolean, as doPrivileged callers expect an Object result.
	 */
	@Override
	public Object run() {
		return file.exists() ? Boolean.TRUE : Boolean.FALSE;
	}
	
}
