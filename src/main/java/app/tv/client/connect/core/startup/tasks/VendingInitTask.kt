/*
 * Starts VendingManager's initialization and lets the start go on whatever the outcome: an error
 * is logged and turned into completion.
 */
package app.tv.client.connect.core.startup.tasks

import android.content.Context
import app.core.config.dictionary.ClientDictionary
import app.startup.tasks.StartupTask
import com.symerex.client.connect.core.log.AppLogs
import com.symerex.client.vending.VendingManager
import rx.Completable

/**
 * Sets up in-app purchases. The app starts without them when the store cannot be reached.
 */
class VendingInitTask(
    private val vendingManager: VendingManager,
    private val clientDictionary: ClientDictionary,
    private val context: Context
) : StartupTask {

    /**
     * Reports the task as done while VendingManager is already initialized.
     */
    override fun isCompleted(): Boolean = vendingManager.isInitialized

    /**
     * initialize(context) is called as soon as execute() runs, not deferred to subscription.
     */
    override fun execute(): Completable = vendingManager.initialize(context)
        .onErrorComplete { error ->
            AppLogs.getLog().w(TAG, "Purchases not set up: {}", error)
            true
        }

    private companion object {
        const val TAG = "VendingInitTask"
    }
}
