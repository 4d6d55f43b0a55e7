/*
 * Performs the kernel's key operations with Android Keystore entries of one label. Keys are
 * created through KSUtils and then read, used and deleted by alias. In FP mode each Signature is
 * handed to the matcher before use, so the user's verification can unlock it. Key store failures
 * are turned into AuthenticatorException outcomes the kernel reports as status codes. Key handles
 * and counters are encrypted with one CryptoModule shared by all instances.
 */
package com.dorrotro.android.client.asm.authenticator;

import android.content.Context;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.util.Base64;

import com.garletra.android.framework.tm.core.prov.CryptoModule;
import com.dorrotro.android.client.asm.authenticator.matcherparams.KSMatcherInParams;
import com.dorrotro.android.client.asm.authenticator.matcherparams.KSMatcherOutParams;
import com.dorrotro.android.client.asm.core.ICryptoLayer;
import com.dorrotro.android.client.asm.sdk.AuthenticatorException;
import com.dorrotro.android.client.asm.sdk.IAuthenticatorDescriptor;
import com.dorrotro.android.client.asm.sdk.IMatcher;
import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.client.utils.Outcome;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.Certificate;

/**
 * The Android Keystore keys of a keystore authenticator label. In FP mode each key needs the
 * user's biometric: the matcher verifies the user with the key's signature before it signs.
 */
public class KsUafCryptoLayer implements ICryptoLayer {
    private static final String TAG = KsUafCryptoLayer.class.getSimpleName();
    /**
     * Static, so every instance wraps and unwraps with the same module.
     */
    private static final CryptoModule wrapper = new CryptoModule("KsUafCryptoLayer", null);

    private final Context context;
    private final IMatcher matcher;
    private final KSUtils.AkMode mode;
    private final KsLabel label;

    public KsUafCryptoLayer(Context context, IMatcher matcher, KSUtils.AkMode mode, IAuthenticatorDescriptor.AAIDInfo aaidInfo) {
        // The application context keeps this long-lived object from holding on to an activity.
        this.context = context.getApplicationContext();
        this.matcher = matcher;
        this.mode = mode;
        // The label is resolved once; an unknown label fails construction rather than a later
        // call.
        this.label = KsLabel.byName(aaidInfo.label);
        if (label == null) {
            throw new IllegalArgumentException("Unknown keystore label: " + aaidInfo.label);
        }
    }

    @Override
    public String getLabel() {
        return label.name();
    }

    @Override
    public String createKey(byte[] attestationChallenge) throws AuthenticatorException {
        String alias = KSUtils.generateKeyStoreKeyPair(context, label, mode, attestationChallenge);
        if (alias == null) {
            // A null alias means the key store refused the key, which is reported as
            // INSUFFICIENT_AUTHENTICATOR_RESOURCES.
            throw new AuthenticatorException(Outcome.INSUFFICIENT_AUTHENTICATOR_RESOURCES, "The key store made no key");
        }
        return alias;
    }

    private static KeyStore keyStore() throws GeneralSecurityException {
        KeyStore keyStore = KeyStore.getInstance(KSUtils.KEYSTORE);
        try {
            // AndroidKeyStore must be loaded before it is read. The IOException is folded into
            // GeneralSecurityException so callers need one catch.
            keyStore.load(null);
        } catch (java.io.IOException e) {
            throw new GeneralSecurityException("Keystore not available", e);
        }
        return keyStore;
    }

    @Override
    public PublicKey getPublicKey(String alias) throws AuthenticatorException {
        try {
            Certificate certificate = keyStore().getCertificate(alias);
            // A missing certificate means the key entry is gone.
            if (certificate == null) {
                throw new AuthenticatorException(Outcome.KEY_DISAPPEARED_PERMANENTLY, "No key " + alias);
            }
            return certificate.getPublicKey();
        } catch (GeneralSecurityException e) {
            throw new AuthenticatorException(Outcome.FAILURE, "Public key not readable", e);
        }
    }

