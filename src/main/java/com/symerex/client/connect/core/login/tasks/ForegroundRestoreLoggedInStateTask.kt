package com.symerex.client.connect.core.login.tasks

import android.content.Context
import app.startup.tasks.StartupTask
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.core.login.ProfileManager
import rx.Completable

/**
 * Brings back the signed-in state when the app comes to the foreground: the login controller
 * restores the stored session, or, with none, starts the sign-in. The start goes on meanwhile;
 * the shell routes once the user has signed in.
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
