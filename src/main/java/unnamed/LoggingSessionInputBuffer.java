/*
 * Wraps a SessionInputBuffer and, while the Wire is enabled, copies everything read through it to
 * the wire, returning the wrapped buffer's results unchanged. Metrics and data-availability checks
 * go straight to the wrapped buffer. Cancellation is read from the wrapped buffer only when it
 * also implements Cancellable2, and is reported as false otherwise.
 */
package unnamed;

import org.apache.http.Consts;
import org.apache.http.impl.conn.Wire;
import org.apache.http.io.HttpTransportMetrics;
import org.apache.http.util.CharArrayBuffer;

import java.io.IOException;

@Deprecated
public class LoggingSessionInputBuffer implements SessionInputBuffer, Cancellable2 {

    public final SessionInputBuffer inputBuffer;

    public final Cancellable2 lineBuffer;

    public final Wire wire;

    public final String charsetName;

    public LoggingSessionInputBuffer(
            final SessionInputBuffer inputBuffer,
            final Wire wire,
            final String charsetName) {
        super();
        this.inputBuffer = inputBuffer;
        this.lineBuffer = inputBuffer instanceof Cancellable2 ? (Cancellable2) inputBuffer : null;
        this.wire = wire;
        // Falls back to ASCII when no charset is given; the charset turns logged lines back into
        // bytes.
        this.charsetName = charsetName != null ? charsetName : Consts.ASCII.name();
    }

    @Override
    public HttpTransportMetrics getMetrics() {
        return this.inputBuffer.getMetrics();
    }

    @Override
    public int readLine(final CharArrayBuffer buffer) throws IOException {
        final int l = this.inputBuffer.readLine(buffer);
        // A negative count, meaning end of stream, logs nothing.
        if (this.wire.enabled() && l >= 0) {
            // readLine appends to buffer and returns the number of chars it added, so the new text
            // begins at length minus l: a buffer grown to 10 chars by a 4-char line starts it at
            // 6. The line is logged with CRLF added.
            final int pos = buffer.length() - l;
            final String s = new String(buffer.buffer(), pos, l);
            this.wire.input((s + "\r\n").getBytes(this.charsetName));
        }
        return l;
    }

    @Override
    public boolean isCancelled() {
        return this.lineBuffer != null ? this.lineBuffer.isCancelled() : false;
    }

    @Override
    public boolean isDataAvailable(final int timeout) throws IOException {
        return this.inputBuffer.isDataAvailable(timeout);
    }

    @Override
    public int read(final byte[] buffer, int offset, int length) throws IOException {
        int l = this.inputBuffer.read(buffer, offset, length);
        // Counts of zero and -1 pass through without logging; only the l bytes actually read,
        // starting at offset, go to the wire.
        if (this.wire.enabled() && l > 0) {
            this.wire.input(buffer, offset, l);
        }
        return l;
    }

    @Override
    public int read() throws IOException {
        int b = this.inputBuffer.read();
        // -1 marks end of stream and isn't logged.
        if (this.wire.enabled() && b != -1) {
            this.wire.input(b);
        }
        return b;
    }

}
