package app.tv.client.connect.core.startup.tasks

import android.content.Context
import android.content.pm.ApplicationInfo
import android.util.Log
import app.log.TmoLog
import app.startup.tasks.StartupTask
import rx.Completable

/**
 * Sets how much the app logs: everything in a debuggable build, from info up otherwise.
 */
class LogSetupTask(private val context: Context) : StartupTask {

    override fun execute(): Completable = Completable.fromAction {
        val debuggable = context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        TmoLog.setLevel(if (debuggable) Log.VERBOSE else Log.INFO)
    }
}
