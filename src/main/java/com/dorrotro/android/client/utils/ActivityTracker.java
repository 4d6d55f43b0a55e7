/*
 * Maps integer ids to activity instances so that work aimed at an activity can wait while no
 * instance is attached. A caller takes an id from generateActivityId, registers the activity under
 * it with onCreateActivity, and passes updaters to updateActivity. An updater runs at once when an
 * instance is attached; otherwise it is queued and replayed on the next onCreateActivity for that
 * id. onDestroyActivity drops the entry only when the activity is finishing; otherwise it just
 * detaches the instance and keeps queued work. The map is static, and ids come from the lazily
 * created single instance.
 */
package com.dorrotro.android.client.utils;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class ActivityTracker {

    public class ActivityData {
        private Activity activity;
        private final List<ActivityUpdater> updaters = new ArrayList<>();

        public ActivityData(Activity activity) {
            this.activity = activity;
        }
    }

    public interface ActivityUpdater {
        void update(Activity activity);
    }

    public static class SetResultUpdater implements ActivityUpdater {
        private final int resultCode;
        private final Intent resultData;

        public SetResultUpdater(int resultCode, Intent resultData) {
            this.resultCode = resultCode;
            this.resultData = resultData;
        }

        @Override
        public void update(Activity activity) {
            // The result is set before finish so that it is delivered to the activity that started
            // this one.
            activity.setResult(resultCode, resultData);
            activity.finish();
        }
    }

    private static final String tag = ActivityData.class.getSimpleName();
    private static final SparseArray<ActivityData> activities = new SparseArray<>();

    private static ActivityTracker instance;

    /**
     * Ids start at 1 and grow by one per call, so the single instance hands out distinct ids until
     * the int counter wraps.
     */
    private int nextActivityId = 1;

    public static ActivityTracker getActivityTracker() {
        if (instance == null) {
            instance = new ActivityTracker();
        }
        return instance;
    }

    public int generateActivityId() {
        return nextActivityId++;
    }

    public void onCreateActivity(int activityId, Activity activity) {

        ActivityData activityData = activities.get(activityId);

        if (activityData == null) {

            activities.put(activityId, new ActivityData(activity));

        } else {

            // Queued updaters run against the new instance in queue order, and the list is then
            // cleared so each runs only once.
            activityData.activity = activity;
            for (ActivityUpdater activityUpdater : activityData.updaters) {
                activityUpdater.update(activityData.activity);
            }
            activityData.updaters.clear();
        }
    }

    public void onDestroyActivity(int activityId) {

        ActivityData activityData = activities.get(activityId);

        if ((activityData != null) && (activityData.activity != null)) {

            // A finishing activity will not come back, so its entry and any queued work are
            // removed. Otherwise the null instance makes later updates queue for the next instance
            // created under this id.
            if (activityData.activity.isFinishing()) {
                activities.remove(activityId);
            } else {
                activityData.activity = null;
            }
        } else {
            Logger.e(tag, "onDestroyActivity called multiple times");
        }
    }

    public void updateActivity(int activityId, ActivityUpdater activityUpdater) {

        ActivityData activityData = activities.get(activityId);
        if (activityData == null) {
            // No entry means the id was never registered or its activity already finished, so the
            // updater is dropped.
            Logger.w(tag, "Not updating activity has been permanently deleted");
        } else {
            if (activityData.activity == null) {
                activityData.updaters.add(activityUpdater);
            } else {
                activityUpdater.update(activityData.activity);
            }
        }
    }
}
