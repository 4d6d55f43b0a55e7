package app.tv.client.connect.core.startup.tasks

import android.content.Context
import app.startup.tasks.StartupTask
import app.tv.client.connect.core.util.showStartupAlert
import com.symerex.client.connect.core.log.AppLogs
import com.valsaro.TVision.R
import rx.Completable
import rx.Observable

/**
 * Makes sure the server answers. While it does not, the user is told so and the server is asked
 * again once the alert is closed.
 */
class ServerPingTask(private val context: Context) : StartupTask {

    override fun execute(): Completable = Completable.defer { coreServices(context).ping() }
        .retryWhen { errors ->
            errors.flatMap { error ->
                AppLogs.getLog().w(TAG, "Server not reachable: {}", error)
                Observable.create<Unit> { subscriber ->
                    showStartupAlert(R.string.startup_server_unavailable_message, R.string.startup_retry, Runnable {
                        subscriber.onNext(Unit)
                        subscriber.onCompleted()
                    })
                }
            }
        }

    private companion object {
        const val TAG = "ServerPingTask"
    }
}
