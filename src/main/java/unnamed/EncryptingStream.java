/*
 * Base OutputStream that writes through a CountingOutputStream and holds an encryptor built by the
 * subclass. Only the three-argument write hands the bytes to the encryptor's read before writing
 * that same range to the sink; write(int), write(byte[]) and writeRaw go straight to the sink, and
 * getBytesWritten reports the sink's count.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public abstract class EncryptingStream<T extends ByteSource> extends OutputStream {

    public T encryptor;
    public CountingOutputStream sink;

    public EncryptingStream(CountingOutputStream countingOutputStream, EncryptionConfig encryptionConfig, char[] password) throws IOException {
        this.sink = countingOutputStream;
        // createEncryptor runs before the subclass constructor body, so it must not rely on
        // subclass fields; sink is already set when it runs.
        this.encryptor = createEncryptor(countingOutputStream, encryptionConfig, password);
    }

    public void flushSink() throws IOException {
        this.sink.finish();
    }

    public abstract T createEncryptor(OutputStream outputStream, EncryptionConfig encryptionConfig, char[] password) throws IOException;

    public T getEncryptor() {
        return this.encryptor;
    }

    public long getBytesWritten() {
        return this.sink.count();
    }

    @Override
    public void close() {
        this.sink.close();
    }

    public void writeRaw(byte[] bytes) throws IOException {
        this.sink.write(bytes);
    }

    @Override
    public void write(int value) throws IOException {
        this.sink.write(value);
    }

    @Override
    public void write(byte[] bytes) throws IOException {
        this.sink.write(bytes);
    }

    @Override
    public void write(byte[] bytes, int offset, int length) throws IOException {
        this.encryptor.read(bytes, offset, length);
        this.sink.write(bytes, offset, length);
    }
}
