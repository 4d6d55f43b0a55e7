/*
 * Fetches the client config for this platform from the core API and stores it in the shared
 * ClientConfig. A failed fetch is logged, and the task still completes, so it does not hold up the
 * start.
 */
package app.tv.client.connect.core.startup.tasks

import android.content.Context
import app.startup.tasks.StartupTask
import com.symerex.client.connect.core.log.AppLogs
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import rx.Completable

/**
 * Loads the client config from the server. Without it the app starts with every switch off.
 */
class ClientConfigTask(private val context: Context, private val clientConfig: ClientConfig) : StartupTask {

    /**
     * defer builds the request at subscription, so each subscribe makes a fresh call.
     */
    override fun execute(): Completable = Completable.defer {
        coreServices(context).getClientConfig(platformName())
            .doOnSuccess { clientConfig.update(it) }
            .toCompletable()
            .onErrorComplete { error ->
                AppLogs.getLog().w(TAG, "Client config not loaded: {}", error)
                // Returning true turns every error into completion.
                true
            }
    }

    private companion object {
        const val TAG = "ClientConfigTask"
    }
}
