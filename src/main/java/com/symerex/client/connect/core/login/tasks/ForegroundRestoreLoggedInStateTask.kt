package com.symerex.client.connect.core.login.tasks

import android.content.Context
import app.startup.tasks.StartupTask
import com.symerex.client.connect.core.log.AppLogs
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.core.login.ProfileManager
import rx.Completable
import rx.schedulers.Schedulers

/**
 * Brings back the signed-in state when the app comes to the foreground. A stored session is
 * restored (token refresh and login sequence) before the start goes on. With none, the sign-in is
 * started beside the rest of the start, which does not wait for the user: the shell routes once
 * the user has signed in.
 */
class ForegroundRestoreLoggedInStateTask(
    private val context: Context,
    private val loginController: LoginController,
    private val profileManager: ProfileManager
) : StartupTask {

    override fun isCompleted(): Boolean =
        loginController.getLoginStatus() == LoginStatus.LoggedIn && !profileManager.getActiveProfileId().isNullOrEmpty()

    override fun execute(): Completable = Completable.defer {
        val login = Completable.fromAction { loginController.login() }
        if (loginController.getLoginStatus() == LoginStatus.LoggedIn) {
            login
        } else {
            login.subscribeOn(Schedulers.io()).subscribe({}, { error -> AppLogs.getLog().e(TAG, "Sign-in failed: {}", error) })
            Completable.complete()
        }
    }

    private companion object {
        const val TAG = "ForegroundRestoreLoggedInStateTask"
    }
}
