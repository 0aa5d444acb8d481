package unnamed;

import java.io.IOException;
import java.io.InputStream;

public interface Resource extends ValueHolder {

	String getName();

	/**
	 * Opens a new stream for reading the resource.
	 *
	 * @throws OpenException if a new stream for reading the resource could not be opened.
	 */
	InputStream openStream() throws OpenException;

	boolean isRemote();

	String getContentType();

	/**
	 * Subtype of IOException, so handlers of IOException also catch failed opens.
	 */
	class OpenException extends IOException {}
}
