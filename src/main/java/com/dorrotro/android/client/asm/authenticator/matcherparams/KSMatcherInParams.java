package com.dorrotro.android.client.asm.authenticator.matcherparams;

import com.dorrotro.android.client.asm.sdk.IMatcher;

import java.security.Signature;

/**
 * Matcher input of a keystore key: the signature, ready to sign, that the user's verification
 * unlocks.
 */
public class KSMatcherInParams extends IMatcher.MatcherInParams {
    private Signature signatureObject;

    public Signature getSignatureObject() {
        return signatureObject;
    }

    public KSMatcherInParams setSignatureObject(Signature signatureObject) {
        this.signatureObject = signatureObject;
        return this;
    }
}
