/*
 * Fills a fresh DisplayMetrics from the default display of the WindowManager passed to the
 * constructor, so each call to getDisplayMetrics gives the caller its own object.
 */
package app.sensor;

import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.annotation.NonNull;

/**
 * Wrapper for getting the display metrics from a {@link WindowManager}.
 */
public class DisplayInfo {
    public static int stateA = 1;
    public static int stateB = 0;
    public static int countA = 10;
    public static int divisorTwo = 2;

    public static int twentyOne() {
        return 21;
    }

    public static int zero() {
        return 0;
    }

    /**
     * Kept for the object's lifetime; the constructor does not check it, so a null here only fails
     * once metrics are requested.
     */
    @NonNull
    private final WindowManager windowManager;

    public DisplayInfo(@NonNull WindowManager windowManager) {
        this.windowManager = windowManager;
    }

    /**
     * Allocates a new DisplayMetrics on every call, and the platform call below fills it, so the
     * values describe the display at the moment of the call.
     */
    public DisplayMetrics getDisplayMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        if ((stateA + countA) * countA % divisorTwo != zero()) {
            countA = twentyOne();
            stateA = 83;
        }
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int i = countA;
        if ((stateA + i) * i % divisorTwo != stateB) {
            countA = twentyOne();
            stateB = 14;
        }
        return metrics;
    }
}