    @Override
    public String getAttestationChain(String alias) {
        try {
            // The certificates are joined as comma-separated unwrapped Base64 of their encodings.
            // Null is returned when there is no chain or it can't be read.
            Certificate[] chain = keyStore().getCertificateChain(alias);
            if (chain == null) {
                return null;
            }
            StringBuilder out = new StringBuilder();
            for (Certificate certificate : chain) {
                if (out.length() > 0) {
                    out.append(',');
                }
                out.append(Base64.encodeToString(certificate.getEncoded(), Base64.NO_WRAP));
            }
            return out.toString();
        } catch (GeneralSecurityException e) {
            Logger.e(TAG, "Attestation chain not readable", e);
            return null;
        }
    }

    @Override
    public byte[] sign(String alias, byte[] data, IMatcher.MatcherInParams matcherInParams, boolean register) throws AuthenticatorException {
        try {
            PrivateKey key = (PrivateKey) keyStore().getKey(alias, null);
            if (key == null) {
                throw new AuthenticatorException(Outcome.KEY_DISAPPEARED_PERMANENTLY, "No key " + alias);
            }
            // The algorithm must match the SHA-256 keys KSUtils makes for the label.
            Signature signature = Signature.getInstance(label.getAlg() == KSUtils.Alg.EC ? "SHA256withECDSA" : "SHA256withRSA");
            try {
                signature.initSign(key);
            } catch (KeyPermanentlyInvalidatedException e) {
                throw new AuthenticatorException(Outcome.KEY_DISAPPEARED_PERMANENTLY, "The key was invalidated", e);
            }
            // initSign comes first because the matcher needs an initialized Signature to unlock.
            if (mode == KSUtils.AkMode.FP) {
                signature = verifyUser(signature, matcherInParams, register);
            }
            signature.update(data);
            return signature.sign();
        } catch (GeneralSecurityException e) {
            throw new AuthenticatorException(Outcome.FAILURE, "Signing failed", e);
        }
    }

    private Signature verifyUser(Signature signature, IMatcher.MatcherInParams matcherInParams, boolean register) throws AuthenticatorException {
        // FP mode needs a KSMatcherInParams to carry the Signature to the matcher.
        if (!(matcherInParams instanceof KSMatcherInParams)) {
            throw new AuthenticatorException(Outcome.FAILURE, "No keystore matcher input");
        }
        KSMatcherInParams inParams = ((KSMatcherInParams) matcherInParams).setSignatureObject(signature);
        IMatcher.MatcherOutParams out = register ? matcher.register(inParams) : matcher.authenticate(inParams);
        if (out == null) {
            throw new AuthenticatorException(Outcome.FAILURE, "The matcher failed");
        }
        if (out.getMatchResult() != IMatcher.RESULT.SUCCESS) {
            // A non-success result, such as CANCEL, maps to its own outcome through
            // RESULT.fromResult.
            throw new AuthenticatorException(IMatcher.RESULT.fromResult(out.getMatchResult()), "User not verified: " + out.getMatchResult());
        }
        // Falls back to the original Signature when the matcher returns none.
        Signature unlocked = out instanceof KSMatcherOutParams ? ((KSMatcherOutParams) out).getAuthSignature() : null;
        return unlocked != null ? unlocked : signature;
    }

    @Override
    public void deleteKey(String alias) {
        KSUtils.removeKey(alias);
    }

    @Override
    public byte[] wrapObject(byte[] data) throws AuthenticatorException {
        try {
            return wrapper.encrypt(data);
        } catch (GeneralSecurityException e) {
            throw new AuthenticatorException(Outcome.FAILURE, "Wrapping failed", e);
        }
    }

    @Override
    public byte[] unwrapObject(byte[] wrapped) {
        // Null when unwrapping fails, which the kernel treats as a key handle or AK data that
        // isn't its own.
        return (byte[]) unwrapObjectStatic(wrapped);
    }

    /** @return the unwrapped data, or null when it was not wrapped on this device */
    public static Object unwrapObjectStatic(byte[] wrapped) {
        try {
            return wrapper.decrypt(wrapped);
        } catch (GeneralSecurityException e) {
            Logger.w(TAG, "Unwrapping failed", e);
            return null;
        }
    }
}
