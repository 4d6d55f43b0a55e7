package app.device;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import app.device2.BrightnessUtils;
import app.device2.DisplayUtils;

/**
 * Static helpers only; the private constructor stops anyone creating an instance.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    private static final String DENSITY_LDPI = "ldpi";
    private static final String DENSITY_MDPI = "mdpi";
    private static final String DENSITY_HDPI = "hdpi";
    private static final String DENSITY_XHDPI = "xhdpi";
    private static final String DENSITY_XXHDPI = "xxhdpi";
    private static final String DENSITY_XXXHDPI = "xxxhdpi";

    /**
     * This method converts dp unit to equivalent pixels, depending on device density.
     *
     * @param dp      A value in dp (density independent pixels) unit. Which we need to convert into pixels
     * @param context Context to get resources and device specific display metrics
     * @return A float value to represent dp to equivalent pixel for given screen density
     */
    public static float convertDpToPixel(float dp, Context context) {
        // The context must be non-null. Null resources or metrics return 0 instead of throwing.
        final Resources resources = context.getResources();

        if (resources != null) {
            final DisplayMetrics metrics = resources.getDisplayMetrics();

            if (metrics != null) {
                // DENSITY_DEFAULT is 160, so 10 dp at 480 dpi gives 10 * 3 = 30 px. The float cast
                // avoids integer division, where 240 / 160 would become 1.
                return dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
            }
        }

        return 0.0F;
    }

    /**
     * Gets the density bucket of the app's main instance.
     * Buckets are common default density configurations that applications
     * should use to ensure that their application renders
     * uniformly on different device configs.
     *
     * @return A density bucket constant.
     */
    public static String getDensity(@NonNull final Context context) {
        // The application context is read, so the result is the app-wide density.
        final int density = context.getApplicationContext()
                .getResources()
                .getDisplayMetrics()
                .densityDpi;

        // Exact bucket values match directly. Any other density, such as 420, maps to the
        // nearest bucket.
        switch (density) {
            case DisplayMetrics.DENSITY_LOW:
                return DENSITY_LDPI;
            case DisplayMetrics.DENSITY_MEDIUM:
                return DENSITY_MDPI;
            case DisplayMetrics.DENSITY_HIGH:
                return DENSITY_HDPI;
            case DisplayMetrics.DENSITY_XHIGH:
                return DENSITY_XHDPI;
            case DisplayMetrics.DENSITY_XXHIGH:
                return DENSITY_XXHDPI;
            default:
                if (density < (DisplayMetrics.DENSITY_LOW + DisplayMetrics.DENSITY_MEDIUM) / 2) {
                    return DENSITY_LDPI;
                } else if (density < (DisplayMetrics.DENSITY_MEDIUM + DisplayMetrics.DENSITY_HIGH) / 2) {
                    return DENSITY_MDPI;
                } else if (density < (DisplayMetrics.DENSITY_HIGH + DisplayMetrics.DENSITY_XHIGH) / 2) {
                    return DENSITY_HDPI;
                } else if (density < (DisplayMetrics.DENSITY_XHIGH + DisplayMetrics.DENSITY_XXHIGH) / 2) {
                    return DENSITY_XHDPI;
                } else if (density < (DisplayMetrics.DENSITY_XXHIGH + DisplayMetrics.DENSITY_XXXHIGH) / 2) {
                    return DENSITY_XXHDPI;
                }
                return DENSITY_XXXHDPI;
        }
    }

    /**
     * Gets the maximum value of the screen's brightness.
     *
     * @param context The application's context instance.
     * @return The maximum value of the brightness
     * @throws Exception Thrown if the value cannot be obtained.
     */
    public static int getMaxBrightnessBoundaryValue(@NonNull final Context context)
            throws Exception {
        // Failures from BrightnessUtils reach the caller as Exception.
        return BrightnessUtils.getMaxBrightnessBoundaryValue(context);
    }

    /**
     * Gets the minimum value of the screen's brightness.
     *
     * @param context The application's context instance.
     * @return The minimum value of the brightness
     * @throws Exception Thrown if the value cannot be obtained.
     */
    public static int getMinBrightnessBoundaryValue(@NonNull final Context context)
            throws Exception{
        return BrightnessUtils.getMinBrightnessBoundaryValue(context);
    }

    /**
     * Gets the current screen height in pixels.
     *
     * @param context A context instance used to initialize the {@link DisplayMetrics} query.
     * @return The screen height in pixels.
     */
    public static int getScreenHeight(@NonNull final Context context) {
        // Height and width both come from DisplayUtils metrics for the given context.
        return DisplayUtils.getMetrics(context).heightPixels;
    }

    /**
     * Gets the current screen width in pixels.
     *
     * @param context A context instance used to initialize the {@link DisplayMetrics} query.
     * @return The screen width in pixels.
     */
    public static int getScreenWidth(@NonNull final Context context) {
        return DisplayUtils.getMetrics(context).widthPixels;
    }
}
