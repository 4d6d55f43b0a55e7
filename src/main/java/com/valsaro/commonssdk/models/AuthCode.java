/*
 * Holds the result of an authorization step as plain strings. Gson fills it from a JSON payload
 * through fromJson, or it is rebuilt from an Android Parcel. The @SerializedName keys map
 * snake_case JSON names onto the fields, and toJsonString writes the fields back under the same
 * names. writeToParcel and the Parcel constructor form a pair, and the constructor must read the
 * string fields in exactly the order writeToParcel writes them.
 */
package com.valsaro.commonssdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

public class AuthCode implements Parcelable {
    private String code;
    /**
     * Gson reads this field from "user_id" or, if that key is absent, from "uuid". If both keys
     * appear, the one later in the JSON wins. On output Gson writes only "user_id".
     */
    @SerializedName(alternate = "uuid", value = "user_id")
    private String uuid;
    @SerializedName("sso_session_id")
    private String ssoSessionId;
    @SerializedName("sso_session_ttl")
    private String ssoSessionTtl;
    @SerializedName("session_number")
    private String sessionNumber;
    /**
     * statusCode has no annotation, so Gson uses the field name itself as the JSON key.
     */
    private String statusCode;
    @SerializedName("redirect_uri")
    private String redirectUri;
    /**
     * userInput is an object read from the key "userInput". It is separate from userInputString,
     * which holds the "user_input" value as text, and nothing here converts one into the other.
     */
    private UserInput userInput;
    @SerializedName("user_input")
    private String userInputString;
    @SerializedName("refresh_token")
    private String refreshToken;

    public static final Parcelable.Creator<AuthCode> CREATOR
            = new Parcelable.Creator<AuthCode>() {
        public AuthCode createFromParcel(Parcel in) {
            return new AuthCode(in);
        }

        public AuthCode[] newArray(int size) {
            return new AuthCode[size];
        }
    };

    /**
     * Each call builds a new Gson with default settings. Keys missing from the JSON leave their
     * fields null, and a null string gives null rather than an object. Malformed JSON makes Gson
     * throw JsonSyntaxException.
     */
    public static AuthCode fromJson(String json) {
        return new Gson().fromJson(json, AuthCode.class);
    }

    public String getCode() {
        return code;
    }

    public String getRedirectUri() {
        return redirectUri;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getSessionNumber() {
        return sessionNumber;
    }

    public String getSsoSessionId() {
        return ssoSessionId;
    }

    public String getSsoSessionTtl() {
        return ssoSessionTtl;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public UserInput getUserInput() {
        return userInput;
    }

    public String getUserInputString() {
        return userInputString;
    }

    public String getUuid() {
        return uuid;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setRedirectUri(String redirectUri) {
        this.redirectUri = redirectUri;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setSessionNumber(String sessionNumber) {
        this.sessionNumber = sessionNumber;
    }

    public void setSsoSessionId(String ssoSessionId) {
        this.ssoSessionId = ssoSessionId;
    }

    public void setSsoSessionTtl(String ssoSessionTtl) {
        this.ssoSessionTtl = ssoSessionTtl;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setUserInput(UserInput userInput) {
        this.userInput = userInput;
    }

    public void setUserInputString(String userInputString) {
        this.userInputString = userInputString;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Default Gson leaves out null fields, so an AuthCode with only code set turns into
     * {"code":"..."}. uuid is written under "user_id".
     */
    public String toJsonString() {
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(ssoSessionId);
        dest.writeString(ssoSessionTtl);
        dest.writeString(uuid);
        dest.writeString(sessionNumber);
        dest.writeString(statusCode);
        dest.writeString(redirectUri);
        dest.writeString(userInputString);
        dest.writeString(refreshToken);
    }

    public AuthCode(Parcel in) {
        this.code = in.readString();
        this.ssoSessionId = in.readString();
        this.ssoSessionTtl = in.readString();
        this.uuid = in.readString();
        this.sessionNumber = in.readString();
        this.statusCode = in.readString();
        this.redirectUri = in.readString();
        this.userInputString = in.readString();
        this.refreshToken = in.readString();
    }

    /**
     * Gson can use this no-argument constructor when deserialising, and every field stays null
     * until it is set.
     */
    public AuthCode() {
    }
}
