package platform.shared.client.common.base.connectivity

/**
 * Whether the app's HTTP clients may connect over IPv6; the startup sequence sets it from a test
 * connection.
 */
object Ipv6Gate {
    @Volatile
    @JvmStatic
    var allowIpv6: Boolean = true
}
