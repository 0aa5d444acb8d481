/*
 * Line-oriented output sink for HTTP messages: text lines, raw bytes, flush, and transport metrics
 * for what was written.
 */
package unnamed;

import org.apache.http.io.HttpTransportMetrics;
import org.apache.http.util.CharArrayBuffer;

import java.io.IOException;

public interface OutputSink {
    void writeLine(String line) throws IOException;

    void writeLine(CharArrayBuffer buffer) throws IOException;

    void flush() throws IOException;

    void write(int b) throws IOException;

    void write(byte[] buffer, int offset, int length) throws IOException;

    HttpTransportMetrics getMetrics();
}
