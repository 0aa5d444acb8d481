/*
 * Finds an embedded metadata block in a big-endian binary buffer and parses it as a flatbuffer
 * MetadataList. findMetadataBox reads only through the BoxReader interface. It scans a header
 * record table for one type to get a directory offset, then scans that directory's records for
 * either of two types. The match's relative offset is made absolute by adding the directory
 * offset. readMetadata works on a duplicate, so the caller's buffer position is not moved, then
 * positions that duplicate at the result and hands it to MetadataList.
 */
package unnamed;

import java.io.IOException;
import androidx.emoji2.text.flatbuffer.MetadataList;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Mp4Reader {
	public static class BoxLocation {
        
		public final long offset;
        public final long size;

        public BoxLocation(long offset, long size) {
            this.offset = offset;
            this.size = size;
        }

        public long getOffset() {
            return offset;
        }
    }

    public interface BoxReader {
        long getPosition();
        int readInt();
        int readUnsignedShort();
        void skipBytes(int n);
        long readUnsignedInt();
    }

    public static class ByteBufferReader implements BoxReader {
        public final ByteBuffer buffer;

        public ByteBufferReader(ByteBuffer buffer) {
            this.buffer = buffer;
            // Sets the order on the buffer itself, so every multi-byte read through this reader is
            // big-endian.
            buffer.order(ByteOrder.BIG_ENDIAN);
        }

        @Override
        public long getPosition() {
            return buffer.position();
        }

        @Override
        public int readInt() {
            return buffer.getInt();
        }

        @Override
        public void skipBytes(int n) {
            ((Buffer) buffer).position(buffer.position() + n);
        }

        @Override
        public long readUnsignedInt() {
            return toUnsignedInt(buffer.getInt());
        }

        @Override
        public int readUnsignedShort() {
            return toUnsignedShort(buffer.getShort());
        }
    }

    public static long toUnsignedInt(int i) {
        // Masks to the low 32 bits, so -1 becomes 4294967295.
        return ((long) i) & 0xFFFFFFFFL;
    }

    public static int toUnsignedShort(short s) {
        return ((int) s) & 0xFFFF;
    }

    public static MetadataList readMetadata(ByteBuffer buffer) throws IOException {
        ByteBuffer buf = buffer.duplicate();
        BoxLocation textBox = findMetadataBox(new ByteBufferReader(buf));
        ((Buffer) buf).position((int) textBox.getOffset());
        return MetadataList.getRootAsMetadataList(buf);
    }

    public static BoxLocation findMetadataBox(BoxReader reader) throws IOException {
        long posOfMetadataInTheOffsetsBox = -1;
        // Skips the 4-byte leading field that precedes the 2-byte record count.
        reader.skipBytes(Integer.BYTES);

        // Count of boxes
        int countOfBoxes = reader.readUnsignedShort();
        if (countOfBoxes > 100) {   // sanity check
            throw new IOException("Cannot read metadata.");
        }

        // Skips the rest of the header; each following record is 16 bytes, of which only type and
        // offset are used.
        reader.skipBytes(6);
        for (int i = 0; i < countOfBoxes; i++) {
            int boxType = reader.readInt();
            reader.skipBytes(4);
            long offset = reader.readUnsignedInt();
            reader.skipBytes(4); // box length
            // tag "meta"
            if (1835365473 == boxType) {
                posOfMetadataInTheOffsetsBox = offset;
                break;
            }
        }

        if (posOfMetadataInTheOffsetsBox != -1) {
            // Moves forward to the directory offset, which is treated as an absolute position in
            // the buffer.
            reader.skipBytes((int)(posOfMetadataInTheOffsetsBox-reader.getPosition()));

            // Three 4-byte words precede the directory's record count; each directory record is 12
            // bytes: type, offset relative to the directory, and length.
            reader.skipBytes(4);
            reader.skipBytes(4);
            reader.skipBytes(4);
            long countOfRecordsInTheMetadataBox = reader.readUnsignedInt();

            for (int i = 0; i < countOfRecordsInTheMetadataBox; i++) {
                int boxType = reader.readInt();
                long boxOffset = reader.readUnsignedInt();
                long boxLength = reader.readUnsignedInt();

                // tags "Emji" and "emji"
                if (1164798569 == boxType || 1701669481 == boxType) {
                    // Example: directory at 1000 and record offset 40 give absolute offset 1040.
                    return new BoxLocation(boxOffset + posOfMetadataInTheOffsetsBox, boxLength);
                }
            }
        }
        // Reached when no header record matches, or when no directory record matches.
        throw new IOException("Cannot read metadata.");
    }
}
