package unnamed;

/**
 * An interface for objects that provide byte inputs.
 */
public interface ByteSource {
    /**
     * Reads bytes from the source into the given buffer.
     *
     * @param bytes the buffer to fill
     * @param offset the position in the buffer to start at
     * @param len the maximum number of bytes to read
     * @return the result of the read
     * @throws EndOfStreamException if the read fails
     */
    public int read(byte[] bytes, int offset, int len) throws EndOfStreamException;
}
