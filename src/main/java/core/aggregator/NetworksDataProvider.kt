/*
 * Caches the first successful network list in a volatile field. Until one arrives, each call asks
 * GuideAPI, and a failed call stores nothing.
 */
package core.aggregator

import com.symerex.client.rest.GuideAPI
import com.symerex.client.rest.data.Network
import rx.Single

/**
 * The guide's networks, loaded once and then kept.
 */
class NetworksDataProvider(private val guideApi: GuideAPI) {

    @Volatile
    private var networks: List<Network>? = null

    fun getNetworks(): Single<List<Network>> =
        networks?.let { Single.just(it) } ?: guideApi.getNetworks().doOnSuccess { networks = it }
}
