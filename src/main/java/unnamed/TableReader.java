/*
 * Reads typed fields from a table laid out in a ByteBuffer, using FlatTable's slot lookup. Each
 * getter asks getOffset for its own slot and returns zero or false when the slot is 0, meaning the
 * field is absent.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class TableReader extends FlatTable {

    /**
     * Points this reader at a new offset and buffer and returns it, so one instance can be reused
     * for many tables.
     */
    public TableReader wrap(final int offset, final ByteBuffer buffer) {
        initialize(offset, buffer);
        return this;
    }

    public void initialize(final int offset, final ByteBuffer buffer) {
        reset(offset, buffer);
    }

    public int getIntElement(final int index) {
        final int indent = getOffset(16);
        int value = 0;
        if (indent != 0) {
            // Elements are 4-byte ints from the start of the vector, so index 2 reads bytes 8 to
            // 11 past that start; callers keep index below getCount().
            value = this.buffer.getInt(getVectorOffset(indent) + index * 4);
        }
        return value;
    }

    public int getCount() {
        final int offset = getOffset(16);
        int numberOfElements = 0;
        if (offset != 0) {
            numberOfElements = getVectorLength(offset);
        }
        return numberOfElements;
    }

    public boolean getFlag() {
        final int offset = getOffset(6);
        if (offset != 0 && this.buffer.get(offset + this.position) != 0) {
            return true;
        } else {
            return false;
        }
    }

    public short getShortValue() {
        final int offset = getOffset(14);
        return offset != 0 ? buffer.getShort(offset + position) : 0;
    }

    public int getIntValue() {
        final int offset = getOffset(4);
        return offset != 0 ? buffer.getInt(offset + position) : 0;
    }

    public short getPriority() {
        final int offset = getOffset(8);
        return offset != 0 ? buffer.getShort(offset + position) : 0;
    }

    public short getWeight() {
        final int offset = getOffset(12);
        return offset != 0 ? buffer.getShort(offset + position) : 0;
    }
}
