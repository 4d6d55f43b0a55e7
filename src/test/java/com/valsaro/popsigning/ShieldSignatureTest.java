/*
 * Checks the body hashes that ShieldSignature gives: unpadded URL-safe Base64 against the JDK's
 * own encoding, the length of the hex form, and a null body hashing like "".
 */
package com.valsaro.popsigning;

import static org.junit.Assert.assertEquals;

import java.security.MessageDigest;
import java.util.Base64;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The body hashes that PoP signing puts into its signed claims. */
@RunWith(RobolectricTestRunner.class)
public class ShieldSignatureTest {

    @Test
    public void hashesAreZeroPaddedHexAndUnpaddedUrlSafeBase64() throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest("{\"a\":1}".getBytes("UTF-8"));
        // The expected value is computed independently with the JDK's digest and its URL-safe
        // encoder without padding.
        String expected = Base64.getUrlEncoder().withoutPadding().encodeToString(digest);

        assertEquals(expected, ShieldSignature.getHashWithBase64(ShieldSignature.HashAlgorithm.SHA256, "{\"a\":1}"));
        // SHA-256 gives 32 bytes, so 64 hex characters; that length holds only if each byte keeps
        // its leading zero.
        assertEquals(64, ShieldSignature.getHash(ShieldSignature.HashAlgorithm.SHA256, "x").length());
        // a null body hashes as the empty string
        assertEquals(ShieldSignature.getHash(ShieldSignature.HashAlgorithm.SHA1, ""),
                ShieldSignature.getHash(ShieldSignature.HashAlgorithm.SHA1, null));
    }
}
