/*
 * Polls on an io-thread interval, with the first poll at once; each poll's alerts are handled one
 * after another. A failed request or handler is swallowed, so polling goes on until
 * stopListeningForAlerts. Subclasses supply the handling by overriding the two open Completable
 * methods.
 */
package h.i.a.c.a.j0

import com.symerex.client.connect.core.eas.rest.Alert
import com.symerex.client.connect.core.eas.rest.EAS
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import rx.Completable
import rx.Observable
import rx.Subscription
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Polls the EAS service for the alerts of a FIPS area and hands each one to [handleAlert]; a poll
 * without alerts goes to [completeWithoutAlert]. The client config's "eas_poll_interval_seconds"
 * sets the period.
 */
open class BaseAlertHandler(
    private val easAPI: EAS,
    private val ccm: ClientConfig,
    protected val profileManager: ProfileManager
) {
    private var subscription: Subscription? = null

    open fun completeWithoutAlert(): Completable = Completable.complete()

    open fun handleAlert(alert: Alert, fipsCode: String): Completable = Completable.complete()

    fun startListeningForAlerts(fipsCode: String?) {
        // Ends any earlier poll first, so at most one polling subscription is live; a null FIPS
        // code leaves polling stopped.
        stopListeningForAlerts()
        fipsCode ?: return
        // A missing or non-numeric setting falls back to 60 seconds; for example, "30" polls every
        // 30 seconds.
        val period = ccm.getString(KEY_POLL_INTERVAL)?.toLongOrNull() ?: DEFAULT_POLL_SECONDS
        subscription = Observable.interval(0, period, TimeUnit.SECONDS, Schedulers.io())
            .concatMap { easAPI.getAlerts(fipsCode).onErrorReturn { emptyList() } }
            .concatMap { alerts ->
                val handled = if (alerts.isEmpty()) completeWithoutAlert()
                else Completable.concat(alerts.map { handleAlert(it, fipsCode) })
                handled.onErrorComplete().toObservable<Any>()
            }
            .subscribe({}, {})
    }

    fun stopListeningForAlerts() {
        subscription?.unsubscribe()
        subscription = null
    }

    private companion object {
        const val KEY_POLL_INTERVAL = "eas_poll_interval_seconds"
        const val DEFAULT_POLL_SECONDS = 60L
    }
}
