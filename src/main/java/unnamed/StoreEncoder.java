/*
 * EncryptingStream variant that leaves data unencrypted. createEncryptor ignores the stream,
 * settings and password and returns a StoreFilter, whose read reports all len bytes as processed
 * without changing the array.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public class StoreEncoder extends EncryptingStream<StoreEncoder.StoreFilter> {
    public StoreEncoder(CountingOutputStream header, EncryptionConfig param, char[] password) throws IOException {
        super(header, param, password);
    }

    @Override
    public StoreFilter createEncryptor(OutputStream out, EncryptionConfig param, char[] password) {
        return new StoreFilter();
    }

    public static class StoreFilter implements ByteSource {
        // Pass-through: the data is left as it is and its length reported back.
        @Override
        public int read(byte[] bytes, int off, int len) {
            return len;
        }
    }
}
