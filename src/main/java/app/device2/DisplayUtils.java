/*
 * Fills a DisplayMetrics object from the WindowManager's default display.
 */
package app.device2;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;

public final class DisplayUtils {

    public static DisplayMetrics getMetrics(@NonNull final Context context) {
        // A fresh metrics object is returned even when there is no WindowManager, so callers then
        // get its zeroed defaults rather than null.
        final DisplayMetrics dm = new DisplayMetrics();
        final WindowManager windowManager = SystemServices.getWindowManager(context);
        if (windowManager != null) {
            final Display display = windowManager.getDefaultDisplay();
            display.getMetrics(dm);
        }

        return dm;
    }

    private DisplayUtils() {
    }
}
