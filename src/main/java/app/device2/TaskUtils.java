/*
 * Looks up the base activity of this app's first task through ActivityManager.getAppTasks. It
 * returns null at whichever step the manager, task list, task or task info is missing.
 */
package app.device2;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.RequiresPermission;

import app.collections.CollectionUtils;

import java.util.List;

public final class TaskUtils {

    /**
     * Used only by the annotation; nothing here checks it at runtime.
     */
    private static final String TASKS_PERMISSION = "android.permission.REAL_GET_TASKS";

    private TaskUtils() {
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @RequiresPermission(TASKS_PERMISSION)
    @Nullable
    public static ComponentName getCurrentActivityComponentName(@NonNull final Context context) {
        final ActivityManager manager = SystemServices.getActivityManager(context);

        if (manager != null) {
            // API 23+
            final List<ActivityManager.AppTask> tasks = manager.getAppTasks();
            if (!CollectionUtils.isNullOrEmpty(tasks)) {
                // Only the first entry is read, and getAppTasks lists only this app's own tasks.
                final ActivityManager.AppTask topTask = tasks.get(0);
                if (topTask != null) {
                    final ActivityManager.RecentTaskInfo recentInfo = topTask.getTaskInfo();
                    if (recentInfo != null) {
                        // baseActivity is the component that started the task, not necessarily the
                        // one showing now.
                        return recentInfo.baseActivity;
                    }
                }
            }
        }

        return null;
    }
}
