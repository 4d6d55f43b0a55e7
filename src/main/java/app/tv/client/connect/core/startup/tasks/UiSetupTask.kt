package app.tv.client.connect.core.startup.tasks

import android.app.Activity
import android.media.AudioManager
import app.startup.tasks.StartupTask
import rx.Completable
import rx.android.schedulers.AndroidSchedulers

/**
 * Sets the screen up for watching: the volume keys control the media volume.
 */
class UiSetupTask(private val activity: Activity) : StartupTask {

    override fun execute(): Completable = Completable.fromAction {
        activity.volumeControlStream = AudioManager.STREAM_MUSIC
    }.subscribeOn(AndroidSchedulers.mainThread())
}
