/*
 * Typed accessors for Android system services, each casting the result of getSystemService for one
 * service constant to its manager class. The callers in this package check the result for null,
 * because getSystemService may return null when a service is unavailable.
 */
package app.device2;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;

import androidx.annotation.NonNull;

/**
 * Holds no state: each accessor looks the service up again on every call and caches nothing.
 */
public final class SystemServices {

    /**
     * The cast depends on the service constant matching the class; a mismatched pair would throw
     * ClassCastException when called.
     */
    public static AccessibilityManager getAccessibilityManager(@NonNull Context context) {
        return (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    public static ActivityManager getActivityManager(@NonNull Context context) {
        return (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public static AlarmManager getAlarmManager(@NonNull Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    public static ConnectivityManager getConnectivityManager(@NonNull Context context) {
        // Shared by the NetworkUtils2 methods, which treat a null result as no connectivity.
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static DownloadManager getDownloadManager(@NonNull Context context) {
        return (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public static JobScheduler getJobScheduler(@NonNull Context context) {
        return (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    public static LayoutInflater getLayoutInflater(@NonNull Context context) {
        return (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public static LocationManager getLocationManager(@NonNull Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static NotificationManager getNotificationManager(@NonNull Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static PowerManager getPowerManager(@NonNull Context context) {
        // Used by the brightness bound lookups in BrightnessUtils.
        return (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    }

    public static TelephonyManager getTelephonyManager(@NonNull Context context) {
        // CarrierUtils falls back to an empty name and SIM_STATE_UNKNOWN when this returns null.
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static WifiManager getWiFiManager(@NonNull Context context) {
        // Unlike the others, this looks the service up on the application context, so the manager
        // is not tied to the lifetime of an Activity or other short-lived context passed in.
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static WindowManager getWindowManager(@NonNull Context context) {
        // DisplayUtils reads the default display through this manager.
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
}
