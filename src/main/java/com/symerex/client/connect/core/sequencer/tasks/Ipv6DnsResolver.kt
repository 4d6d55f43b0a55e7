package com.symerex.client.connect.core.sequencer.tasks

import com.symerex.client.connect.core.log.AppLogs
import java.net.Inet6Address
import java.net.InetAddress
import okhttp3.Dns

// Resolves only IPv6 addresses so the test request has to go over IPv6
object Ipv6DnsResolver : Dns {

    override fun lookup(hostname: String): List<InetAddress> {
        val addresses = Dns.SYSTEM.lookup(hostname)
        AppLogs.getLog().i(TAG, "addresses returned by DNS: $addresses")

        // Empty when the host has only IPv4 addresses. OkHttp then fails with
        // UnknownHostException, which is reported as "No Ipv6 addresses returned".
        return ArrayList<InetAddress>().apply {
            addresses.filterIsInstance<Inet6Address>().forEach { add(it) }
        }
    }

    private val TAG = "TestIpv6Connectivity"
}
