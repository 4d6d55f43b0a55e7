/*
 * Test stand-in: a time server on the loopback interface, answering SNTP (RFC 4330) over UDP.
 * Replaces: the public NTP host (time.google.com) NetworkTime asks when the device's automatic
 * time is off. It answers with the JVM clock moved by a given offset, so a test can tell a
 * server time from the device clock. Point NetworkTime's host setting at host().
 */
package stubs.ntp;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public final class LocalSntpServer implements AutoCloseable {

    private static final long OFFSET_1900_TO_1970 = ((365L * 70L) + 17L) * 24L * 60L * 60L;

    private final DatagramSocket socket;
    private final long offsetMillis;

    public LocalSntpServer(long offsetMillis) throws SocketException {
        this.offsetMillis = offsetMillis;
        socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "local-sntp");
        thread.setDaemon(true);
        thread.start();
    }

    /** "127.0.0.1:port", the form NetworkTime's host setting takes. */
    public String host() {
        return "127.0.0.1:" + socket.getLocalPort();
    }

    private void serve() {
        byte[] buffer = new byte[48];
        while (!socket.isClosed()) {
            try {
                DatagramPacket request = new DatagramPacket(buffer, buffer.length);
                socket.receive(request);
                byte[] reply = new byte[48];
                reply[0] = (byte) ((3 << 3) | 4); // version 3, server mode, leap 0
                reply[1] = 1; // stratum 1
                System.arraycopy(buffer, 40, reply, 24, 8); // originate = client's transmit
                long now = System.currentTimeMillis() + offsetMillis;
                writeTimeStamp(reply, 32, now);
                writeTimeStamp(reply, 40, now);
                socket.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
            } catch (Exception e) {
                return;
            }
        }
    }

    private static void writeTimeStamp(byte[] buffer, int offset, long time) {
        long seconds = time / 1000L + OFFSET_1900_TO_1970;
        long fraction = (time % 1000L) * 0x100000000L / 1000L;
        for (int i = 3; i >= 0; i--) {
            buffer[offset + i] = (byte) seconds;
            seconds >>= 8;
            buffer[offset + 4 + i] = (byte) fraction;
            fraction >>= 8;
        }
    }

    @Override
    public void close() {
        socket.close();
    }
}
