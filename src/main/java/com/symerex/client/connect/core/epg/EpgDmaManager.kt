package com.symerex.client.connect.core.epg

import app.core.location.IpLocationManager
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.rest.data.ChannelData
import rx.Observable
import rx.functions.Func1

/**
 * Which channel line-up the guide shows: the one of the market area the device is in now (when
 * dynamic location detection is on and that area is not the profile's home region), or the home one.
 */
class EpgDmaManager(private val ipLocationManager: IpLocationManager, private val profileManager: ProfileManager) {

    enum class EpgDmaMode {
        LocalLineUp,
        HomeLineUp
    }

    fun getPreferredDmaModeForCurrentScreen(): EpgDmaMode {
        val currentDma = ipLocationManager.currentDMA
        return if (ipLocationManager.isDynamicLocationDetectionEnabled && currentDma != null &&
            currentDma != profileManager.getActiveProfileRegion()) {
            EpgDmaMode.LocalLineUp
        } else {
            EpgDmaMode.HomeLineUp
        }
    }

    fun isTravellingDmaMode(): Boolean = getPreferredDmaModeForCurrentScreen() == EpgDmaMode.LocalLineUp

    /** The regions whose programs the guide loads: national, the profile's region and, when travelling, the current DMA. */
    fun getPreferredUserRegions(): List<String> {
        val regions = mutableListOf(NATIONAL)
        profileManager.getActiveProfileRegion()?.takeIf { it.isNotEmpty() }?.let { regions.add(it) }
        if (isTravellingDmaMode()) ipLocationManager.currentDMA?.takeIf { it !in regions }?.let { regions.add(it) }
        return regions
    }

    /** Drops regional sports network channels of a region other than the profile's own region. */
    fun filterChannelsByRSN(): Func1<List<ChannelData>, Observable<List<ChannelData>>> = Func1 { channels ->
        val homeRegion = profileManager.getActiveProfileRegion()
        Observable.just(channels.filter { !it.is_rsn || it.region == homeRegion })
    }

    private companion object {
        const val NATIONAL = "national"
    }
}
