/*
 * Reads one 8-byte index record, an int offset then an int length, in the byte order set by the
 * options.
 */
package app.sensor;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class IndexEntry extends BinaryFormat.Entry {
    public IndexEntry(ByteSource store, BinaryFormat.Options config, long offset, int position) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.order(config.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        // position * 8 is int arithmetic before widening. For position 3, the offset is read at
        // offset + 24 and the length at offset + 28.
        long pos = offset + position * 8;
        this.offset = store.readInt(buffer, pos);
        this.length = store.readInt(buffer, pos + 4);
    }
}
