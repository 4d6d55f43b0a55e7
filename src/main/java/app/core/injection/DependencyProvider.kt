/*
 * Declares the factory contract for a recording player and a PVR check delegate, so that
 * implementations can be swapped through DependencyProviderHolder.
 */
package app.core.injection

import android.app.Activity
import app.epg.guide.Channel
import app.prefs.player.recording.PlayerOptions
import app.prefs.player.recording.RecordingPlayer
import app.prefs.pvr.check.PvrCheckDelegate
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.mediaengine.VideoView
import com.symerex.client.rest.data.Recording

interface DependencyProvider {
    /**
     * Because channel is nullable, implementations may receive a recording with no Channel.
     */
    fun getRecordingPlayer(channel: Channel?, recording: Recording, options: PlayerOptions<*>, activity: Activity, videoview: VideoView): RecordingPlayer
    fun getPVRCheckDelegate(contentdata: ContentData): PvrCheckDelegate
}
