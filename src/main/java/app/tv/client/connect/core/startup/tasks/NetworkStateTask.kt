package app.tv.client.connect.core.startup.tasks

import android.content.Context
import app.startup.tasks.StartupTask
import com.symerex.client.connect.core.util.NetworkManager
import rx.Completable
import rx.CompletableEmitter

/**
 * Waits for a network connection: while there is none, the user is told so and the check is made
 * again once the alert is closed.
 */
class NetworkStateTask(private val context: Context, private val networkManager: NetworkManager) : StartupTask {

    override fun isCompleted(): Boolean = networkManager.isNetworkAvailable

    override fun execute(): Completable = Completable.fromEmitter { emitter -> waitForNetwork(emitter) }

    private fun waitForNetwork(emitter: CompletableEmitter) {
        if (networkManager.isNetworkAvailable) {
            emitter.onCompleted()
        } else {
            NetworkManager.showNetworkAlert(Runnable { waitForNetwork(emitter) })
        }
    }
}
