package com.symerex.client.connect.core.login.tasks

import android.content.Context
import app.startup.tasks.StartupTask
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.core.login.ProfileManager
import rx.Completable

/**
 * Brings the app to the signed-in state before the start goes on: the stored session is restored,
 * or the user is asked to sign in. Blocks the sequence until the login controller returns.
 */
class ForegroundRestoreLoggedInStateTask(
    private val context: Context,
    private val loginController: LoginController,
    private val profileManager: ProfileManager
) : StartupTask {

    override fun isCompleted(): Boolean =
        loginController.getLoginStatus() == LoginStatus.LoggedIn && !profileManager.getActiveProfileId().isNullOrEmpty()

    override fun execute(): Completable = Completable.fromAction { loginController.login() }
}
