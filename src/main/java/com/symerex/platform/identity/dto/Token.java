/*
 * Gson maps the snake_case JSON keys onto the private fields. Each fluent setter returns the same
 * instance, so a token can be built in one chained expression, and the getters only read the
 * values back.
 */
package com.symerex.platform.identity.dto;

import com.google.gson.annotations.SerializedName;

/**
 * The IDM token pair as the token endpoint answers it. Setters are fluent; expiresIn is in seconds.
 */
public class Token {
    @SerializedName("access_token")
    private String accessToken;
    /**
     * Stays 0 when the JSON has no expires_in key, while absent string fields stay null;
     * expires_in 3600 reads back as 3600 seconds.
     */
    @SerializedName("expires_in")
    private int expiresIn;
    @SerializedName("refresh_token")
    private String refreshToken;
    @SerializedName("scope")
    private String scope;
    @SerializedName("token_type")
    private String tokenType;

    /**
     * Chains as in new Token().accessToken(a).expiresIn(3600).tokenType(t), with every call
     * changing the same object.
     */
    public Token accessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public Token expiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
        return this;
    }

    public Token refreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
        return this;
    }

    public Token scope(String scope) {
        this.scope = scope;
        return this;
    }

    public Token tokenType(String tokenType) {
        this.tokenType = tokenType;
        return this;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getScope() {
        return scope;
    }

    public String getTokenType() {
        return tokenType;
    }
}
