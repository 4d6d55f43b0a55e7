/*
 * Dispatches a UAF authenticator command to register, sign or deregister, based on the tag in the
 * request's first two bytes. Any AuthenticatorException thrown on the way becomes a response that
 * carries only that outcome's status code. The kernel keeps no key or counter state between calls.
 * Each call reads the counters back from the wrapped AK data the ASM passes in and returns them
 * wrapped again. Keys are found only by unwrapping the key handles the ASM sends and comparing
 * their stored access token with the caller's. The crypto layer's label picks the EC or RSA
 * encodings used in every assertion.
 */
package com.dorrotro.android.client.asm.authenticator;

import com.dorrotro.android.client.asm.core.ICryptoLayer;
import com.dorrotro.android.client.asm.sdk.AuthenticatorException;
import com.dorrotro.android.client.asm.sdk.IAKDigestMethod;
import com.dorrotro.android.client.asm.sdk.IAuthenticatorKernel;
import com.dorrotro.android.client.asm.sdk.IMatcher;
import com.dorrotro.android.client.utils.Charsets;
import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.client.utils.Outcome;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.dorrotro.android.uaf.asmcore.TLVCommandEncoder.*;

/**
 * The UAF authenticator kernel (FIDO UAF Authenticator Commands) of the keystore authenticators,
 * run in Java over the crypto layer's keys. Register makes a key and answers a registration
 * assertion with surrogate basic attestation; Sign answers an authentication assertion, or the
 * accounts to choose from when several keys qualify; Deregister deletes the key. A key handle is
 * the wrapped alias, user name, key ID and key handle access token of a key; the kernel's own
 * state (its signature and registration counters) goes back to the ASM wrapped as well. The status
 * code of an answer is the outcome's UAF ASM status code.
 */
public abstract class KSAuthenticatorKernel implements IAuthenticatorKernel {
    private static final String TAG = KSAuthenticatorKernel.class.getSimpleName();
    private static final int AUTHENTICATOR_VERSION = 1;
    /**
     * One shared generator supplies both the 32-byte key IDs of register and the 8-byte nonces of
     * sign.
     */
    private static final SecureRandom random = new SecureRandom();

    /**
     * Key creation, signing, deletion and the wrapping of key handles and counters all go through
     * this layer.
     */
    protected final ICryptoLayer mCryptoLayer;
    private final String nativeLibrary;

    /**
     * Hashes transaction content for sign, and is the same object getDigestMethod hands out.
     */
    private final IAKDigestMethod digestMethod = new IAKDigestMethod() {
        @Override
        public byte[] digest(byte[] data) {
            try {
                return MessageDigest.getInstance("SHA-256").digest(data);
            } catch (NoSuchAlgorithmException e) {
                // SHA-256 is a required algorithm of every Java platform, so this only turns the
                // checked exception into an unchecked one.
                throw new IllegalStateException(e);
            }
        }
    };

    /**
     * @param nativeLibrary the name of the native kernel library of the vendor build; this kernel
     *                      runs in Java and loads none
     */
    protected KSAuthenticatorKernel(ICryptoLayer cryptoLayer, String nativeLibrary) {
        this.mCryptoLayer = cryptoLayer;
        this.nativeLibrary = nativeLibrary;
    }

    @Override
    public byte[] processRequest(byte[] request, Map<AKDataKeys, Object> akData) throws AuthenticatorException {
        // The response tag is the command tag plus 0x0200, so even an unsupported or failed
        // command is answered under its own response tag.
        short cmd = (short) readUint16(request, 0);
        short responseTag = (short) (cmd + 0x0200);
        try {
            // Each tag maps to a list of values, so repeated tags such as several key handles are
            // kept; first() takes the first value of a tag.
            Map<Short, List<byte[]>> command = parse(unwrap(request, cmd));
            switch (cmd) {
                case TAG_UAFV1_REGISTER_CMD:
                    return register(command, akData);
                case TAG_UAFV1_SIGN_CMD:
                    return sign(command, akData);
                case TAG_UAFV1_DEREGISTER_CMD:
                    return deregister(command);
                default:
                    return status(responseTag, Outcome.NOT_SUPPORTED);
            }
        } catch (AuthenticatorException e) {
            // A failed command is answered with a status-only response instead of an exception
            // reaching the ASM.
            Logger.w(TAG, "Command " + Integer.toHexString(cmd) + " failed: " + e.getOutcome(), e);
            return status(responseTag, e.getOutcome());
        }
    }

