package app.tv.client.connect.core.startup.tasks

import android.content.Context
import app.startup.tasks.StartupTask
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.FireTVDependencyUtils
import com.symerex.client.connect.core.util.DeviceType
import rx.Completable

/**
 * App-wide setup that needs the start to have got this far: on Fire TV, the app tells the system
 * what it can do.
 */
class AppInitTask(private val context: Context) : StartupTask {

    override fun isCompleted(): Boolean = AppManager.getDeviceType() != DeviceType.FIRE_TV

    override fun execute(): Completable = Completable.fromAction {
        FireTVDependencyUtils.broadcastAppCapabilitiesOnFireTV(context)
    }
}
