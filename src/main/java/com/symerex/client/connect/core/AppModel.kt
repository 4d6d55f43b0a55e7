package com.symerex.client.connect.core

import android.content.Context
import app.core.injection.DependencyProvider2
import app.epg.guide.EpgChannelRepository
import com.symerex.client.connect.core.util.VoiceOver
import com.symerex.client.rest.GuideAPI
import com.symerex.client.rest.MobiRestConnector
import core.common.HostProvider

/**
 * The app-wide models and connectors that are not in the dependency graph, built from it where
 * they can be.
 */
class AppModel(private val context: Context, private val dependencyProvider: DependencyProvider2) {

    /** For calls that are repeated every few minutes: short timeouts, no retries. */
    val shortPollingApiRestConnector: MobiRestConnector by lazy {
        MobiRestConnector(HostProvider.getBaseUrl(), timeoutSeconds = SHORT_POLLING_TIMEOUT_SECONDS)
    }

    /** For calls on the secure host that are worth trying again after a network or server error. */
    val secureRestConnectorWithRetries: MobiRestConnector by lazy {
        MobiRestConnector(HostProvider.getSecureBaseUrl(), retries = RETRIES)
    }

    val guideAPI: GuideAPI by lazy { dependencyProvider.provideRestConnector().getGuideServices(context) }

    val epgDataLoader: EpgChannelRepository by lazy { dependencyProvider.provideEpgDataLoader() }

    val voiceOver: VoiceOver by lazy { VoiceOver(context) }

    private companion object {
        const val SHORT_POLLING_TIMEOUT_SECONDS = 10L
        const val RETRIES = 2
    }
}
