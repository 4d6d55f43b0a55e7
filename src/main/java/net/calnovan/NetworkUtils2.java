/*
 * Static helpers for network data: one scans the device's interfaces for the first non-loopback
 * address of a requested IP family, the other parses JSON bytes into a Gson tree. Neither keeps
 * state.
 */
package net.calnovan;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import app.log.TmoLog;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class NetworkUtils2 {

    public static final String IPV4 = "Ipv4";
    public static final String IPV6 = "Ipv6";


    /**
     * Returns null when no address matches, when protocol equals neither constant (the match is
     * case-sensitive, so "ipv4" finds nothing), or when enumeration throws.
     */
    @Nullable // could return null
    public static String getIpv4AndIpv6(@NonNull String protocol) {

        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                for (Enumeration<InetAddress> enumIpAddr = en.nextElement().getInetAddresses(); enumIpAddr.hasMoreElements(); ) {

                    InetAddress inetAddress = enumIpAddr.nextElement();

                    // The first match across all interfaces wins, so interface enumeration order
                    // decides which address is returned.
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address && protocol.equals(IPV4)) {
                        return inetAddress.getHostAddress();
                    }
                    else if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet6Address && protocol.equals(IPV6)) {
                        return inetAddress.getHostAddress();
                    }

                }
            }
        } catch (Exception ex) {
            TmoLog.e("IP Address: %s", ex.toString());
        }
        return null;
    }


    public static JsonElement parseJsonFromByteArray(byte[] array) {
        Gson gson = new Gson();
        // No charset is given, so bytes are decoded with the platform default; malformed JSON
        // makes Gson throw.
        return gson.fromJson(gson.newJsonReader(new BufferedReader(new InputStreamReader(new ByteArrayInputStream(array)))), JsonElement.class);
    }
}
