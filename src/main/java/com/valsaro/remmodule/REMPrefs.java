package com.valsaro.remmodule;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;

import timber.log.Timber;

/**
 * Simple storage wrapper for shared preferences. Retrieve and store key value pairs
 */
public class REMPrefs {

    /**
     * Changing this file name leaves every value already stored under the old name unreachable.
     */
    private static final String PREFS_NAME = "com.valsaro.remmodule" + "_ASDK_REM";

    /**
     * Created once in the constructor and reused by every write; each mutating method commits
     * right away rather than batching.
     */
    private SharedPreferences.Editor editor;

    public static final String KEY_BACKUP_REM_REPORT = "com.valsaro.remmodule" + "_BACKUP_REM_REPORT";

    /**
     * Used both as the log line and as the exception message for a null or empty key.
     */
    public static final String KEY_NULL_CONSTANT = "Key is null or empty";

    private Context context;
    private SharedPreferences preferences;

    /**
     * Requires application context
     *
     * @param context pass [applicationContext]
     * @throws ASDKException
     */
    @SuppressLint("CommitPrefEdits")
    public REMPrefs(Context context) throws ASDKException {

        if (context == null) {
            Timber.e("Context is null");
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "Requires Application Context");
        }
        this.context = context;
        // Every instance with this name opens the same private file, so they all see each other's
        // writes.
        this.preferences = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        if (preferences == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.ILLEGAL_STATE, "Unable to fetch SharedPreferences");
        }

        // every key is stored prefixed with the current environment
        this.editor = this.preferences.edit();
    }


    /**
     * Retrieve the current environment from the runtime variables
     *
     * @return current environment
     */
    private String getEnvironment() {
        // Prefix for every key. With environment "qa" and key "flag" the stored key is "qaflag",
        // with no separator. Values written under one environment cannot be read under another.
        return RunTimeVariables.getInstance().getEnvironment();
    }

    /**
     * Clears default preferences
     */
    public void clear() {
        // Clears the whole file for every environment prefix, including the backup report key.
        editor.clear();
        editor.commit();
    }

    /**
     * GET String
     *
     * @param key
     * @return String
     * @throws ASDKException
     */
    public String get(String key) throws ASDKException {

        if (key == null || key.isEmpty()) {
            Timber.e(KEY_NULL_CONSTANT);
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, KEY_NULL_CONSTANT);
        }

        // An absent key yields "" rather than null. Since store rejects empty strings, "" can only
        // mean absent.
        return this.preferences.getString(getEnvironment() + key, "");
    }

    /**
     * for retrieving boolean values
     *
     * @param key
     * @return stored value, false if absent
     * @throws ASDKException
     */
    public boolean getBoolean(String key) throws ASDKException {

        if (key == null || key.isEmpty()) {
            Timber.e(KEY_NULL_CONSTANT);
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, KEY_NULL_CONSTANT);
        }

        // An absent key and a stored false both return false.
        return this.preferences.getBoolean(getEnvironment() + key, false);
    }

    /**
     * Get the context used by the preferences
     *
     * @return context
     */
    public Context getContext() {
        return this.context;
    }

    /**
     * Releases the context reference
     */
    public void onDestroy() {
        // Only drops the context; preferences and editor were already obtained and stay usable,
        // but getContext returns null afterwards.
        context = null;
    }

    /**
     * Removes a key value pair
     *
     * @param key
     * @throws ASDKException
     */
    public void remove(String key) throws ASDKException {

        if (key == null || key.isEmpty()) {
            Timber.e(KEY_NULL_CONSTANT);
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, KEY_NULL_CONSTANT);
        }

        this.editor.remove(getEnvironment() + key);
        this.editor.commit();
    }

    /**
     * for storing string
     *
     * @param key
     * @param value
     * @throws ASDKException
     */
    public void store(String key, String value) throws ASDKException {

        if (key == null || key.isEmpty()) {
            Timber.e(KEY_NULL_CONSTANT);
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, KEY_NULL_CONSTANT);
        }

        // Unlike the key check, this failure is not logged before throwing.
        if (value == null || value.isEmpty()) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "Value is null or empty");
        }

        this.editor.putString(getEnvironment() + key, value);
        this.editor.commit();
    }

    /**
     * for storing boolean values
     *
     * @param key
     * @param isTrue
     * @throws ASDKException
     */
    public void store(String key, boolean isTrue) throws ASDKException {
        if (key == null || key.isEmpty()) {
            Timber.e(KEY_NULL_CONSTANT);
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, KEY_NULL_CONSTANT);
        }

        this.editor.putBoolean(getEnvironment() + key, isTrue);
        this.editor.commit();
    }

}
