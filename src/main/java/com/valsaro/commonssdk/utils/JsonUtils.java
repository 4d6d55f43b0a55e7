package com.valsaro.commonssdk.utils;

import android.util.Base64;

import com.google.gson.Gson;
import com.valsaro.commonssdk.models.AccessToken;
import com.valsaro.commonssdk.models.AuthCode;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * JSON helpers of the SDK: token models from their stored JSON, the payload of a JWT, and a
 * check for JSON object text.
 */
public class JsonUtils {

    private final Gson gson = new Gson();

    /**
     * Gson throws JsonSyntaxException on malformed JSON and returns null for empty input.
     */
    public AccessToken fromAccessTokenJson(String json) {
        return gson.fromJson(json, AccessToken.class);
    }

    public AuthCode fromAuthJson(String json) {
        return gson.fromJson(json, AuthCode.class);
    }

    /**
     * Returns the decoded payload (the second, base64url part) of a JWT "header.payload.signature".
     * A token without three parts or with a payload that is not base64url fails with PARSE.
     */
    public String getJwtToken(String token) throws ASDKException {
        String[] parts = token.split("\\.", -1);
        if (parts.length != 3) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.PARSE, "JWT must have three parts");
        }
        try {
            byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            return new String(payload, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.PARSE, "JWT payload is not base64url");
        }
    }

    /**
     * True when the text is a JSON object, the form the callers nest with new JSONObject(text).
     */
    public boolean isJSONValid(String text) {
        if (text == null) {
            return false;
        }
        try {
            new JSONObject(text);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
}
