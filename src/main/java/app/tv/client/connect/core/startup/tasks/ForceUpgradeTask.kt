/*
 * Records whether the app version changed since the last start and broadcasts that, then asks the
 * core API about an upgrade. PrefsAppInfoProvider keeps the last version code in
 * SharedPrefsManager. DeviceInfoProvider sends the package name, version code, OS version and
 * model. tellUser broadcasts a required upgrade and hands the alert to ForceUpgradeManager. The
 * task completes only when the user goes on past an optional upgrade, or at once when neither flag
 * is set or no activity is left.
 */
package app.tv.client.connect.core.startup.tasks

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.core.config.dictionary.ClientDictionary
import app.info.AppInfo
import app.startup.tasks.StartupTask
import app.tv.client.connect.core.injection.holder.ActivityHolder
import app.tv.client.connect.core.util.ForceUpgradeManager
import app.tv.client.connect.core.util.SharedPrefsManager
import com.symerex.client.connect.core.log.AppLogs
import com.symerex.client.rest.CoreAPI
import com.symerex.client.rest.data.AppUpgrade
import core.BuildInfo
import rx.Completable
import rx.Single

/**
 * Asks the server whether this app version must, or can, be updated, and tells the user. A required
 * update stops the start here. When the check cannot be made the start goes on.
 */
class ForceUpgradeTask(
    private val context: Context,
    private val localBroadcastManager: LocalBroadcastManager,
    private val forceUpgradeManager: ForceUpgradeManager,
    private val clientDictionary: ClientDictionary,
    private val activityHolder: ActivityHolder,
    private val log: AppLogs.Logger,
    private val deviceInfoProvider: DeviceInfoProvider,
    private val prefsAppInfoProvider: PrefsAppInfoProvider
) : StartupTask {

    /** Asks the server about this app version on this device. */
    class DeviceInfoProvider(private val coreServices: CoreAPI, private val appInfo: AppInfo, private val deviceInfo: BuildInfo) {
        fun checkForAppUpgrade(): Single<AppUpgrade> =
            coreServices.checkForAppUpgrade(appInfo.packageName, appInfo.versionCode, deviceInfo.osVersion, deviceInfo.model)
    }

    /** Remembers which app version started last. */
    class PrefsAppInfoProvider(private val sharedPrefsManager: SharedPrefsManager, private val log: AppLogs.Logger, private val appInfo: AppInfo) {
        /** Records this start; true when the version differs from the last start's (or there was none). */
        fun recordStart(): Boolean {
            // A stored 0 means no start was recorded, so a first start counts as a change. For
            // example, stored 41 and current 42 logs both, writes 42 and returns true.
            val lastVersionCode = sharedPrefsManager.lastRunVersionCode
            if (lastVersionCode == appInfo.versionCode) return false
            log.i(TAG, "App version code was {}, is {}", lastVersionCode, appInfo.versionCode)
            sharedPrefsManager.lastRunVersionCode = appInfo.versionCode
            return true
        }
    }

    /**
     * defer makes the version record and its broadcast happen at subscription, once per subscribe,
     * rather than when execute() is called.
     */
    override fun execute(): Completable = Completable.defer {
        if (prefsAppInfoProvider.recordStart()) {
            localBroadcastManager.sendBroadcast(Intent(ACTION_APP_VERSION_CHANGED))
        }
        deviceInfoProvider.checkForAppUpgrade()
            .onErrorResumeNext { error ->
                log.w(TAG, "App upgrade check failed: {}", error)
                // An error from the check is logged and replaced by a default AppUpgrade, which
                // then goes through the same flag check as a real answer.
                Single.just(AppUpgrade())
            }
            .flatMapCompletable { upgrade ->
                if (upgrade.upgrade_required || upgrade.upgrade_available) tellUser(upgrade) else Completable.complete()
            }
    }

    /**
     * fromEmitter keeps the task open until onCompleted. For a required upgrade
     * ForceUpgradeManager re-shows the alert on dismiss and does not run onContinue, so the task
     * stays pending.
     */
    private fun tellUser(upgrade: AppUpgrade): Completable = Completable.fromEmitter { emitter ->
        if (upgrade.upgrade_required) {
            // The broadcast is sent before the alert, so it goes out even when no activity can
            // show one.
            localBroadcastManager.sendBroadcast(Intent(ACTION_UPGRADE_REQUIRED))
        }
        val activity = activityHolder.activity
        // ActivityHolder gives null once the activity is gone or finishing, so the task completes
        // without an alert.
        if (activity == null) {
            emitter.onCompleted()
        } else {
            forceUpgradeManager.showUpgrade(activity, upgrade, clientDictionary, Runnable { emitter.onCompleted() })
        }
    }

    companion object {
        const val ACTION_APP_VERSION_CHANGED = "action-app-version-changed"
        const val ACTION_UPGRADE_REQUIRED = "action-app-upgrade-required"
        private const val TAG = "ForceUpgradeTask"
    }
}
