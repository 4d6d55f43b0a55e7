/*
 * Fetches the remote logging config for this platform from the core API and passes it to
 * RemoteLoggingManager.configure. Any fetch error is logged as a warning and turned into
 * completion, so the start does not wait on it.
 */
package app.tv.client.connect.core.startup.tasks

import android.content.Context
import app.startup.tasks.StartupTask
import com.symerex.client.connect.core.log.AppLogs
import com.symerex.client.connect.core.log.remotelogging.RemoteLoggingManager
import rx.Completable

/**
 * Loads the server's logging config and starts or stops sending the log to the server.
 */
class RemoteLoggingTask(private val context: Context, private val remoteLoggingManager: RemoteLoggingManager) : StartupTask {

    override fun execute(): Completable = Completable.defer {
        // platformName() gives "tv" or "mobile" from AppManager, so each kind of device gets its
        // own config.
        coreServices(context).getRemoteLoggingConfig(platformName())
            .doOnSuccess { remoteLoggingManager.configure(it) }
            .toCompletable()
            .onErrorComplete { error ->
                AppLogs.getLog().w(TAG, "Remote logging config not loaded: {}", error)
                true
            }
    }

    private companion object {
        const val TAG = "RemoteLoggingTask"
    }
}
