package core

import lib.client.app.feature.core.SensorHandle
import rx.Single

/**
 * The do-not-sell (CCPA) settings the settings screen reads and changes. The defaults are those of a
 * build without a carrier account (DnsSettingsStoreImpl): nothing is stored and do-not-sell reads as off.
 */
interface DnsSettingsStore {
    fun getDNSSettings(): Single<SensorHandle> = Single.just(SensorHandle(false, false))

    fun isLocalDNSEnabled(): Boolean = false

    fun isGlobalDNSEnabled(): Boolean = false

    fun storeLocalDNS(isDNSEnabled: Boolean) = Unit

    fun storeGlobalDNS(isDNSEnabled: Boolean) = Unit

    fun forcedLogoutAlertShown(e: Throwable): Boolean = false

    suspend fun applyGlobalDNSSettings(isDNSEnabled: Boolean) = Unit
}
