/*
 * Keeps the SDK's settings in one private SharedPreferences file and reads them back, putting the
 * current runtime environment in front of every key, so each environment keeps its own copy of
 * each value. Callers reach it through getInstance, then use the store, get, remove and clear
 * methods. Each String store also posts a DatChangeModel to a LiveData, which observers read
 * through getDatChange.
 */
package com.valsaro.datsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.datsdk.model.DatChangeModel;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;

import androidx.lifecycle.MutableLiveData;

/**
 * Prefs basically handles storage of values using SharedPreferences.
 */
public class Prefs {

    /**
     * Name of the one preference file behind every read and write. The key constants below are
     * passed as the key argument, so the environment prefix is added to them when they are used.
     */
    public static final String DAT_PREFERENCES_NAME = "com.valsaro.datsdk_ASDK_DAT";
    public static final String PREFERENCE_SUFFIX = "ASDK_FCM_HANDLER";
    public static final String APP_LANGUAGE = "com.valsaro.datsdk_applanguage";
    public static final String APPID = "com.valsaro.datsdk_appid";
    public static final String FCMID = "com.valsaro.datsdk_fcmid";
    public static final String PREFS_DAT_TOKEN = "com.valsaro.datsdk_dat_token";
    public static final String PREFS_AKA_DAT_TOKEN = "com.valsaro.datsdk_aka_dat_token";
    public static final String PREFS_MSISDN = "com.valsaro.datsdk_sim_msisdn";
    public static final String PREFS_SIM_STATE = "com.valsaro.datsdk_sim_state";
    public static final String PREFS_DAT_PK = "com.valsaro.datsdk_dat_pk";
    public static final String PREFS_SERVER_PUBLIC_KEY = "com.valsaro.datsdk_server_pub_key";
    public static final String PREFS_AKA_TOKEN = "com.valsaro.datsdk_aka_token";
    public static final String PREFS_AKA_TOKEN_TIME = "com.valsaro.datsdk_aka_token.time";
    public static final String PREFS_AKA_TOKEN_INFO_LIST = "com.valsaro.datsdk_aka_token_info_list";
    public static final String PREFS_ENRICHED_TOKEN = "com.valsaro.datsdk_EnrichedToken";
    public static final String PREFS_ENRICHED_TOKEN_WORKER_STARTED = "com.valsaro.datsdk_EnrichedToken.started";
    public static final String PREFS_DEVICE_ID = "com.valsaro.datsdk_device_id";
    public static final String PREFS_SET_NETWORK_DETAILS = "com.valsaro.datsdk_setNetworkDetails";
    public static final String PREFS_DAT_USE_HARDCODED_MSISDN = "com.valsaro.datsdk_use_hardcoded_msisdn";

    /**
     * Created by the first successful getInstance call and reused after that.
     */
    private static Prefs instance;
    private SharedPreferences datSharedPreferences;
    /**
     * One editor shared by every write. Each write method commits at once, so nothing waits for a
     * later commit.
     */
    private SharedPreferences.Editor editor;

    /**
     * Receives a DatChangeModel from the String store overload only; the int, boolean and long
     * overloads post nothing.
     */
    private MutableLiveData<DatChangeModel> datChangeData = new MutableLiveData<>();

    // Singleton class
    private Prefs(Context context) throws ASDKException {
        // A null context, or a null preference file, makes the constructor throw, so no half-built
        // instance is ever assigned.
        if (context != null) {
            datSharedPreferences = context.getSharedPreferences(DAT_PREFERENCES_NAME,
                    Context.MODE_PRIVATE);
            if (datSharedPreferences != null) {
                editor = datSharedPreferences.edit();
            } else {
                throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.ILLEGAL_STATE, "unable to fetch SharedPreferences");
            }
        } else {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "Requires Application Context");
        }
    }

    /**
     * The context is used only on the first successful call; later calls return the existing
     * instance and ignore their argument. If construction throws, instance stays null and the next
     * call tries again.
     */
    public static Prefs getInstance(Context context) throws ASDKException {
        if (instance == null) {
            instance = new Prefs(context);
        }
        return instance;
    }

    /**
     * Read on each access, so if the runtime environment changes, later calls use different stored
     * keys.
     */
    private String getEnvironmentPrefix() {
        return RunTimeVariables.getInstance().getEnvironment();
    }

    /**
     * method to store key value pair in sharedpreferences
     *
     * @param key   - key
     * @param value - value
     */
    public void store(String key, String value) throws ASDKException {
        // The change is posted before the null checks, so observers get a DatChangeModel even for
        // a call that then throws.
        postValue(key,value);
        if (key == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "key is empty");
        }
        if (value == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "value is empty");
        }
        // Example: with environment "qa", the key PREFS_DEVICE_ID is stored as
        // "qacom.valsaro.datsdk_device_id".
        editor.putString(getEnvironmentPrefix() + key, value);
        // commit writes synchronously, so the value is on disk when store returns; its boolean
        // result is not checked.
        editor.commit();
    }

    public void store(String key, int value) throws ASDKException {
        if (key == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "key is empty");
        }
        editor.putInt(getEnvironmentPrefix() + key, value);
        editor.commit();
    }

    public void store(String key, boolean value) throws ASDKException {
        if (key == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "key is empty");
        }
        editor.putBoolean(getEnvironmentPrefix() + key, value);
        editor.commit();
    }

    public void store(String key, long value) throws ASDKException {
        if (key == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "key is empty");
        }
        editor.putLong(getEnvironmentPrefix() + key, value);
        editor.commit();
    }

    /**
     * method to get string value stored in sharedpreferences for specified key
     *
     * @param key - key
     * @return value if not found returns empty string
     */
    public String get(String key) throws ASDKException {
        if (key == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "key is empty");
        }
        // A missing key returns "" rather than null, so callers test for emptiness instead of
        // null.
        return datSharedPreferences.getString(getEnvironmentPrefix() + key, "");
    }

    public boolean getBoolean(String key) throws ASDKException {
        if (key == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "key is empty");
        }
        return datSharedPreferences.getBoolean(getEnvironmentPrefix() + key, false);
    }

    public int getInt(String key) throws ASDKException {
        if (key == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "key is empty");
        }
        return datSharedPreferences.getInt(getEnvironmentPrefix() + key, 0);
    }

    public long getLong(String key) throws ASDKException {
        // Unlike the other getters, this also rejects an empty key.
        if (TextUtils.isEmpty(key)) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "key is empty");
        }
        // A missing key returns 0, the same as a stored 0.
        return datSharedPreferences.getLong(getEnvironmentPrefix() + key, 0l);
    }

    /**
     * method to clear or delete stored key value pair in preferences for specified key
     *
     * @param key - key
     */
    public void remove(String key) throws ASDKException {
        if (key == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "key is empty");
        }
        editor.remove(getEnvironmentPrefix() + key);
        editor.commit();
    }

    /**
     * method to clear all stored values in sharedpreferences
     */
    public void clear() {
        // Clears the whole file, so values saved under every environment prefix are removed, not
        // only the current one.
        editor.clear();
        editor.commit();
    }

    public MutableLiveData<DatChangeModel> getDatChange() {
        return datChangeData;
    }

    public SharedPreferences getDatSharedPreferences() {
        return datSharedPreferences;
    }

    private void postValue(String key,String value) {
        DatChangeModel datChangeModel = new DatChangeModel(key,value);
        // Through LiveData.postValue, delivery happens on the main thread. If several values are
        // posted before it runs, observers see only the last.
        datChangeData.postValue(datChangeModel);
    }
}
