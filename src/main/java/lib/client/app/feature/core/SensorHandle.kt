package lib.client.app.feature.core

/** The pair of do-not-sell flags the settings screen shows: local and global. */
data class SensorHandle(val localDNS: Boolean, val globalDNS: Boolean)
