package app.tv.client.connect.core.startup.tasks

import android.content.Context
import app.core.location.IpChecker
import app.startup.tasks.StartupTask
import com.symerex.client.connect.core.login.ProfileManager
import rx.Completable

/**
 * Once a profile is active, has the device's network location checked against the account's
 * allowed area.
 */
class IpVerifierEnableTask(
    private val ipChecker: IpChecker,
    private val profileManager: ProfileManager,
    private val context: Context
) : StartupTask {

    override fun execute(): Completable = Completable.defer {
        val profileId = profileManager.getActiveProfileId()
        if (profileId.isNullOrEmpty()) Completable.complete() else ipChecker.verify(profileId)
    }
}
