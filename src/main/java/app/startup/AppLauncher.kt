package app.startup

import android.app.Activity
import app.startup.tasks.StartupTaskFactory
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.StartupListener
import com.symerex.client.connect.core.lifecycle.AppStartupSequence
import com.symerex.client.connect.core.log.AppLogs
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Runs the startup sequence for the activity that starts the app, off the main thread, and tells
 * the listener on the main thread once it has completed.
 */
class AppLauncher {

    fun launch(activity: Activity, listener: StartupListener): Subscription {
        val appLifecycle = AppManager.getAppLifecycle()
        appLifecycle.sequenceState = AppStartupSequence.SequenceState.RUNNING
        return taskFactory.createSequence(activity)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                AppLogs.getLog().i(LauncherLogTag, "Startup sequence completed")
                appLifecycle.sequenceState = AppStartupSequence.SequenceState.INITIALIZED
                listener.onStartupCompleted()
            }, { error ->
                AppLogs.getLog().e(LauncherLogTag, "Startup sequence failed: {}", error)
                appLifecycle.sequenceState = AppStartupSequence.SequenceState.NOT_STARTED
            })
    }

    companion object {
        /** The flavor's startup tasks: the Application sets its own factory. */
        @JvmStatic
        var taskFactory: StartupTaskFactory = StartupTaskFactory()
    }
}
