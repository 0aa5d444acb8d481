package unnamed;

import java.io.IOException;

import org.apache.http.io.HttpTransportMetrics;
import org.apache.http.util.CharArrayBuffer;

/**
 * A buffer that reads bytes and lines from a connection.
 */
public interface SessionInputBuffer {
    int read(byte[] buffer, int offset, int length) throws IOException;

    int read() throws IOException;

    /**
     * Appends the next line, without its line terminator, to the buffer and returns the number of
     * chars appended, or -1 at the end of the stream.
     */
    int readLine(CharArrayBuffer buffer) throws IOException;

    boolean isDataAvailable(int timeout) throws IOException;

    HttpTransportMetrics getMetrics();
}
