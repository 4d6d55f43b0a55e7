/*
 * Holds HTTP and activation-API constants, a secret-key string and a boolean flag with plain
 * getters and setters, and helpers that move string maps to and from JSON text. The key and flag
 * are mutable static fields without synchronization, so any caller can replace them, and the whole
 * process shares one copy.
 */
package com.valsaro.tvisionsdk.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class Constants {
    public static final int CODE_200 = 200;
    public static final int CODE_400 = 400;
    public static final int CODE_401 = 401;
    public static final String CONTENT_TYPE_VALUE = "application/json; charset=utf-8";
    public static final String HTTP_POST_METHOD = "POST";
    public static final String ACCEPT_LANGUAGE_VALUE = "en";
    public static final String CODE = "code";
    public static final String STATUS = "status";
    public static final String ACTIVATION_CODE = "activationCode";
    public static final String CODE_EXPIRED = "activation_code_expired";
    public static final String NO_RECORD_FOUND = "no_record_found";
    public static final String ACTIVATION_CODE_API = "ACTIVATION_CODE_API";
    public static final String ACTIVATION_STATUS_API = "ACTIVATION_STATUS_API";
    public static final String API_LOGOUT = "Logout";
    public static final String TV_OS = "androidTvOS";
    public static final String ERROR = "error";
    public static final String STATUS_PENDING = "Pending";
    public static final String STATUS_SUCCESS = "Success";
    public static String savedSecretKey = "";
    public static boolean passSecretKey = false;

    public static String getSavedSecretKey() {
        return savedSecretKey;
    }

    public static void setSavedSecretKey(String credential) {
        savedSecretKey = credential;
    }


    public static boolean isPassSecretKey() {
        return passSecretKey;
    }

    public static void setPassSecretKey(boolean flag) {
        passSecretKey = flag;
    }

    public static String convertMapToString(Map<String, String> adder) {
        // JSONObject turns each map entry into a member of the object, so {a=1} becomes the text
        // {"a":"1"}.
        JSONObject json = new JSONObject(adder);
        return json.toString();
    }

    public static Map<String, String> convertMapObjectToString(Map<String, Object> toConvert) {
        Map<String, String> convertedMap = new HashMap<>();
        for (Map.Entry<String, Object> entry : toConvert.entrySet()){
            // Every value is cast to String, so a non-String value throws ClassCastException,
            // while a null value passes the cast unchanged.
            convertedMap.put(entry.getKey(), (String) entry.getValue());
        }
        return convertedMap;
    }

    public static Map<String, String> convertStringToMap(String toConvert){
        // An anonymous TypeToken subclass captures the full generic type Map<String, String>,
        // which a plain class literal cannot express, so Gson builds a string-to-string map.
        Type typeToken = new TypeToken<Map<String, String>>(){}.getType();
        Map<String, String> convertedMap = new Gson().fromJson(toConvert, typeToken);
        return convertedMap;
    }

    public static String addOAuthToRequest(Map<String, String> authParams, String requestBody) {
        JSONObject request = null;
        try {
            request = new JSONObject(requestBody);
            // put replaces any key the body already has: the body {"a":"1"} with params {a=2, b=3}
            // becomes {"a":"2","b":"3"}.
            for (Map.Entry<String, String> entry: authParams.entrySet()) {
                request.put(entry.getKey(), entry.getValue());
            }
            return request.toString();
        } catch (JSONException e) {
            // Any JSONException, whether from parsing or from put, returns the original body
            // unchanged, with none of the params added.
            return requestBody;
        }
    }
}