    /**
     * The response tag wraps a single status code TLV.
     */
    private static byte[] status(short responseTag, Outcome outcome) {
        return tlv(responseTag, tlv(TAG_STATUS_CODE, uint16(outcome.getUafAsmStatusCode())));
    }

    /**
     * A missing tag becomes INVALID_MESSAGE, which processRequest answers as a status response.
     */
    private static byte[] required(Map<Short, List<byte[]>> command, short tag) throws AuthenticatorException {
        byte[] value = first(command, tag);
        if (value == null) {
            throw new AuthenticatorException(Outcome.INVALID_MESSAGE, "Missing TLV " + Integer.toHexString(tag));
        }
        return value;
    }

    private byte[] register(Map<Short, List<byte[]>> command, Map<AKDataKeys, Object> akData) throws AuthenticatorException {
        byte[] finalChallengeHash = required(command, TAG_FINAL_CHALLENGE_HASH_CMD);
        byte[] username = required(command, TAG_USERNAME);
        byte[] khAccessToken = required(command, TAG_KEYHANDLE_ACCESS_TOKEN);
        // With no AK data (for example the first registration) or unreadable AK data, both
        // counters start from zero.
        long[] counters = readCounters(first(command, TAG_AK_DATA));
        // When the ASM supplies a challenge, the key store attests the new key and the chain goes
        // back to the ASM in akData.
        byte[] attestationChallenge = (byte[]) akData.get(AKDataKeys.KSATTESTATIONCHALLENGE);

        // createKey sits outside the try, so a failed creation leaves no key to delete.
        String alias = mCryptoLayer.createKey(attestationChallenge);
        try {
            if (attestationChallenge != null) {
                akData.put(AKDataKeys.KSATTESTATIONX509, mCryptoLayer.getAttestationChain(alias));
            }
            // The key ID is 32 random bytes, not derived from the key.
            byte[] keyID = new byte[32];
            random.nextBytes(keyID);
            // The registration counter is raised before it goes into the KRD. From stored counters
            // {0, 0} the KRD reports signature counter 0 and registration counter 1.
            counters[1]++;
            // Assertion info is the version, authentication mode 0x01 and the signature and public
            // key algorithm codes: 2+1+2+2 = 7 bytes.
            byte[] krd = tlv(TAG_UAFV1_KRD,
                    tlv(TAG_AAID, String.valueOf(akData.get(AKDataKeys.AAID))),
                    tlv(TAG_ASSERTION_INFO, concat(uint16(AUTHENTICATOR_VERSION), uint8(0x01), uint16(signatureAlgorithm()), uint16(publicKeyAlgorithm()))),
                    tlv(TAG_FINAL_CHALLENGE_HASH, finalChallengeHash),
                    tlv(TAG_KEYID, keyID),
                    tlv(TAG_COUNTERS, concat(uint32(counters[0]), uint32(counters[1]))),
                    tlv(TAG_PUB_KEY, encodePublicKey(mCryptoLayer.getPublicKey(alias))));
            // The signature covers the whole KRD TLV including its tag and length; register=true
            // makes an FP-mode matcher run its registration flow.
            byte[] signature = encodeSignature(mCryptoLayer.sign(alias, krd, matcherInParams(akData), true));
            // Surrogate basic attestation means the KRD is signed by the new key itself, with no
            // attestation certificate in the assertion.
            byte[] assertion = tlv(TAG_UAFV1_REG_ASSERTION, krd,
                    tlv(TAG_ATTESTATION_BASIC_SURROGATE, tlv(TAG_SIGNATURE, signature)));
            // Only the crypto layer can open this handle; sign and deregister read the alias, user
            // name, key ID and access token back out of it.
            byte[] keyHandle = mCryptoLayer.wrapObject(concat(tlv(TAG_KEY_ALIAS, alias), tlv(TAG_USERNAME, username),
                    tlv(TAG_KEYID, keyID), tlv(TAG_KEYHANDLE_ACCESS_TOKEN, khAccessToken)));
            // The raised counters travel back wrapped, and the ASM must return them with the next
            // command or they restart from zero.
            return tlv(TAG_UAFV1_REGISTER_CMD_RESPONSE,
                    tlv(TAG_STATUS_CODE, uint16(Outcome.SUCCESS.getUafAsmStatusCode())),
                    tlv(TAG_AUTHENTICATOR_ASSERTION, assertion),
                    tlv(TAG_KEYHANDLE, keyHandle),
                    tlv(TAG_AK_DATA, writeCounters(counters)));
        } catch (AuthenticatorException | RuntimeException e) {
            // Any failure after the key exists deletes it so no orphan key stays in the key store,
            // then rethrows for processRequest to report.
            mCryptoLayer.deleteKey(alias);
            throw e;
        }
    }

