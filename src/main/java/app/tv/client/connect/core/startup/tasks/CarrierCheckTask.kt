package app.tv.client.connect.core.startup.tasks

import android.content.Context
import app.device2.CarrierUtils
import app.startup.tasks.StartupTask
import app.tv.client.connect.core.util.SharedPrefsManager
import com.symerex.client.connect.core.log.AppLogs
import rx.Completable

/**
 * Checks whether the device is on the carrier's own network and keeps the answer in the settings.
 */
class CarrierCheckTask(private val context: Context) : StartupTask {

    override fun execute(): Completable = Completable.fromAction {
        val onCarrierNetwork = CarrierUtils.isCarrierTMobile(context)
        AppLogs.getLog().i(TAG, "On the carrier's network: {}", onCarrierNetwork)
        SharedPrefsManager.getInstance().isOnCarrierNetwork = onCarrierNetwork
    }

    private companion object {
        const val TAG = "CarrierCheckTask"
    }
}
