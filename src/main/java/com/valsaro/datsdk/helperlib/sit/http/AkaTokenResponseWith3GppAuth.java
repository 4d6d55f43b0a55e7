package com.valsaro.datsdk.helperlib.sit.http;

/**
 * The server's answer to an AkaTokenRequestWith3GppAuth: first an AKA challenge, then, once the
 * challenge is answered, the AKA token.
 */
public class AkaTokenResponseWith3GppAuth extends MultiResponseWith3GppAuth {

    public AkaTokenResponseWith3GppAuth() {
    }

    public boolean isUeChallengedForAka() {
        return getX3GppAuthenticationResponse() != null && getX3GppAuthenticationResponse().isUeChallengedForAka();
    }

    public boolean hasValidAkaToken() {
        return getX3GppAuthenticationResponse() != null && getX3GppAuthenticationResponse().hasValidAkaToken();
    }
}
