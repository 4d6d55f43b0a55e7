package com.symerex.client.connect.core.epg

import app.core.location.IpLocationManager
import com.symerex.client.connect.core.login.ProfileManager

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
}
