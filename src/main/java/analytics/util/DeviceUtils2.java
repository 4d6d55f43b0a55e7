/*
 * Static helpers that gather device and app facts for analytics: a DeviceInfo snapshot built from
 * Build fields, screen metrics and AppInfoStore, package info, permission checks, and a
 * timestamp-to-Date converter. throwErrorForToString links into EventHolder, so an error is both
 * written to logcat and appended to the debug log file.
 */
package analytics.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.analytics2.AnalyticsManager;
import app.event.DeviceInfo;
import app.event.ScreenResolution;
import app.pageview.appinfo.AppInfoStore;
import app.tracing.event.ComponentInfo;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class DeviceUtils2 {

    /**
     * Negative timestamps yield null; zero and above are read as epoch milliseconds, so 0 gives
     * the epoch instant.
     */
    public static Date date(long timestamp) {
        if (timestamp < 0) {
            return null;
        }

        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        return calendar.getTime();
    }

    /**
     * Reads the context from AnalyticsManager. Build.MODEL fills both model and OEM id, and screen
     * size and resolution come from one ScreenMetrics instance.
     */
    public static DeviceInfo getDeviceInfo() {
        ScreenMetrics screenMetrics = new ScreenMetrics(AnalyticsManager.getContext());
        return new DeviceInfo()
                .withGeneratingApplication(new ComponentInfo()
                        .withComponentId(AppInfoStore.getInstance().getComponentId())
                        .withComponentVersion(AppInfoStore.getInstance().getComponentVersion()))
                .withOsVersion(Build.VERSION.RELEASE)
                .withOem(Build.MANUFACTURER)
                .withModel(Build.MODEL)
                .withOs("Android")
                .withOemId(Build.MODEL)
                .withStorage("Default Storage")
                .withScreenSize(screenMetrics.getScreenResolution())
                .withOsLanguage(Locale.getDefault().getDisplayLanguage())
                .withScreenResolution(new ScreenResolution()
                        .withWidth(screenMetrics.getScreenWidth())
                        .withHeight(screenMetrics.getScreenHeight()));
    }
    /**
     * Returns null, after printing the stack trace, when the package manager cannot find this
     * app's own package name.
     */
    public static PackageInfo getPackageInfo(@NonNull Context context) {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info;
    }
    /**
     * Counts any result other than PERMISSION_DENIED as granted, whereas hasPermission requires
     * PERMISSION_GRANTED and also checks the calling process.
     */
    public static boolean hasPermissionsGranted(@NonNull Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_DENIED;
    }
    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
    public static DisplayMetrics getScreenDensityWidth(@NonNull Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
    /**
     * Logs with message as the tag and id as the text, then records "message : id" as the current
     * event; for example ("Trace Id is null", "abc") stores "Trace Id is null : abc".
     */
    public static String throwErrorForToString(String message, String id) {
        Log.e(message, id);
        EventHolder.getInstance().sortEvent(message + " : " + id);
        return AnalyticsConstants.SPACE;
    }
}
