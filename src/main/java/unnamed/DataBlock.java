/*
 * Block subclass holding a raw byte payload with a type code and a long offset, each exposed
 * through plain getters and setters.
 */
package unnamed;

public class DataBlock extends Block {
    public byte[] data;
    public int type;
    public long offset;

    public byte[] getData() {
        return data;
    }

    public long getOffset() {
        return offset;
    }

    public int getType() {
        return type;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setType(int type) {
        this.type = type;
    }
}
