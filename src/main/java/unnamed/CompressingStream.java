package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Base of the streams that compress an entry's data before it is encrypted and written.
 */
public abstract class CompressingStream extends OutputStream {
    public final EncryptingStream<?> out;

    public CompressingStream(EncryptingStream<?> out) {
        this.out = out;
    }

    public void closeEntry() throws IOException {
        out.flushSink();
    }

    @Override
    public void write(byte[] bytes, int offset, int length) throws IOException {
        out.write(bytes, offset, length);
    }

    @Override
    public void close() throws IOException {
        out.close();
    }
}
