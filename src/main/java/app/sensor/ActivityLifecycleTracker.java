/*
 * Registered as the app's activity lifecycle callbacks. Each activity resume restarts the payload
 * manager and tells the resume tracker, and each pause pauses the payload manager; every other
 * lifecycle event does nothing. Switching between two activities gives a pause and then a resume,
 * so sampling stops only briefly.
 */
package app.sensor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import sysutil.ResumeTracker;

/**
 * Samples while an activity of the app is in front, and has the config checked for an update
 * when one comes back.
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    private final PayloadManager payloadManager;
    private final ResumeTracker resumeTracker;

    public ActivityLifecycleTracker(PayloadManager payloadManager, ResumeTracker resumeTracker) {
        this.payloadManager = payloadManager;
        this.resumeTracker = resumeTracker;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The payload manager restarts before the resume tracker is told.
        payloadManager.resume();
        resumeTracker.onResume();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        payloadManager.pause();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
