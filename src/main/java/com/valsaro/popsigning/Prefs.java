/*
 * Wraps the private SharedPreferences file "sdk" with a single editor made at construction. Every
 * store, remove and clear commits synchronously at once, and each fetch returns the given default
 * when the key is absent.
 */
package com.valsaro.popsigning;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Map;

import timber.log.Timber;

public class Prefs {

    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    public static final String CLIENT_ID_KEY = "client.id";
    public static final String TRANS_ID_KEY = "transaction.id";
    public static final String PUSH_TYPE_KEY = "push_type";


    public Prefs(Context context) {
        preferences = context.getSharedPreferences("sdk", Context.MODE_PRIVATE);
        // Fails here with IllegalStateException on a null result rather than at first use.
        if (preferences == null)
            throw new IllegalStateException("unable to fetch SharedPreferences");
        editor = preferences.edit();
        // Applying an editor with no changes writes nothing.
        editor.apply();
    }

    public void clear() {
        editor.clear();
        editor.commit();
    }

    public String fetch(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public int fetch(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    /**
     * SharedPreferences throws ClassCastException if the key holds a value of another type, for
     * example an int saved with the int overload.
     */
    public long fetch(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public Map<String, ?> getAll(){
        return preferences.getAll();
    }

    public boolean fetch(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void log(Context context) {
        // Reads the default preferences file rather than "sdk", so values stored through this
        // class do not appear in the log.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Map<String, ?> allEntries = preferences.getAll();
        for (String key : allEntries.keySet())
            Timber.d("%s = %s", key, allEntries.get(key));
    }

    public void remove(String key) {
        editor.remove(key);
        editor.commit();
    }

    public void store(String key, String value) {
        editor.putString(key, value);
        // commit writes to disk on the calling thread, and its success flag is ignored.
        editor.commit();
    }

    public void store(String key, long value) {
        editor.putLong(key, value);
        editor.commit();
    }

    public void store(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public void store(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }
}
