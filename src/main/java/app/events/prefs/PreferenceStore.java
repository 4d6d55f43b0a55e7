package app.events.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The event collector's own stored values (the send run times).
 */
public final class PreferenceStore {

    private static final String PREFS_NAME = "com.valsaro.event_collector";

    private PreferenceStore() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void saveLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    /**
     * 0 when nothing is stored under the key.
     */
    public static long getLong(Context context, String key) {
        return prefs(context).getLong(key, 0L);
    }
}
