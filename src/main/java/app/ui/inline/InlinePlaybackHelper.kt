/*
 * Starts inline playback of a live program's channel inside a view group while that group is
 * attached to a window. setupInlinePlayback checks the activity, the content's eligibility and the
 * channel's out-of-home playback rule, then registers a listener on the group. That listener
 * starts playback on attach, then cleans up and unregisters itself on detach. If any check fails,
 * nothing is registered and nothing plays.
 */
package app.ui.inline

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import app.epg.guide.Channel
import app.prefs.ChannelPlaybackRules
import app.ui.playback.PlaybackController
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.login.LoginStatus
import core.rating.ContentRatingRules

class InlinePlaybackHelper {
    fun setupInlinePlayback(activity: Activity?, playbackController: PlaybackController, viewGroup: ViewGroup, contentData: ContentData) {
        if (activity != null && isInlineEligible(contentData)) {
            val programData = contentData.programData
            // The channel is looked up by the program's channel id; a null result skips setup.
            val channel = AppManager.getModels().epgDataLoader.getChannel(programData.channel_id)
            if (channel != null && ChannelPlaybackRules.isOutOfHomePlaybackEnabled(channel)) {
                observeAttachment(channel, playbackController, viewGroup, activity)
            }
        }
    }

    // Inline playback needs a live program, a logged-in user and content that is not rating-restricted.
    private fun isInlineEligible(contentData: ContentData): Boolean {
        return contentData.type == ContentData.Type.PROGRAM
                && contentData.representsLiveProgram()
                && AppManager.getDependencyProvider().provideLoginController().getLoginStatus() == LoginStatus.LoggedIn
                && !ContentRatingRules.isContentRatingRestricted(contentData)
    }

    private fun observeAttachment(channel: Channel, playbackController: PlaybackController, viewGroup: ViewGroup, activity: Activity) {
        // Each call adds a new listener, so repeated calls on one group register several.
        viewGroup.addOnAttachStateChangeListener(InlineAttachListener(playbackController, activity, viewGroup, channel))
    }

    private class InlineAttachListener(
            private val playbackController: PlaybackController,
            private val activity: Activity,
            private val viewGroup: ViewGroup,
            private val channel: Channel
    ) : View.OnAttachStateChangeListener {

        override fun onViewAttachedToWindow(v: View) {
            // This fires only for an attach that happens after registration; a group already
            // attached when registered never starts, since its next detach removes the listener.
            playbackController.startInlinePlayback(activity, viewGroup, channel)
        }
        override fun onViewDetachedFromWindow(v: View) {
            playbackController.cleanUpInlinePlayback(viewGroup)
            // Unregistering makes the listener one-shot, so a later reattach does not restart
            // playback.
            v.removeOnAttachStateChangeListener(this)
        }
    }
}