    private byte[] sign(Map<Short, List<byte[]>> command, Map<AKDataKeys, Object> akData) throws AuthenticatorException {
        byte[] finalChallengeHash = required(command, TAG_FINAL_CHALLENGE_HASH_CMD);
        byte[] khAccessToken = required(command, TAG_KEYHANDLE_ACCESS_TOKEN);
        byte[] transaction = first(command, TAG_TRANSACTION_CONTENT);
        long[] counters = readCounters(first(command, TAG_AK_DATA));
        List<byte[]> handles = new ArrayList<>();
        List<Map<Short, List<byte[]>>> keys = new ArrayList<>();
        // A handle that does not unwrap, or whose token differs from the caller's, is skipped
        // silently.
        List<byte[]> given = command.get(TAG_KEYHANDLE);
        if (given != null) {
            for (byte[] handle : given) {
                Map<Short, List<byte[]>> key = openKeyHandle(handle);
                if (key != null && Arrays.equals(first(key, TAG_KEYHANDLE_ACCESS_TOKEN), khAccessToken)) {
                    handles.add(handle);
                    keys.add(key);
                }
            }
        }
        // No usable handle at all is reported as ACCESS_DENIED.
        if (keys.isEmpty()) {
            throw new AuthenticatorException(Outcome.ACCESS_DENIED, "No key handle of this caller");
        }
        // With several matching keys, the response lists each user name with its handle for the
        // user to choose. No signature and no AK data are returned, so the counters stay unchanged
        // until the ASM sends the chosen handle.
        if (keys.size() > 1) {
            List<byte[]> items = new ArrayList<>();
            items.add(tlv(TAG_STATUS_CODE, uint16(Outcome.SUCCESS.getUafAsmStatusCode())));
            for (int i = 0; i < keys.size(); i++) {
                items.add(tlv(TAG_USERNAME_AND_KEYHANDLE, tlv(TAG_USERNAME, first(keys.get(i), TAG_USERNAME)), tlv(TAG_KEYHANDLE, handles.get(i))));
            }
            return tlv(TAG_UAFV1_SIGN_CMD_RESPONSE, items.toArray(new byte[0][]));
        }
        Map<Short, List<byte[]>> key = keys.get(0);
        String alias = new String(first(key, TAG_KEY_ALIAS), Charsets.utf8Charset);
        byte[] nonce = new byte[8];
        random.nextBytes(nonce);
        // The signature counter is raised before signing: a stored 5 is signed as 6, and 6 is
        // wrapped back.
        counters[0]++;
        // The mode byte is 0x02 when transaction content was sent, and then the content hash is
        // its SHA-256; otherwise the hash value is empty. Unlike the KRD, the counters TLV here
        // holds only the 4-byte signature counter.
        byte[] signedData = tlv(TAG_UAFV1_SIGNED_DATA,
                tlv(TAG_AAID, String.valueOf(akData.get(AKDataKeys.AAID))),
                tlv(TAG_ASSERTION_INFO, concat(uint16(AUTHENTICATOR_VERSION), uint8(transaction == null ? 0x01 : 0x02), uint16(signatureAlgorithm()))),
                tlv(TAG_AUTHENTICATOR_NONCE, nonce),
                tlv(TAG_FINAL_CHALLENGE_HASH, finalChallengeHash),
                tlv(TAG_TRANSACTION_CONTENT_HASH, transaction == null ? new byte[0] : digestMethod.digest(transaction)),
                tlv(TAG_KEYID, first(key, TAG_KEYID)),
                tlv(TAG_COUNTERS, uint32(counters[0])));
        // register=false makes an FP-mode matcher run its authentication flow.
        byte[] signature = encodeSignature(mCryptoLayer.sign(alias, signedData, matcherInParams(akData), false));
        return tlv(TAG_UAFV1_SIGN_CMD_RESPONSE,
                tlv(TAG_STATUS_CODE, uint16(Outcome.SUCCESS.getUafAsmStatusCode())),
                tlv(TAG_AUTHENTICATOR_ASSERTION, tlv(TAG_UAFV1_AUTH_ASSERTION, signedData, tlv(TAG_SIGNATURE, signature))),
                tlv(TAG_AK_DATA, writeCounters(counters)));
    }

