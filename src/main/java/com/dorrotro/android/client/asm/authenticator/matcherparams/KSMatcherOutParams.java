/*
 * Carries a matcher's result together with the Signature the user's verification unlocked.
 * Instances come only from the builder, because the constructor is private.
 */
package com.dorrotro.android.client.asm.authenticator.matcherparams;

import android.content.Context;

import com.dorrotro.android.client.asm.sdk.IMatcher;

import java.security.Signature;

/**
 * Matcher output of a keystore key: the signature the verification unlocked.
 */
public class KSMatcherOutParams extends IMatcher.MatcherOutParams {
    private final Signature authSignature;

    private KSMatcherOutParams(IMatcher.RESULT result, Signature authSignature) {
        super(result);
        this.authSignature = authSignature;
    }

    public Signature getAuthSignature() {
        return authSignature;
    }

    public static class KSMatcherOutParamsBuilder {
        private Signature authSignature;
        /**
         * With ERRORAUTH as the default, a builder that never sets a result never reports success.
         */
        private IMatcher.RESULT matchResult = IMatcher.RESULT.ERRORAUTH;

        public KSMatcherOutParamsBuilder setAuthSignature(Signature authSignature) {
            this.authSignature = authSignature;
            return this;
        }

        public KSMatcherOutParamsBuilder setMatchResult(IMatcher.RESULT matchResult) {
            this.matchResult = matchResult;
            return this;
        }

        public KSMatcherOutParams createKSMatcherOutParams(Context context) {
            return new KSMatcherOutParams(matchResult, authSignature);
        }
    }
}
