/*
 * Supplies the stock implementations of DependencyProvider: a RecordingPlayer built directly from
 * the caller's arguments, and a DefaultPvrCheckDelegate. DependencyProviderHolder starts out with
 * this provider, so it applies until another one is injected.
 */
package app.core.injection

import android.app.Activity
import app.epg.guide.Channel
import app.prefs.player.recording.PlayerOptions
import app.prefs.player.recording.RecordingPlayer
import app.prefs.pvr.check.DefaultPvrCheckDelegate
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.mediaengine.VideoView
import com.symerex.client.rest.data.Recording

class DefaultDependencyProvider : DependencyProvider {
    override fun getRecordingPlayer(
        channel: Channel?,
        recording: Recording,
        options: PlayerOptions<*>,
        activity: Activity,
        videoview: VideoView
    ): RecordingPlayer {
        // Each call builds a new player, because nothing is cached here.
        return RecordingPlayer(channel, recording, options, activity, videoview)
    }
    /**
     * Returns a new delegate on each call, whatever contentdata is passed.
     */
    override fun getPVRCheckDelegate(contentdata: ContentData) = DefaultPvrCheckDelegate()
}
