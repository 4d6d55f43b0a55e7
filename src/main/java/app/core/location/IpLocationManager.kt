package app.core.location

import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import rx.Observable
import rx.subjects.PublishSubject

/**
 * The market area (DMA) of the device's network location, which the channel line-up follows while
 * the client config turns dynamic location detection on.
 */
class IpLocationManager(private val clientConfig: ClientConfig) {

    private val locationChanges = PublishSubject.create<String>()

    @Volatile
    var currentDMA: String? = null
        private set

    val isDynamicLocationDetectionEnabled: Boolean
        get() = clientConfig.getBoolean(KEY_DYNAMIC_LOCATION)

    /** Emits each new DMA. */
    fun getLocationChangePublisher(): Observable<String> = locationChanges.asObservable()

    fun updateDma(dma: String) {
        if (dma == currentDMA) return
        currentDMA = dma
        locationChanges.onNext(dma)
    }

    private companion object {
        const val KEY_DYNAMIC_LOCATION = "enable_dynamic_location_detection"
    }
}
