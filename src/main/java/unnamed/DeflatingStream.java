/*
 * Compresses written bytes with a raw Deflater (no zlib header or checksum) at the configured
 * level. The output goes through the parent's write in chunks of at most poolSize bytes.
 * closeEntry finishes, drains and ends the Deflater, so the stream takes no writes after it.
 */
package unnamed;

import java.io.IOException;
import java.util.zip.Deflater;

public class DeflatingStream extends CompressingStream {
    public Deflater deflater;
    public byte[] buffer;

    public DeflatingStream(EncryptingStream localDataStream, CompressionSettings params, int poolSize) {
        super(localDataStream);
        deflater = new Deflater(params.getLevel(), true);
        buffer = new byte[poolSize];
    }

    @Override
    public void closeEntry() throws IOException {
        if (!deflater.finished()) {
            deflater.finish();
            while (!deflater.finished()) {
                drainDeflater();
            }
        }
        deflater.end();
        super.closeEntry();
    }

    public final void drainDeflater() throws IOException {
        int len = deflater.deflate(buffer, 0, buffer.length);
        if (len > 0) {
            super.write(buffer, 0, len);
        }
    }

    @Override
    public void write(int i) throws IOException {
        write(new byte[] { (byte) i }, 0, 1);
    }

    @Override
    public void write(byte[] bytes) throws IOException {
        write(bytes, 0, bytes.length);
    }

    @Override
    public void write(byte[] bytes, int i1, int i2) throws IOException {
        deflater.setInput(bytes, i1, i2);
        // Drains until all input is consumed, because the Deflater keeps a reference to the
        // caller's array.
        while (!deflater.needsInput()) {
            drainDeflater();
        }
    }
}
