package com.symerex.client.connect.core.sequencer.tasks

import android.app.Activity
import app.startup.tasks.StartupTask
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.symerex.client.connect.core.log.AppLogs
import core.BuildInfo
import rx.Completable

/**
 * Checks that Google Play services, which push messages need, are usable. Amazon devices have
 * none, so they are not checked. The app starts either way.
 */
class GooglePlayServicesCheck(private val activity: Activity, private val deviceInfo: BuildInfo) : StartupTask {

    override fun isCompleted(): Boolean = deviceInfo.manufacturer.equals(AMAZON, ignoreCase = true)

    override fun execute(): Completable = Completable.fromAction {
        val status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity)
        if (status != ConnectionResult.SUCCESS) {
            AppLogs.getLog().w(TAG, "Google Play services not usable: {}", ConnectionResult(status))
        }
    }

    private companion object {
        const val AMAZON = "Amazon"
        const val TAG = "GooglePlayServicesCheck"
    }
}
