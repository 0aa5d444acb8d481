/*
 * Reads a table laid out in a ByteBuffer. reset locates the table's vtable by subtracting the
 * signed int stored at the table position, then reads the vtable's length from its first short.
 * For example, with position 100 and the int 12 stored there, the vtable is at 88.
 */
package unnamed;

import java.nio.ByteBuffer;

public class FlatTable {

    public InstanceHolder helper = InstanceHolder.getInstance();
    public ByteBuffer buffer;
    public int vtableOffset;

    public int getIndirect(int offset) {
        return offset + buffer.getInt(offset);
    }

    public int getOffset(int offset) {
        // Returns the field's stored offset, or 0 for an index past the vtable, meaning the field
        // is absent.
        return offset < vtableLength ? buffer.getShort(vtableOffset + offset) : 0;
    }

    public int position;
    public int vtableLength;

    public void reset(int position, ByteBuffer bb) {
        buffer = bb;
        short m = 0;
        if (buffer != null) {
            this.position = position;
            vtableOffset = position - buffer.getInt(position);
            m = buffer.getShort(vtableOffset);
        } else {
            this.position = 0;
            vtableOffset = 0;
        }
        vtableLength = m;
    }

    public int getVectorOffset(int offset) {
        int o1 = offset + position;
        // getIndirect follows a relative int offset; adding 4 skips the vector's int length
        // prefix, which getVectorLength reads.
        return getIndirect(o1) + 4;
    }

    public int getVectorLength(int offset) {
        int o1 = offset + position;
        int vecStart = getIndirect(o1);
        return buffer.getInt(vecStart);
    }
}
