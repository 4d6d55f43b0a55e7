/*
 * Static helpers that ask the PackageManager which activities match an Intent: whether any match,
 * whether a given component is among them, and which component comes first. A further helper
 * renders an intent's action and extras as text. Each query method returns false or null when the
 * PackageManager is null or the query finds no activity.
 */
package app.intent;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Set;

public final class IntentUtils {
    private IntentUtils() {

    }

    /**
     * Returns true when the query, run with the caller's flags, finds at least one activity. A
     * null or empty result list gives false.
     */
    public static boolean canResolve(@NonNull Context context, @NonNull Intent intent, int flags) {
        boolean result = false;

        PackageManager mgr = context.getPackageManager();
        if (mgr != null) {
            List<ResolveInfo> resolveInfo = mgr.queryIntentActivities(intent, flags);
            if ((resolveInfo != null) && (resolveInfo.size() > 0)) {
                result = true;
            }
        }

        return result;
    }

    public static boolean canResolveTo(@NonNull Context context, @NonNull Intent intent, @NonNull ComponentName componentName) {
        boolean result = false;

        PackageManager mgr = context.getPackageManager();
        if (mgr != null) {
            int flags = PackageManager.MATCH_DEFAULT_ONLY;
            // MATCH_ALL is available from API 23 and widens the query beyond activities in the
            // default category. Older releases keep MATCH_DEFAULT_ONLY.
            if (Build.VERSION.SDK_INT >= 23) {
                flags = PackageManager.MATCH_ALL;
            }

            List<ResolveInfo> resolveInfo = mgr.queryIntentActivities(intent, flags);
            if ((resolveInfo != null) && (resolveInfo.size() > 0)) {
                // The loop stops at the first entry whose package matches, compared
                // case-insensitively. The class name of that entry alone sets the result.
                for (ResolveInfo info : resolveInfo) {
                    if ((info.activityInfo != null) && info.activityInfo.packageName.equalsIgnoreCase(componentName.getPackageName())) {
                        result = info.activityInfo.name.equalsIgnoreCase(componentName.getClassName());
                        break;
                    }
                }
            }
        }

        return result;
    }

    public static ComponentName getComponentName(Context context, Intent intent) {
        ComponentName result = null;

        if (context != null) {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                List<ResolveInfo> activities =
                        packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

                if ((activities != null) && (activities.size() > 0)) {
                    // Only the first match is used. With MATCH_DEFAULT_ONLY, the list holds only
                    // activities that accept the default category.
                    ResolveInfo resolveInfo = activities.get(0);
                    if (resolveInfo != null) {
                        ActivityInfo activityInfo = resolveInfo.activityInfo;
                        if (activityInfo != null) {
                            result = new ComponentName(activityInfo.packageName, activityInfo.name);
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Builds "act=<action> " and then either "(no extras)" or each extra as {key=value} followed
     * by a space inside brackets. An intent with action android.intent.action.VIEW and extra id=5
     * gives "act=android.intent.action.VIEW extras=[{id=5} ]". Null values print as <null>, and a
     * null intent prints as <null>.
     */
    public static String toString(Intent intent) {
        StringBuilder builder = new StringBuilder();
        if (intent != null) {
            builder.append("act=");
            builder.append(intent.getAction());
            builder.append(" ");

            Bundle extras = intent.getExtras();
            if ((extras != null) && extras.size() > 0) {
                builder.append("extras=[");

                Set<String> keys = extras.keySet();
                for (String key : keys) {
                    Object val = extras.get(key);

                    builder.append(String.format("{%s=%s}", key, val != null ? val.toString() : "<null>"));
                    builder.append(" ");
                }

                builder.append("]");
            } else {
                builder.append("(no extras)");
            }
        } else {
            builder.append("<null>");
        }

        return builder.toString();
    }
}
