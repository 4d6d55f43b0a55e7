package app.tv.client.connect.core.startup.tasks

import android.content.Context
import app.startup.tasks.StartupTask
import com.symerex.client.auth.AuthController
import com.symerex.client.connect.core.log.AppLogs
import rx.Completable

/**
 * Writes the state of the stored sign-in to the log, so that a log of a start tells with which
 * session it began.
 */
class LogCheckTask(
    private val context: Context,
    private val authController: AuthController,
    private val log: AppLogs.Logger
) : StartupTask {

    override fun execute(): Completable = Completable.fromAction {
        log.i(TAG, "Access token stored: {}, valid: {}", authController.hasAccessToken, authController.hasValidAccessToken)
    }

    private companion object {
        const val TAG = "LogCheckTask"
    }
}
