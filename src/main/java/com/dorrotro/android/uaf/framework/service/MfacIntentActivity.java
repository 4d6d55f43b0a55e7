package com.dorrotro.android.uaf.framework.service;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.dorrotro.android.client.utils.ActivityTracker;
import com.dorrotro.android.client.utils.IntentQueue;
import com.dorrotro.android.client.utils.Logger;

/**
 * Provides activity which takes intent, calls processor and returns result.
 */
public class MfacIntentActivity extends Activity {

    /**
     * Static TAG for a class.
     */
    private static final String TAG = "MfacIntentActivity";

    /**
     * Activity ID.
     */
    private int activityId;

    /**
     * Return static TAG.
     * @return TAG.
     */
    public static String getTag() {
        return TAG;
    }

    // Methods

    /**
     * Call each time the activity is created.
     * Restores activityId from savedInstanceState, if exists.
     * @param savedInstanceState state.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        Logger.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Only a fresh creation starts the request. On recreation the saved id is reused and no
        // second task is started, so the running task's result reaches the new instance through
        // the tracker.
        if (savedInstanceState == null) {
            activityId = ActivityTracker.getActivityTracker().generateActivityId();
            ActivityTracker.getActivityTracker().onCreateActivity(activityId, this);
            // Paired with IntentQueue.finishRequest() in onPostExecute, which runs whether or not
            // a response was produced.
            IntentQueue.startRequest();
            new UafProcessorTask(activityId).executeOnExecutor(IntentQueue.getExecutor(), this);
        } else {
            activityId = savedInstanceState.getInt("activityId");
            ActivityTracker.getActivityTracker().onCreateActivity(activityId, this);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters this instance; a recreated instance registers again under the same id in
        // onCreate.
        ActivityTracker.getActivityTracker().onDestroyActivity(activityId);
    }


    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the id across recreation so the tracker can still match the task's result to this
        // activity.
        outState.putInt("activityId", activityId);
    }


    @Override
    public void onBackPressed() {
        // Back navigation is ignored while the request is processed.
    }


    /**
     * Asynchronous task which performs request to processor.
     * Gets response and sets result in activity tracker. It causes the result to be
     * sent to the caller.
     */
    public static class UafProcessorTask extends AsyncTask<MfacIntentActivity, Void, Intent> {
        private final int mActivityId;

        public UafProcessorTask(final int activityId) {
            mActivityId = activityId;
        }

        @Override
        public Intent doInBackground(final MfacIntentActivity... activities) {
            Logger.i(TAG, "Starting doInBackground");
            // Only the first activity passed to executeOnExecutor is used.
            MfacIntentActivity activity = activities[0];
            return new UafIntentProcessor().processIntent(activity.getIntent(), activity, false);
        }

        @Override
        public void onPostExecute(final Intent responseIntent) {
            super.onPostExecute(responseIntent);
            Logger.i(TAG, "Starting onPostExecute");
            IntentQueue.finishRequest();
            // A null response is reported as RESULT_CANCELED; any non-null response is RESULT_OK.
            ActivityTracker.SetResultUpdater updater = new ActivityTracker.SetResultUpdater(responseIntent == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, responseIntent);
            ActivityTracker.getActivityTracker().updateActivity(mActivityId, updater);
        }
    }
}
