package app.tv.client.connect.core.vid

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.startup.tasks.StartupTask
import app.tv.client.connect.core.injection.holder.ActivityHolder
import com.symerex.client.connect.core.log.AppLogs
import com.symerex.client.rest.data.Vid
import rx.Completable

/**
 * Makes sure the app knows its TV provider (VID). With none chosen yet, the only live provider is
 * taken; with several, the user picks one on the VID selection screen, and the start goes on once
 * the choice has been broadcast. When the providers cannot be loaded the start goes on without one.
 */
class VidTask(
    private val activity: Activity,
    private val localBroadcastManager: LocalBroadcastManager,
    private val activityHolder: ActivityHolder,
    private val vidManager: VidManager
) : StartupTask {

    override fun isCompleted(): Boolean = vidManager.selectedVid != null

    override fun execute(): Completable = vidManager.getLiveVids(activity.applicationContext)
        .flatMapCompletable { vids -> chooseFrom(vids) }
        .onErrorComplete { error ->
            AppLogs.getLog().w(TAG, "Providers not loaded: {}", error)
            true
        }

    private fun chooseFrom(vids: List<Vid>): Completable = when (vids.size) {
        0 -> Completable.complete()
        1 -> Completable.fromAction { vidManager.setupVid(vids[0]) }
        else -> letUserChoose()
    }

    private fun letUserChoose(): Completable = Completable.fromEmitter { emitter ->
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                localBroadcastManager.unregisterReceiver(this)
                // The selection screen closes on this.
                localBroadcastManager.sendBroadcast(Intent(ACTION_DOWNLOAD_TASK_COMPLETED))
                emitter.onCompleted()
            }
        }
        localBroadcastManager.registerReceiver(receiver, IntentFilter(ACTION_VID_SELECTED))
        emitter.setCancellation { localBroadcastManager.unregisterReceiver(receiver) }
        val shell = activityHolder.activity
        if (shell == null) {
            emitter.onCompleted()
        } else {
            shell.startActivity(Intent().setClassName(shell, VID_SELECTION_ACTIVITY))
        }
    }

    companion object {
        const val ACTION_VID_SELECTED = "vid-select-event"
        const val ACTION_DOWNLOAD_TASK_COMPLETED = "action-download-task-completed"
        private const val VID_SELECTION_ACTIVITY = "com.symerex.client.connect.mobile.vidselection.VidSelectionActivity"
        private const val TAG = "VidTask"
    }
}
