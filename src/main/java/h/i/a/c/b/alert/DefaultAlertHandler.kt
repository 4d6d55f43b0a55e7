/*
 * Alert handler whose two overrides do no work and only return Completables that are already
 * complete, so callers of the BaseAlertHandler flow finish at once.
 */
package h.i.a.c.b.alert

import com.symerex.client.connect.core.eas.rest.Alert
import com.symerex.client.connect.core.eas.rest.EAS
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import h.i.a.c.a.j0.BaseAlertHandler
import rx.Completable

class DefaultAlertHandler(easAPI: EAS, ccm: ClientConfig, profileManager: ProfileManager)
    : BaseAlertHandler(easAPI, ccm, profileManager) {

    override fun completeWithoutAlert(): Completable {
        return Completable.complete()
    }

    /**
     * The alert and FIPS code are ignored, and no error is ever emitted.
     */
    override fun handleAlert(alert: Alert, fipsCode: String): Completable {
        return Completable.complete()
    }

}
