/*
 * Declares a byte transform with a block size, keyed through init.
 */
package unnamed;

public interface ByteCipher {

    int getBlockSize();

    byte[] process(byte[] data);
    void init(byte[] modSecret);
}
