/*
 * Chooses how VendingManager handles purchases from the login state at subscription. A logged-in
 * user switches it to authenticated mode with the active profile and the auth controller. Anyone
 * else switches it to anonymous mode.
 */
package app.tv.client.connect.core.startup.tasks

import android.content.Context
import app.startup.tasks.StartupTask
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.rest.CoreAPI
import com.symerex.client.vending.VendingManager
import rx.Completable

/**
 * Puts purchases on the footing of the sign-in: the signed-in user's own, or anonymous ones.
 */
class VendingCheckTask(
    private val vendingManager: VendingManager,
    private val loginController: LoginController,
    private val context: Context,
    private val coreAPI: CoreAPI,
    private val profileManager: ProfileManager
) : StartupTask {

    /**
     * fromAction runs the switch on the subscribing thread and completes when the call returns. An
     * exception thrown by the call fails the task.
     */
    override fun execute(): Completable = Completable.fromAction {
        // Only LoginStatus.LoggedIn takes this branch; every other status falls through to
        // anonymous.
        if (loginController.getLoginStatus() == LoginStatus.LoggedIn) {
            vendingManager.switchToAuthenticated(context, coreAPI, profileManager.activeProfileId, loginController.authController)
        } else {
            vendingManager.switchToAnonymous()
        }
    }
}
