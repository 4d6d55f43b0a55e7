/*
 * Sends one SNTP request over UDP and turns the reply into a TimeInfo: the server-corrected
 * current time, the elapsedRealtime when the reply arrived, and the round-trip time. The wall
 * clock is read once, at sending. The reply's local time is that value advanced by monotonic
 * elapsed ticks, so a wall-clock change during the exchange does not skew the result.
 * checkValidServerReply rejects a reply that fails the protocol checks with an IOException before
 * any offset is computed.
 */
package com.valsaro.commonssdk.ntp;

import android.os.SystemClock;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * SNTP client (RFC 4330) over UDP. The host may carry a port ("host:port"); the default is 123.
 */
public class SntpClientImpl implements SntpClient {

    private static final int NTP_PORT = 123;
    private static final int NTP_PACKET_SIZE = 48;
    private static final int NTP_MODE_CLIENT = 3;
    private static final int NTP_MODE_SERVER = 4;
    private static final int NTP_MODE_BROADCAST = 5;
    private static final int NTP_VERSION = 3;
    private static final int NTP_LEAP_NOSYNC = 3;
    private static final int NTP_STRATUM_MAX = 15;
    private static final int ORIGINATE_TIME_OFFSET = 24;
    private static final int RECEIVE_TIME_OFFSET = 32;
    private static final int TRANSMIT_TIME_OFFSET = 40;
    /** Seconds from 1900-01-01 (NTP epoch) to 1970-01-01. */
    private static final long OFFSET_1900_TO_1970 = ((365L * 70L) + 17L) * 24L * 60L * 60L;

    @Override
    public TimeInfo requestTimeInfo(String host, int timeoutMs) throws Exception {
        String name = host;
        int port = NTP_PORT;
        // A port is split off only when the host has exactly one colon, not at index 0. For
        // example, "time.host:1234" uses port 1234, while a host with several colons is resolved
        // whole on port 123.
        int colon = host.lastIndexOf(':');
        if (colon > 0 && host.indexOf(':') == colon) {
            name = host.substring(0, colon);
            port = Integer.parseInt(host.substring(colon + 1));
        }
        InetAddress address = InetAddress.getByName(name);
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(timeoutMs);
            byte[] buffer = new byte[NTP_PACKET_SIZE];
            DatagramPacket request = new DatagramPacket(buffer, buffer.length, address, port);
            // Leap bits are 0, version 3 goes in bits 3 to 5 and mode 3 in the low bits: 3 | (3 <<
            // 3) = 27.
            buffer[0] = NTP_MODE_CLIENT | (NTP_VERSION << 3);

            long requestTime = System.currentTimeMillis();
            long requestTicks = SystemClock.elapsedRealtime();
            writeTimeStamp(buffer, TRANSMIT_TIME_OFFSET, requestTime);
            // The stamp is read back through the same millisecond rounding the server's echo will
            // get, so the exact equality check against originateTime holds for a genuine reply.
            long sentStamp = readTimeStamp(buffer, TRANSMIT_TIME_OFFSET);
            socket.send(request);

            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            long responseTicks = SystemClock.elapsedRealtime();
            long responseTime = requestTime + (responseTicks - requestTicks);

            byte leap = (byte) ((buffer[0] >> 6) & 0x3);
            byte mode = (byte) (buffer[0] & 0x7);
            int stratum = buffer[1] & 0xff;
            long originateTime = readTimeStamp(buffer, ORIGINATE_TIME_OFFSET);
            long receiveTime = readTimeStamp(buffer, RECEIVE_TIME_OFFSET);
            long transmitTime = readTimeStamp(buffer, TRANSMIT_TIME_OFFSET);
            checkValidServerReply(leap, mode, stratum, transmitTime, originateTime, sentStamp);

            // Local elapsed ticks minus the time the server held the request. For example, 120 ms
            // elapsed with receive 1000 and transmit 1005 gives 115 ms.
            long roundTripTime = responseTicks - requestTicks - (transmitTime - receiveTime);
            // ((T2 - T1) + (T3 - T4)) / 2. With T1=1000, T2=1550, T3=1555 and T4=1105, this is
            // (550 + 450) / 2 = 500 ms, so the server runs half a second ahead.
            long clockOffset = ((receiveTime - originateTime) + (transmitTime - responseTime)) / 2;
            return new TimeInfo(responseTime + clockOffset, responseTicks, roundTripTime);
        }
    }

    /**
     * Rejects leap 3 (unsynchronized), any mode but server or broadcast, stratum 0 or above 15, a
     * zero transmit stamp, and an originate stamp that is not this request's transmit stamp.
     */
    private static void checkValidServerReply(byte leap, byte mode, int stratum, long transmitTime,
                                              long originateTime, long sentStamp) throws IOException {
        if (leap == NTP_LEAP_NOSYNC) {
            throw new IOException("unsynchronized server");
        }
        if (mode != NTP_MODE_SERVER && mode != NTP_MODE_BROADCAST) {
            throw new IOException("untrusted mode: " + mode);
        }
        if (stratum == 0 || stratum > NTP_STRATUM_MAX) {
            throw new IOException("untrusted stratum: " + stratum);
        }
        if (transmitTime == 0) {
            throw new IOException("zero transmitTime");
        }
        if (originateTime != sentStamp) {
            throw new IOException("reply does not answer this request");
        }
    }

    private static long read32(byte[] buffer, int offset) {
        return ((long) (buffer[offset] & 0xff) << 24) | ((buffer[offset + 1] & 0xff) << 16)
                | ((buffer[offset + 2] & 0xff) << 8) | (buffer[offset + 3] & 0xff);
    }

    /** Reads an NTP time stamp and returns it in ms since the Java epoch. */
    private static long readTimeStamp(byte[] buffer, int offset) {
        long seconds = read32(buffer, offset);
        long fraction = read32(buffer, offset + 4);
        // An all-zero stamp stays 0 instead of becoming a large negative time, which the
        // zero-transmit check relies on.
        if (seconds == 0 && fraction == 0) {
            return 0;
        }
        // The fraction counts units of 2^-32 s. For example, 0x80000000 gives 2147483648 * 1000 /
        // 2^32 = 500 ms.
        return ((seconds - OFFSET_1900_TO_1970) * 1000) + ((fraction * 1000L) / 0x100000000L);
    }

    /** Writes a Java time (ms since the epoch) as an NTP time stamp. */
    private static void writeTimeStamp(byte[] buffer, int offset, long time) {
        long seconds = time / 1000L;
        long milliseconds = time - seconds * 1000L;
        seconds += OFFSET_1900_TO_1970;
        buffer[offset++] = (byte) (seconds >> 24);
        buffer[offset++] = (byte) (seconds >> 16);
        buffer[offset++] = (byte) (seconds >> 8);
        buffer[offset++] = (byte) seconds;
        // Milliseconds are scaled to 2^-32 s units: 250 ms becomes 250 * 2^32 / 1000 = 1073741824.
        long fraction = milliseconds * 0x100000000L / 1000L;
        buffer[offset++] = (byte) (fraction >> 24);
        buffer[offset++] = (byte) (fraction >> 16);
        buffer[offset++] = (byte) (fraction >> 8);
        buffer[offset] = (byte) fraction;
    }
}
