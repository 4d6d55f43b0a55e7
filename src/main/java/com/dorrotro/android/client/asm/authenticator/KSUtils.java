package com.dorrotro.android.client.asm.authenticator;

import android.content.Context;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.dorrotro.android.client.utils.Logger;

import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.RSAKeyGenParameterSpec;
import java.util.UUID;

/**
 * Android Keystore keys of the keystore authenticators.
 */
public final class KSUtils {
    private static final String TAG = KSUtils.class.getSimpleName();
    static final String KEYSTORE = "AndroidKeyStore";

    public enum Alg {
        EC(KeyProperties.KEY_ALGORITHM_EC),
        RSA(KeyProperties.KEY_ALGORITHM_RSA);

        private final String keyAlg;

        Alg(String keyAlg) {
            this.keyAlg = keyAlg;
        }

        public String getKeyAlg() {
            return keyAlg;
        }
    }

    public enum Storage {
        Software,
        Hardware,
        SecureElement
    }

    /** KS: the key signs without the user; FP: each use needs the user's biometric. */
    public enum AkMode {
        KS,
        FP
    }

    private KSUtils() {
    }

    /**
     * Makes a signing key pair of the label's algorithm (P-256 or RSA 2048), in the secure element
     * for a SecureElement label; with an attestation challenge the key store attests the key.
     *
     * @return the new key's alias, or null when the key store refused the key
     * @throws java.security.ProviderException when the key store can't make such a key
     */
    public static String generateKeyStoreKeyPair(Context context, KsLabel label, AkMode mode, byte[] attestationChallenge) {
        String alias = label.name() + "_" + UUID.randomUUID();
        KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_SIGN)
                .setDigests(KeyProperties.DIGEST_SHA256);
        if (label.getAlg() == Alg.EC) {
            builder.setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"));
        } else {
            builder.setAlgorithmParameterSpec(new RSAKeyGenParameterSpec(2048, RSAKeyGenParameterSpec.F4))
                    .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1);
        }
        if (mode == AkMode.FP) {
            builder.setUserAuthenticationRequired(true).setInvalidatedByBiometricEnrollment(true);
        }
        if (label.getStorage() == Storage.SecureElement && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            builder.setIsStrongBoxBacked(true);
        }
        if (attestationChallenge != null) {
            builder.setAttestationChallenge(attestationChallenge);
        }
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance(label.getAlg().getKeyAlg(), KEYSTORE);
            generator.initialize(builder.build());
            generator.generateKeyPair();
            return alias;
        } catch (java.security.GeneralSecurityException e) {
            Logger.e(TAG, "Key generation failed for " + label, e);
            return null;
        }
    }

    public static void removeKey(String alias) {
        try {
            KeyStore keyStore = KeyStore.getInstance(KEYSTORE);
            keyStore.load(null);
            keyStore.deleteEntry(alias);
        } catch (Exception e) {
            Logger.w(TAG, "Key could not be removed: " + alias, e);
        }
    }
}