    /**
     * Deletes the key of every sent handle that matches both the key ID and the access token. It
     * answers SUCCESS even when nothing matched or no handle was sent.
     */
    private byte[] deregister(Map<Short, List<byte[]>> command) throws AuthenticatorException {
        byte[] keyID = required(command, TAG_KEYID_CMD);
        byte[] khAccessToken = required(command, TAG_KEYHANDLE_ACCESS_TOKEN);
        List<byte[]> given = command.get(TAG_KEYHANDLE);
        if (given != null) {
            for (byte[] handle : given) {
                Map<Short, List<byte[]>> key = openKeyHandle(handle);
                if (key != null && Arrays.equals(first(key, TAG_KEYID), keyID)
                        && Arrays.equals(first(key, TAG_KEYHANDLE_ACCESS_TOKEN), khAccessToken)) {
                    mCryptoLayer.deleteKey(new String(first(key, TAG_KEY_ALIAS), Charsets.utf8Charset));
                }
            }
        }
        return status(TAG_UAFV1_DEREGISTER_CMD_RESPONSE, Outcome.SUCCESS);
    }

    private Map<Short, List<byte[]>> openKeyHandle(byte[] handle) {
        byte[] plain = mCryptoLayer.unwrapObject(handle);
        // Null when the handle was not wrapped by this crypto layer.
        return plain == null ? null : parse(plain);
    }

    private static IMatcher.MatcherInParams matcherInParams(Map<AKDataKeys, Object> akData) {
        // Passed through to the crypto layer, which needs it only in FP mode; it is null when the
        // ASM put none in.
        return (IMatcher.MatcherInParams) akData.get(AKDataKeys.MATCHER_IN_PARAMS);
    }

    /** {signature counter, registration counter}; zero when the ASM holds no state yet. */
    private long[] readCounters(byte[] wrapped) {
        // The counters are two uint32 values read back to back. Unwrapped bytes 00 00 00 05 00 00
        // 00 02 give {5, 2}.
        byte[] plain = wrapped == null ? null : mCryptoLayer.unwrapObject(wrapped);
        if (plain == null || plain.length < 8) {
            return new long[]{0, 0};
        }
        return new long[]{readUint32(plain, 0), readUint32(plain, 4)};
    }

