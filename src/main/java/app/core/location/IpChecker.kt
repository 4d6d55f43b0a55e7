package app.core.location

import android.content.Context
import com.symerex.client.auth.AuthController
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.AppLogs
import rx.Completable

/**
 * Checks the device's network location with the server: whether it is outside the account's allowed
 * area, and which market area it is in.
 */
class IpChecker(
    private val context: Context,
    private val authController: AuthController,
    private val ipLocationManager: IpLocationManager
) {

    @Volatile
    var isGeoFenced: Boolean = false
        private set

    /** Checks for [profileId]; a failed check leaves the last answer in place. */
    fun verify(profileId: String): Completable = Completable.defer {
        AppManager.getDependencyProvider().provideSecureRestConnector().getCoreServices(context)
            .isGeoFenced(authController.getAccessTokenBearer(), profileId)
            .doOnSuccess { result ->
                isGeoFenced = result.geo_fenced
                result.dma?.let { ipLocationManager.updateDma(it) }
            }
            .toCompletable()
            .onErrorComplete { error ->
                AppLogs.getLog().w(TAG, "Location check failed: {}", error)
                true
            }
    }

    private companion object {
        const val TAG = "IpChecker"
    }
}
