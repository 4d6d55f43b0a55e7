/*
 * Holds the user id, token, request id and OAuth query parameters for a sign-up call, and carries
 * them between components as a Parcelable. The parameter map starts from defaults read from the
 * RunTimeVariables singleton: access-token mode picks the display value and the runtime language
 * picks the language. The four-argument constructor then merges caller parameters into that map.
 * equals and hashCode look only at the identifiers, so two requests whose parameters or tokens
 * differ can still compare equal.
 */
package com.valsaro.signupsdk.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.utils.AppLocale;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class SignUpAPIRequest implements Parcelable {

    public static final String VALUE_RESPONSE_TYPE = "code";
    public static final String VALUE_REDIRECT_URI = "https://localhost";
    public static final String VALUE_DISPLAY_APP = "app";
    public static final String VALUE_DISPLAY = "sdk";
    public static final String VALUE_LANGUAGE = "en";
    public static final String KEY_REDIRECT_URI = "redirect_uri";
    public static final String KEY_DISPLAY = "display";
    public static final String KEY_LANGUAGE = "language";
    public static final String KEY_RESPONSE_TYPE = "response_type";

    public String userId;
    public String token;
    /**
     * Built as a HashMap by getDefaultOathParams or read back from a Parcel. getOauthParameters
     * returns this same object, so changes made through it change the request.
     */
    public Map<String, String> oauthParameters;
    public String id;

    /**
     * Creates the request with the default oauth parameters.
     *
     * @param userId the user id
     * @param token the authentication token
     * @param requestId the request identifier
     */
    public SignUpAPIRequest(String userId, String token, String requestId) {
        this.userId = userId;
        this.token = token;
        this.id = requestId;
        oauthParameters = getDefaultOathParams();
    }

    /**
     * Creates the request with the default oauth parameters, extended and
     * partly overridden by the given parameters.
     *
     * @param userId the user id
     * @param token the authentication token
     * @param requestId the request identifier
     * @param parameters optional oauth parameters
     */
    public SignUpAPIRequest(String userId, String token, String requestId, Map<String, String> parameters) {
        // Merge rule: unknown keys are added, but existing defaults are kept, except that
        // redirect_uri and response_type are replaced when supplied. display and language keep
        // their defaults. Example: {scope=a, display=web, redirect_uri=x} gives scope=a and
        // redirect_uri=x, while display stays app or sdk.
        this(userId, token, requestId);
        if (parameters != null && !parameters.isEmpty()) {
            Timber.w("overriding OAUTH defaults");
            for (Map.Entry entry : parameters.entrySet()) {
                Timber.w("%s=%s", entry.getKey(), entry.getValue());
                if (!oauthParameters.containsKey(entry.getKey())) {
                    oauthParameters.put((String) entry.getKey(), (String) entry.getValue());
                }
            }

            if (parameters.containsKey(KEY_REDIRECT_URI)) {
                oauthParameters.put(KEY_REDIRECT_URI, parameters.get(KEY_REDIRECT_URI));
            }

            RunTimeVariables run = RunTimeVariables.getInstance();
            // The runtime display type is appended only on this non-empty path, joined by a space.
            // For example, display app with type T becomes "app T".
            if (run.getDisplayType() != null && !TextUtils.isEmpty(run.getDisplayType())) {
                String displayValue = oauthParameters.get(KEY_DISPLAY) + " " + run.getDisplayType();
                oauthParameters.put(KEY_DISPLAY, displayValue);
            }

            if (parameters.containsKey(KEY_RESPONSE_TYPE)) {
                oauthParameters.put(KEY_RESPONSE_TYPE, parameters.get(KEY_RESPONSE_TYPE));
            }

        } else {
            oauthParameters = getDefaultOathParams();
        }
    }

    public String getUserId() {
        return userId;
    }

    public Map<String, String> getOauthParameters() {
        return oauthParameters;
    }

    //generates the default oauth parameters
    public Map<String, String> getDefaultOathParams() {
        Map<String,String> params = new HashMap<>();

        // Outside access-token mode display is app; in access-token mode it is sdk.
        if(! RunTimeVariables.getInstance().isAccessToken()) {
            params.put(KEY_DISPLAY, VALUE_DISPLAY_APP);
        } else {
            params.put(KEY_DISPLAY, VALUE_DISPLAY);
        }

        params.put(KEY_LANGUAGE, AppLocale.getValue(RunTimeVariables.getInstance().getLanguage()));
        params.put(KEY_REDIRECT_URI, VALUE_REDIRECT_URI);
        params.put(KEY_RESPONSE_TYPE, VALUE_RESPONSE_TYPE);

        return params;
    }

    public SignUpAPIRequest() { }

    public static final Parcelable.Creator<SignUpAPIRequest> CREATOR = new Parcelable.Creator<SignUpAPIRequest>() {
        public SignUpAPIRequest createFromParcel(Parcel p) {
            return new SignUpAPIRequest(p);
        }

        public SignUpAPIRequest[] newArray(int x) {
            return new SignUpAPIRequest[x];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel writes them: id, userId, token, then the
     * map. Changing one order without the other misaligns every field.
     */
    public SignUpAPIRequest(Parcel p) {
        this.id = p.readString();
        this.userId = p.readString();
        this.token = p.readString();
        this.oauthParameters = (HashMap) p.readSerializable();
    }

    @Override
    public String toString() {
        return "APIRequest{" +
                "id='" + id + '\'' +
                ", userId='" + userId + '\'' +
                ", oauthParameters=" + oauthParameters +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof SignUpAPIRequest))
            return false;

        SignUpAPIRequest that = (SignUpAPIRequest) o;

        // userId and id may be null. Equality ignores the token and the parameters.
        if (!TextUtils.equals(userId, that.userId))
            return false;
        if (!TextUtils.equals(id, that.id))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Uses only id. This stays consistent with equals, because equal requests always share the
        // same id.
        int result = id != null ? id.hashCode() : 0;
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int i) {
        p.writeString(this.id);
        p.writeString(this.userId);
        p.writeString(this.token);
        // The cast needs the map to be a HashMap. A map of another type assigned to the public
        // field would make it throw ClassCastException.
        p.writeSerializable((HashMap) oauthParameters);
    }
}