    private byte[] writeCounters(long[] counters) throws AuthenticatorException {
        // Written in the same 8-byte layout readCounters reads.
        return mCryptoLayer.wrapObject(concat(uint32(counters[0]), uint32(counters[1])));
    }

    private boolean isEc() {
        // The label of the crypto layer decides EC or RSA, and is checked anew for each encoding
        // choice.
        return KsLabel.byName(mCryptoLayer.getLabel()).getAlg() == KSUtils.Alg.EC;
    }

    /** ECDSA P-256 SHA-256 with raw r|s (0x0001), or RSASSA PKCS#1 v1.5 SHA-256 (0x0008). */
    private int signatureAlgorithm() {
        return isEc() ? 0x0001 : 0x0008;
    }

    /** Raw X9.62 EC point (0x0100), or raw RSA 2048 modulus and exponent (0x0102). */
    private int publicKeyAlgorithm() {
        return isEc() ? 0x0100 : 0x0102;
    }

    private byte[] encodePublicKey(PublicKey key) {
        if (key instanceof ECPublicKey) {
            ECPublicKey ec = (ECPublicKey) key;
            // Uncompressed point: 0x04, then X and Y each padded to 32 bytes, 65 bytes in all.
            return concat(uint8(0x04), fixed(ec.getW().getAffineX(), 32), fixed(ec.getW().getAffineY(), 32));
        }
        RSAPublicKey rsa = (RSAPublicKey) key;
        // The modulus is fixed to 256 bytes and followed by the exponent's minimal bytes; exponent
        // 65537 gives 01 00 01, 259 bytes in all.
        return concat(fixed(rsa.getModulus(), 256), rsa.getPublicExponent().toByteArray());
    }

    /** A DER ECDSA signature as raw r|s; RSA signatures stay as they are. */
    private byte[] encodeSignature(byte[] signature) {
        if (!isEc()) {
            return signature;
        }
        // This skips the SEQUENCE tag and length byte. A length byte with its high bit set adds
        // its low bits' count of extra length bytes. For 30 45 02 21 ..., offset is 2.
        int offset = 2 + ((signature[1] & 0x80) != 0 ? signature[1] & 0x7F : 0);
        // Each INTEGER is a tag, one length byte, then the value. For 02 21 00 ..., rLength is 33,
        // and the leading zero byte only marks the value as positive.
        int rLength = signature[offset + 1];
        BigInteger r = new BigInteger(1, Arrays.copyOfRange(signature, offset + 2, offset + 2 + rLength));
        // Skips r's tag, length and value to reach s; in the example above, 2 + 2 + 33 = 37.
        offset += 2 + rLength;
        int sLength = signature[offset + 1];
        BigInteger s = new BigInteger(1, Arrays.copyOfRange(signature, offset + 2, offset + 2 + sLength));
        // The result is always 64 bytes, r then s, each 32 bytes.
        return concat(fixed(r, 32), fixed(s, 32));
    }

    /**
     * Left-pads a shorter value with zeros and keeps only the last length bytes of a longer one. A
     * 33-byte value with a leading sign byte 00 becomes 32 bytes; a 31-byte value gains one
     * leading zero.
     */
    private static byte[] fixed(BigInteger value, int length) {
        byte[] bytes = value.toByteArray();
        if (bytes.length == length) {
            return bytes;
        }
        byte[] out = new byte[length];
        int copy = Math.min(bytes.length, length);
        System.arraycopy(bytes, bytes.length - copy, out, length - copy, copy);
        return out;
    }

    @Override
    public boolean postProcess() {
        // False: the kernel does no post-processing.
        return false;
    }

    @Override
    public IAKDigestMethod getDigestMethod() {
        return digestMethod;
    }

    @Override
    public boolean requiresKeyHandleForDereg() {
        // True because deregister finds a key only through the handles it is sent; without them it
        // deletes nothing.
        return true;
    }
}
