package app.tv.client.connect.core.startup.tasks

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.startup.tasks.StartupTask
import com.symerex.client.auth.AuthController
import com.symerex.client.connect.core.log.AppLogs
import rx.Completable

/**
 * Checks the stored sign-in: a stored access token is refreshed when it needs to be, and the result
 * is broadcast locally ([ACTION_LOGIN_CHECKED], with [EXTRA_HAS_VALID_TOKEN]).
 */
class LoginCheckTask(
    private val context: Context,
    private val authController: AuthController,
    private val localBroadcastManager: LocalBroadcastManager
) : StartupTask {

    override fun execute(): Completable = Completable.fromAction {
        val hasValidToken = authController.hasAccessToken && authController.refreshAccessToken().hasUnexpiredAndValidToken
        AppLogs.getLog().i(TAG, "Stored sign-in valid: {}", hasValidToken)
        localBroadcastManager.sendBroadcast(Intent(ACTION_LOGIN_CHECKED).putExtra(EXTRA_HAS_VALID_TOKEN, hasValidToken))
    }

    companion object {
        const val ACTION_LOGIN_CHECKED = "action-login-checked"
        const val EXTRA_HAS_VALID_TOKEN = "has_valid_token"
        private const val TAG = "LoginCheckTask"
    }
}
