package com.dorrotro.android.client.utils;

import android.util.Base64;

import java.security.GeneralSecurityException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Quick-auth challenge: PBKDF2 (HMAC-SHA256) of the key ID and app ID, salted with the client time
 * and the server's salt suffix, so the server can compute the same challenge from the client time
 * sent with it.
 */
public final class PBKDF2Helper {
    private PBKDF2Helper() {
    }

    /**
     * @return the derived key as URL-safe Base64 without padding
     * @throws IllegalArgumentException when an input is missing or the derivation fails
     */
    public static String generateChallenge(long clientTime, String keyID, String appID, String saltSuffix,
                                           Integer minIterations, Integer keyLength) {
        if (keyID == null || appID == null || minIterations == null || keyLength == null) {
            throw new IllegalArgumentException("Quick auth data is incomplete");
        }
        String salt = clientTime + (saltSuffix == null ? "" : saltSuffix);
        PBEKeySpec spec = new PBEKeySpec((keyID + appID).toCharArray(), salt.getBytes(Charsets.utf8Charset), minIterations, keyLength);
        try {
            byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
            return Base64.encodeToString(key, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("Challenge generation failed", e);
        } finally {
            spec.clearPassword();
        }
    }
}
