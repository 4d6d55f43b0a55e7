package com.valsaro.tvisionsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;

import app.log.TmoLog;

/**
 * Wraps one private SharedPreferences file and stores every value under keyPrefix + keyName, so
 * each environment keeps its own entries.
 */
public class TVisionPrefs {
    public static final String PREFS_ACTIVATION_STATUS = "com.valsaro.tvisionsdk_token";
    public static final String PREFS_TVISION_DAT = "com.valsaro.prefsDat";
    public static final String PREFS_FCM_ID = "com.valsaro.prefsFcmID";
    public static final String PREFS_DEVICE_ID = "com.valsaro.prefsDeviceID";

    public String keyPrefix; //prefixed to every stored key, set from the runtime environment
    public String logTag = "TVisionPrefs";
    public SharedPreferences preferences; // use to store data
    public SharedPreferences.Editor editor; //use to save data
    public static final String TVISION_PREFERENCES_NAME = "com.valsaro.tvisionsdk_ASDK_ACTIVATIONSTATUS";

    /* constructor of this class to get instance of the shared preferences */
    public TVisionPrefs(Context context) throws ASDKException{
        if(context == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE,"Requires Application Context");
        }
        // MODE_PRIVATE limits the file to this app.
        preferences = context.getSharedPreferences(TVISION_PREFERENCES_NAME, Context.MODE_PRIVATE);
        if(preferences == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.ILLEGAL_STATE, "unable to fetch SharedPreferences");
        }
        // A single editor is reused by store and remove for all later writes.
        editor = preferences.edit();
        String env = RunTimeVariables.getInstance().getEnvironment();
        // Without an environment, keyPrefix stays null and Java concatenation turns keys into
        // "null" + keyName.
        if(env != null && !env.isEmpty()) {
            setKeyPrefix(env);
        }
    }
    /**
     * this function return stroed token status
     * @param keyName requird to access stored element
     * @return return accessed data
     * @throws ASDKException
     */
    public String get(String keyName) throws ASDKException {
        if(keyName == null)
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "key is empty");
        // A missing key gives "" rather than null.
        return preferences.getString(keyPrefix + keyName, "");
    }

    /**
     * this function store token status
     * @param keyName
     * @param TVisionToken
     * @throws ASDKException
     */
    public void store(String keyName, String TVisionToken) throws ASDKException {
        if(keyName == null)
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "key is empty");
        if(TVisionToken == null)
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "value is empty");

        editor.putString(keyPrefix + keyName,TVisionToken);
        // commit writes synchronously on the calling thread, unlike apply.
        editor.commit();
    }

    /**
     * this function remove saved data based in the key
     * @param keyName
     * @throws ASDKException
     */
    public void remove(String keyName) throws ASDKException {
        if(keyName == null)
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "key is empty");

        // Removing a key that is absent leaves the file unchanged.
        editor.remove(keyPrefix + keyName);
        editor.commit();
    }

    /**
     * this function set the value of keyprefix
     * @param prefix
     * @throws ASDKException
     */
    public void setKeyPrefix(String prefix) throws ASDKException {
        // A new prefix hides values stored under the old one from get and remove; they stay in the
        // file.
        if(prefix == null)
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE,"Prefix is empty");
        TmoLog.d(logTag +"set key prefix -->" + prefix);
        keyPrefix = prefix;
    }
}
