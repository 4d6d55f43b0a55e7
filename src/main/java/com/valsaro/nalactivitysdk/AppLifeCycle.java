package com.valsaro.nalactivitysdk;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import analytics.event.EventFactory;
import h.l.l.a.c.session.ActivationState;
import h.l.l.a.c.session.TraceState;
import analytics.util.LaunchTimeStore;
import app.net.request.ServerReceiveRequest;
import app.net.request.ServerSendRequest;

import java.util.UUID;

public class AppLifeCycle implements LifecycleObserver {
    public static final String ANALYTICS_LAUNCH_PREF = "ANALYTICS_LAUNCH";
    private static final String FIRST_LAUNCH_PREF_KEY = "first_launch_time";
    private boolean firstStart = false;
    private Context context;
    private long sessionStartMillis;
    private UUID sessionUuid = UUID.randomUUID();
    private UUID foregroundUuid = null;

    public AppLifeCycle(Context context) {
        this.context = context;
    }

    /**
     * A result of 0 means nothing is stored. Because the value is reset to 0 here, every later
     * call returns 0 until something stores a new time.
     */
    public static long retrieveFirstTimeInMills(@NonNull Context context) {
        SharedPreferences analyticsPrefs = context.getSharedPreferences(ANALYTICS_LAUNCH_PREF, Context.MODE_PRIVATE);
        long previousStartMills = analyticsPrefs.getLong(FIRST_LAUNCH_PREF_KEY, 0L);
        analyticsPrefs.edit().putLong(FIRST_LAUNCH_PREF_KEY, 0L).apply();
        return previousStartMills;
    }


    /**
     * Runs once per observer lifetime. It sets new trace and activation ids and records the first
     * launch time only while none is saved (0).
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        TraceState.getInstance().setTraceId(UUID.randomUUID());
        ActivationState.getInstance().setActivationUuid(UUID.randomUUID());
        if (LaunchTimeStore.getFirstLaunchTime() == 0L) {
            LaunchTimeStore.saveFirstLaunchTime();
        }
        firstStart = true; // using this to flag the first (on_create) onstart occurrences
    }

    /**
     * Depends on ON_START having run first. Until then foregroundUuid is null and
     * sessionStartMillis is unset. The last argument is the session's start in microseconds, so
     * the span's duration is the session's length.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onEnterBackground() {
        EventFactory.foregroundStopEvent(sessionUuid).componentId(getClass().getName()).build();
        new ServerSendRequest(getClass().getCanonicalName(), 1200,
                foregroundUuid.toString(), sessionStartMillis * 1000).call();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onEnterForeground() {
        LaunchTimeStore.saveLastLaunchTime();
        //This is a new activationUuid, not a new sessionUuid.
        foregroundUuid = UUID.randomUUID();

        // The first start after ON_CREATE keeps the activation id set in onCreate. Later starts
        // replace it with foregroundUuid. sessionUuid never changes while this instance lives.
        if (firstStart) {
            EventFactory.foregroundStartEvent(sessionUuid, firstStart).componentId(getClass().getName()).build();
            firstStart = false;
        } else {
            //This is not a new sessionUuid so update only the activation uuid in the datholder.
            ActivationState.getInstance().setActivationUuid(foregroundUuid);
            EventFactory.foregroundStartEvent(sessionUuid, firstStart).componentId(getClass().getName()).build();
        }

        // Reading the stored time also clears it, so it is read only once.
        long firstTimeInMills = retrieveFirstTimeInMills(context);
        // With no stored time, the session clock starts now and a receive request is sent.
        // Otherwise the session start is set back to the stored time.
        if (firstTimeInMills == 0L) {
            new ServerReceiveRequest(getClass().getCanonicalName(), foregroundUuid.toString()).call();
            this.sessionStartMillis = System.currentTimeMillis();
        } else {
            this.sessionStartMillis = firstTimeInMills;
        }
    }


}
