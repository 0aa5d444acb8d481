/*
 * Describes a content body: its type and encoding headers, its length, its chunked, repeatable and
 * streaming flags, and reading or writing its bytes.
 */
package unnamed;

import org.apache.http.Header;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface ContentEntity {
	Header getContentType();

	boolean isChunked();

	boolean isRepeatable();

	boolean isStreaming();

	InputStream getContent();

	long getContentLength();

	Header getContentEncoding();

	void writeTo(OutputStream output) throws IOException;
}
