package com.symerex.client.connect.core.login.tasks

import android.content.Context
import app.startup.tasks.StartupTask
import com.symerex.client.connect.core.log.AppLogs
import com.symerex.client.connect.core.login.ProfileManager
import rx.Completable

/**
 * Notes in the log whether the signed-in account is a bulk account (one account shared by many
 * devices), for which devices are not registered.
 */
class BulkAccountCheckTask(private val context: Context, private val profileManager: ProfileManager) : StartupTask {

    override fun execute(): Completable = Completable.fromAction {
        AppLogs.getLog().i(TAG, "Bulk account: {}", profileManager.isBulkAccount)
    }

    private companion object {
        const val TAG = "BulkAccountCheckTask"
    }
}
