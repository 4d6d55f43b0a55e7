/*
 * Checks an app's flags for system status.
 */
package app.system;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import androidx.annotation.NonNull;

public final class AppInfoUtils {

    private AppInfoUtils() {
        // NOP
    }

    public static boolean isSystemApp(@NonNull final Context context) {
        // Either flag bit being set, for a preinstalled or an updated system app, makes the masked
        // value nonzero and the result true.
        return (context.getApplicationInfo().flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
    }
}
