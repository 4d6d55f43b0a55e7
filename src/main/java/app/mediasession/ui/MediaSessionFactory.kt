/*
 * Keeps a process-wide registry of InternalSession objects and tells registered listeners when
 * sessions are created or released. Each create call builds a session, adds it to the registry,
 * notifies listeners and returns a SessionHandle. Calling releaseSession on that handle is the
 * only path shown that removes a session from the registry. stopAllSessions works on a snapshot of
 * the registry: it releases each session's player, clears the playing flag, sends a stop command
 * and waits for each session to reach State.STOPPED.
 */
package app.mediasession.ui

import android.app.Activity
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.widget.FrameLayout
import com.symerex.client.connect.core.log.AppLogs
import app.startup.PlayerManager
import com.symerex.client.connect.core.media.constants.MediaSessionType
import com.symerex.client.connect.core.media.session.State
import rx.Completable
import rx.CompletableEmitter
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action0
import rx.functions.Action1
import rx.functions.Func1

object MediaSessionFactory {
    private const val TAG = "MediaSessionFactory"

    /**
     * Builds a new copy on every read, so callers can iterate it while sessions are added or
     * removed.
     */
    val sessions: List<InternalSession>
        get() = mutableListOf<InternalSession>().also { it.addAll(_sessions) }

    private val _sessions = mutableListOf<InternalSession>()
    private val _listeners = mutableListOf<Listener>()

    interface Listener {
        fun onMediaSessionCreated(mediaSession: InternalSession)
        fun onMediaSessionReleased(mediaSession: InternalSession)
    }

    /**
     * Nothing here removes listeners or skips duplicates, so a listener added twice receives every
     * event twice.
     */
    fun addListener(listener: Listener) {
        _listeners.add(listener)
        _listeners.toList()
    }

    internal fun notifyReleased(session: InternalSession) {
        _listeners.forEach {
            it.onMediaSessionReleased(session)
        }
    }

    interface SessionHandle {
        fun releaseSession()
        val session: InternalSession
    }

    class SessionHandleImpl(override val session: InternalSession) : SessionHandle {
        /**
         * Releases, then unregisters, then notifies, so listeners see the session already gone
         * from sessions. A second call releases and notifies again, while the remove just finds
         * nothing.
         */
        override fun releaseSession() {
            session.release()
            _sessions.remove(session)
            AppLogs.log.d(TAG, "session $session removed, type ${session.sessionType}. Now size= ${_sessions.size}")
            notifyReleased(session)
        }
    }

    private fun createHandle(session: InternalSession): SessionHandle = SessionHandleImpl(session)

    fun create(activity: Activity, videoView: FrameLayout, tag: String, sessionType: MediaSessionType): SessionHandle {
        val sess = InternalSession(activity, videoView, tag, sessionType, null)
        // The session is registered before listeners run, so a listener can already find it
        // through sessions or getSessionByToken.
        _sessions.add(sess)
        _listeners.forEach {
            it.onMediaSessionCreated(sess)
        }
        return createHandle(sess)
    }

    fun create(activity: Activity, videoView: FrameLayout, tag: String, uiActionsCallback: UiActionsCallback): SessionHandle {
        val sess = InternalSession(activity, videoView, tag, uiActionsCallback)
        _sessions.add(sess)
        _listeners.forEach {
            it.onMediaSessionCreated(sess)
        }
        return createHandle(sess)
    }

    /**
     * Scans a copy and returns the first session whose token equals the given one, or null when
     * none match.
     */
    fun getSessionByToken(token: MediaSessionCompat.Token): InternalSession? {
        sessions.forEach {
            if (it.mediaSession.sessionToken == token) {
                return it
            }
        }
        return null
    }

    /**
     * Stops every known session on the main thread and completes once all of them reached the stopped state.
     */
    fun stopAllSessions(): Completable {
        // The snapshot is taken when stopAllSessions is called, not when the Completable is
        // subscribed, so sessions created in between are not stopped. flatMapCompletable runs all
        // stops together, and the result completes only after every stop has completed.
        return Completable.fromAction(StopAllAction)
                .andThen(Observable.from(mutableListOf<InternalSession>().also { it.addAll(_sessions) }))
                .flatMapCompletable(SessionStopper)
                .toCompletable()
                .subscribeOn(AndroidSchedulers.mainThread())
    }

    private object StopAllAction : Action0 {

        override fun call() {
            AppLogs.log.d(TAG, "stopAllSessions")
        }
    }

    private object SessionStopper : Func1<InternalSession, Completable> {

        override fun call(session: InternalSession): Completable {
            // The player is released before the stop command is sent through the controller.
            session.player.release()
            PlayerManager.getInstance().setMediaPlaying(false)
            return Completable.fromEmitter(StopEmitter(session))
        }
    }

    private class StopEmitter(val session: InternalSession) : Action1<CompletableEmitter> {

        override fun call(emitter: CompletableEmitter) {
            // An already stopped session completes at once and never registers a callback.
            if (session.sessionState.state == State.STOPPED) {
                AppLogs.log.d(TAG, "session already stopped, call onCompleted")
                emitter.onCompleted()
            } else {
                val callback = object : MediaControllerCompat.Callback() {
                    override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {

                        AppLogs.log.d(TAG, "playback state changed, android session state == {}, internal session state == {}",
                                state?.state, session.sessionState.state.name)

                        // This checks the internal state rather than the platform state passed in,
                        // so it keeps waiting through every change until the internal state reads
                        // STOPPED.
                        if (session.sessionState.state == State.STOPPED) {
                            AppLogs.log.d(TAG, "session in stopped state, call onCompleted")
                            session.mediaController.unregisterCallback(this)
                            emitter.onCompleted()
                        }
                    }
                }
                // Registering the cancellation first means that unsubscribing before completion
                // removes the callback.
                emitter.setCancellation { session.mediaController.unregisterCallback(callback) }
                session.mediaController.registerCallback(callback)
                // The stop command is sent only after the callback is registered, so the resulting
                // state change cannot be missed.
                session.mediaController.transportControls.stop()
            }
        }
    }
}
