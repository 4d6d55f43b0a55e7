/*
 * Sets the label of the activity's task in the recent-apps list to the app name. The work is a
 * startup task, and subscribeOn puts it on the main thread.
 */
package app.tv.client.connect.core.startup.tasks

import android.app.Activity
import android.app.ActivityManager
import app.startup.tasks.StartupTask
import com.valsaro.TVision.R
import rx.Completable
import rx.android.schedulers.AndroidSchedulers

/**
 * Names the app's task in the recent-apps list.
 */
class ActivityInitTask(private val activity: Activity) : StartupTask {

    /**
     * fromAction runs the call only on subscription, so calling execute() on its own changes
     * nothing.
     */
    override fun execute(): Completable = Completable.fromAction {
        @Suppress("DEPRECATION")
        activity.setTaskDescription(ActivityManager.TaskDescription(activity.getString(R.string.app_name)))
    }.subscribeOn(AndroidSchedulers.mainThread())
}
