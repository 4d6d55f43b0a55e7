package core.parental

import android.app.Activity
import com.symerex.client.auth.AuthController
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.rest.CoreAPI
import com.symerex.platform.identity.rest.AuthManagerServiceApi
import com.symerex.platform.identity.rest.AuthManagerServiceApi.PinRequest
import rx.Completable

/**
 * The parental PIN model: the active profile's PIN at the identity service, under the signed-in
 * user's bearer.
 */
class XorCipher(
    private val activity: Activity,
    private val coreServices: CoreAPI,
    private val authService: AuthManagerServiceApi,
    private val authController: AuthController,
    private val profileManager: ProfileManager
) {
    /** Completes when the PIN is the profile's PIN; a PIN that does not match fails with 403. */
    fun validatePin(pin: String): Completable =
        authService.validateAccountPin(authController.getAccessTokenBearer(), profileManager.activeProfileId, PinRequest(pin))

    /** Makes the PIN the profile's new PIN. */
    fun updatePin(pin: String): Completable =
        authService.updateAccountPin(authController.getAccessTokenBearer(), profileManager.activeProfileId, PinRequest(pin))

    /** Turns the profile's parental control on or off, with the profile's PIN. */
    fun toggleParentalControl(pin: String): Completable =
        authService.updateParentalControl(authController.getAccessTokenBearer(), profileManager.activeProfileId, PinRequest(pin))
}
