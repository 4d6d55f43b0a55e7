/*
 * Keeps two launch timestamps in the default SharedPreferences under fixed keys. init must run
 * before any other call, since the read and write helpers use prefs without a null check.
 */
package analytics.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

/**
 *  A simple persistence layer to manage the two app launch times
 *  required to log.
 */
public final class LaunchTimeStore {
    @SuppressLint("StaticFieldLeak")
    private static Context appContext = null;

    private static SharedPreferences prefs;
    private static long readTime(String name) {
        // Returns 0 for a key that was never saved.
        return prefs.getLong(name, 0);
    }

    private static void writeTime(String name, long value) {
        // apply() updates the in-memory values at once and writes them to disk in the background.
        prefs.edit().putLong(name, value).apply();
    }

    public static long getFirstLaunchTime() {
        return readTime("appLaunchTime");
    }

    public static long getLastLaunchTime() {
        return readTime("lastLaunchTime");
    }

    public static void init(@NonNull Context context) {
        appContext = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void saveFirstLaunchTime() {
        writeTime("appLaunchTime", appContext != null ? DateUtils2.getCurrentTime(appContext) : 0);
    }
    public static void saveLastLaunchTime() {
        writeTime("lastLaunchTime", appContext != null ? DateUtils2.getCurrentTime(appContext) : 0);
    }
}
