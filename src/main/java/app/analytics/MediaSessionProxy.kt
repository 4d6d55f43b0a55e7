/*
 * Forwards events from one media session to overridable no-op hooks that subclasses fill in. init
 * registers a shared listener with the session factory, and each created session is passed to
 * attachSession. That method keeps only the first non-preview session and subscribes both the
 * session listener and a controller callback to it. When the controller reports the session
 * destroyed, both subscriptions are removed and session is cleared, so the next created session
 * can be tracked.
 */
package app.analytics

import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.symerex.client.connect.core.log.AppLogs
import app.mediasession.log.MediaLog
import app.mediasession.ui.InternalSession
import app.mediasession.ui.MediaSessionFactory
import app.stats.MediaStats
import com.symerex.client.connect.core.AppManager

abstract class MediaSessionProxy(val TAG: String) {

    /** Sub-classes can access the current player session while running. */
    protected var session: InternalSession? = null

    /**
     * Nothing is tracked until this registers the listener with the factory, so subclasses
     * overriding it should call super.
     */
    open fun init(app: AppManager) {
        MediaSessionFactory.addListener(sessionListener)
    }

    protected open fun onAuthorized() {}
    protected open fun onAdEvent(ad: Any?) {}
    protected open fun onEndOfMedia() {}
    protected open fun onLiveProgramChanging() {}
    protected open fun onLiveProgramChanged() {}
    protected open fun onMediaStats(stats: MediaStats, mediaLog: MediaLog) {}
    protected open fun onPlaybackStateUpdated(state: PlaybackStateCompat) {}
    protected open fun onMediaStopped() {}

    /** Connect the given session to our listener. */
    private fun attachSession(mediaSession: InternalSession) {
        AppLogs.getLog().d(TAG, "onMediaSessionCreated $mediaSession")

        // Only the first non-preview session is tracked
        if (session != null) return
        // A session created while another is tracked is dropped, not queued, so it stays untracked
        // even after the first one ends.
        if (mediaSession.sessionType.isPreview) return

        // This is assigned before subscribing, so hooks reached through these listeners can
        // already read session.
        session = mediaSession
        mediaSession.addSessionListener(sessionListener)
        mediaSession.mediaController.registerCallback(playerListener)
    }

    /**
     * The same instance is registered in attachSession and unregistered in onSessionDestroyed.
     */
    private val playerListener = object : MediaControllerCompat.Callback() {
        override fun onPlaybackStateChanged(state: PlaybackStateCompat) {
            onPlaybackStateUpdated(state)
        }

        override fun onSessionDestroyed() {
            AppLogs.getLog().d(TAG, "onSessionDestroyed")
            // Once both subscriptions are removed and session is cleared, attachSession accepts
            // the next created session.
            session?.removeSessionListener(sessionListener)
            session?.mediaController?.unregisterCallback(this)
            session = null
        }
    }

    // Listens for session creation and for events of the tracked session
    private val sessionListener = SessionListener()

    /**
     * A single object serves both the factory (session creation) and the tracked session (playback
     * events), so the same instance is added in init and in attachSession.
     */
    private inner class SessionListener : MediaSessionFactory.Listener,
            InternalSession.Listener {
        // Listen for new sessions
        override fun onMediaSessionCreated(mediaSession: InternalSession) {
            attachSession(mediaSession)
        }

        // Release is ignored, because untracking happens only through the controller's
        // onSessionDestroyed.
        override fun onMediaSessionReleased(mediaSession: InternalSession) {}

        override fun onPlaybackAuthorized() {
            onAuthorized()
        }

        override fun onMediaStatsChange(stats: MediaStats, mediaLog: MediaLog) {
            onMediaStats(stats, mediaLog)
        }

        override fun onEndOfMedia() {
            // The call is qualified because this inner method has the same name and would
            // otherwise call itself.
            this@MediaSessionProxy.onEndOfMedia()
        }

        override fun onLiveProgramChanging() {
            this@MediaSessionProxy.onLiveProgramChanging()
        }

        override fun onLiveProgramChanged() {
            this@MediaSessionProxy.onLiveProgramChanged()
        }
    }
}
