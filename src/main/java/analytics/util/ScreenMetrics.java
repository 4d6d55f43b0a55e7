/*
 * Captures the default display's pixel height and width once, in the constructor, and serves them
 * as doubles and as a display string.
 */
package analytics.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.annotation.NonNull;

/**
 * Represent Screen height and width metrics
 */
public class ScreenMetrics {
    private double screenHeight = 0;
    private double screenWidth = 0;
    public ScreenMetrics(Context context) {
        updateMetrics(context);
    }
    private void updateMetrics(@NonNull Context context) {
        // With a null context both values stay 0; with no window manager, the empty DisplayMetrics
        // leaves them at 0 as well.
        if (context != null) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics newMetrics = new DisplayMetrics();
            if (windowManager != null) {
                windowManager.getDefaultDisplay().getMetrics(newMetrics);
            }
            screenHeight = newMetrics.heightPixels;
            screenWidth = newMetrics.widthPixels;
        }
    }
    public String getScreenResolution() {
        // Width comes first and both are doubles, so 1080 by 1920 pixels gives "1080.0 x 1920.0".
        return String.valueOf(screenWidth) + " x " + String.valueOf(screenHeight);
    }
    public double getScreenWidth() {
        return screenWidth;
    }
    public double getScreenHeight() {
        return screenHeight;
    }
}
