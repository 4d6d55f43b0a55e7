/*
 * Reads one line's header value from a byte source at base + lineIndex × stride + 44, through an
 * 8-byte buffer in the layout's byte order.
 */
package app.sensor;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class HeaderReader extends HeaderTable.Entry {

    public HeaderReader(ByteSource fSource, HeaderTable.Layout spec, int lineIndex) throws IOException {
        ByteBuffer dst = ByteBuffer.allocate(8);
        dst.order(spec.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        value = fSource.read(dst, spec.base + lineIndex * spec.stride + 44L);
    }
}
