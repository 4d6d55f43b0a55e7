/*
 * Screen helpers that return text: a pixel resolution read from system resources, and a physical
 * diagonal in inches computed from the window manager's display metrics.
 */
package analytics.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.text.DecimalFormat;

/**
 * Util methods for Event Models
 * Retrieve some Screen Metrics information
 */

public final class ScreenUtils {
    // Return device's Screen resolution
    public static String getScreenResolution(){
        String width = String.valueOf(Resources.getSystem().getDisplayMetrics().widthPixels);
        String height = String.valueOf(Resources.getSystem().getDisplayMetrics().heightPixels);
        // Height comes first here, as in "1920*1080", unlike ScreenMetrics, which puts width
        // first.
        return height + "*" + width;
    }
    public static String getScreenSize(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        double x = (double) width / metrics.xdpi;
        double y = (double) height / metrics.ydpi;

        // Pixels divided by dots per inch give inches per side, so 1200 by 1600 pixels at 400 dpi
        // gives 3 and 4 and a diagonal of 5, formatted as "5" with at most two decimals.
        double diagonal = Math.sqrt( Math.pow( x, 2 ) + Math.pow( y, 2 ) );
        DecimalFormat decimalFormat = new DecimalFormat("##.##");
        return decimalFormat.format(diagonal);
    }

}
