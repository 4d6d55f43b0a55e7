package com.symerex.client.connect.core.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.tv.client.connect.core.lifecycle.LifecycleListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Follows the app's visible activities: the app is in the foreground while at least one of them is
 * started, and the registered listeners hear each change. Also holds where the startup sequence stands.
 */
class AppLifecycle : Application.ActivityLifecycleCallbacks {

    enum class State {
        NOT_STARTED,
        FOREGROUND,
        BACKGROUND
    }

    @Volatile
    var state: State = State.NOT_STARTED
        private set

    @Volatile
    var sequenceState: AppStartupSequence.SequenceState = AppStartupSequence.SequenceState.NOT_STARTED

    private val listeners = CopyOnWriteArrayList<LifecycleListener>()
    private var startedActivities = 0

    fun addLifecycleListener(listener: LifecycleListener) {
        listeners.addIfAbsent(listener)
    }

    fun removeLifecycleListener(listener: LifecycleListener) {
        listeners.remove(listener)
    }

    override fun onActivityStarted(activity: Activity) {
        startedActivities++
        if (startedActivities == 1 && state != State.FOREGROUND) {
            val fromBackground = state == State.BACKGROUND
            state = State.FOREGROUND
            listeners.forEach { it.onForeground(fromBackground, true) }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        if (startedActivities > 0) startedActivities--
        // A configuration change stops and restarts the same activity: the app stays in front.
        if (startedActivities == 0 && !activity.isChangingConfigurations) {
            state = State.BACKGROUND
            listeners.forEach { it.onBackground(false) }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

    override fun onActivityResumed(activity: Activity) = Unit

    override fun onActivityPaused(activity: Activity) = Unit

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) = Unit
}
