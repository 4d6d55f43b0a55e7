/*
 * Static helpers around one fixed Diffie-Hellman group: key pairs made at random or from a secret,
 * DH keys read from PKCS#8, X.509 and raw Base64 forms or written as PEM, hex and base64url
 * conversion, random and truncated byte arrays, and the payload of a JWT. The SecureRandom behind
 * key generation and random blobs is the only shared state.
 */
package com.valsaro.popsigning;

import android.util.Base64;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;
import javax.crypto.spec.DHPrivateKeySpec;
import javax.crypto.spec.DHPublicKeySpec;

/**
 * Key, encoding and JWT helpers of the PoP signing and DAT key agreement. Diffie-Hellman keys use
 * the 2048-bit MODP group 14 of RFC 3526.
 */
public final class CryptoUtils {

    public static final BigInteger MODP_GROUP14_P = new BigInteger(
            "FFFFFFFFFFFFFFFFC90FDAA22168C234C4C6628B80DC1CD129024E088A67CC74020BBEA63B139B22"
                    + "514A08798E3404DDEF9519B3CD3A431B302B0A6DF25F14374FE1356D6D51C245E485B576625E7EC6"
                    + "F44C42E9A637ED6B0BFF5CB6F406B7EDEE386BFB5A899FA5AE9F24117C4B1FE649286651ECE45B3D"
                    + "C2007CB8A163BF0598DA48361C55D39A69163FA8FD24CF5F83655D23DCA3AD961C62F356208552BB"
                    + "9ED529077096966D670C354E4ABC9804F1746C08CA18217C32905E462E36CE3BE39E772C180E8603"
                    + "9B2783A2EC07A28FB5C55DF06F4C52C9DE2BCBF6955817183995497CEA956AE515D2261898FA0510"
                    + "15728E5A8AACAA68FFFFFFFFFFFFFFFF", 16);
    /**
     * Passed with the prime into every DH spec built here, so all keys these helpers make share
     * one group.
     */
    public static final BigInteger MODP_GROUP14_G = BigInteger.valueOf(2);

    private static final SecureRandom RANDOM = new SecureRandom();

    private CryptoUtils() {
    }

    /**
     * Base64url without padding, the JWT segment form.
     */
    public static String jwtEncodeBase64(byte[] data) {
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    /**
     * Base64.DEFAULT wraps lines at 76 characters and ends with a newline, so the END marker lands
     * on its own line after the body.
     */
    public static String puKToPem(PublicKey publicKey) {
        return "-----BEGIN PUBLIC KEY-----\n"
                + Base64.encodeToString(publicKey.getEncoded(), Base64.DEFAULT)
                + "-----END PUBLIC KEY-----";
    }

    public static KeyPair generateDiffieHellmanModPKeypair() throws NoSuchAlgorithmException, InvalidAlgorithmParameterException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("DH");
        generator.initialize(new DHParameterSpec(MODP_GROUP14_P, MODP_GROUP14_G), RANDOM);
        return generator.generateKeyPair();
    }

    /**
     * A pair whose private value is derived from the secret (its SHA-256), so the same secret
     * always gives the same pair.
     */
    public static KeyPair generateDiffieHellmanModPKeypair(String secret) throws NoSuchAlgorithmException, InvalidAlgorithmParameterException {
        try {
            // Signum 1 reads the 32-byte digest as a positive number whatever its top bit; a
            // digest starting with byte 0x80 would otherwise give a negative x.
            BigInteger x = new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(secret.getBytes(StandardCharsets.UTF_8)));
            KeyFactory factory = KeyFactory.getInstance("DH");
            PrivateKey privateKey = factory.generatePrivate(new DHPrivateKeySpec(x, MODP_GROUP14_P, MODP_GROUP14_G));
            PublicKey publicKey = factory.generatePublic(new DHPublicKeySpec(MODP_GROUP14_G.modPow(x, MODP_GROUP14_P), MODP_GROUP14_P, MODP_GROUP14_G));
            return new KeyPair(publicKey, privateKey);
        } catch (InvalidKeySpecException e) {
            // Wrapped so this overload throws the same checked exceptions as the random one.
            throw new InvalidAlgorithmParameterException(e);
        }
    }

    /**
     * Expects the PKCS#8 bytes that getEncoded returns for a DH private key; decodePubK below
     * takes the X.509 SubjectPublicKeyInfo form of a public key.
     */
    public static PrivateKey decodePrK(byte[] encoded) throws NoSuchAlgorithmException, InvalidKeySpecException {
        return KeyFactory.getInstance("DH").generatePrivate(new PKCS8EncodedKeySpec(encoded));
    }

    public static PublicKey decodePubK(byte[] encoded) throws NoSuchAlgorithmException, InvalidKeySpecException {
        return KeyFactory.getInstance("DH").generatePublic(new X509EncodedKeySpec(encoded));
    }

    /**
     * The counterpart of the "BASE64" encoding of KeyPairHelper: Base64 of Y's two's complement
     * bytes, in group 14.
     */
    public static DHPublicKey decodeServerPuk(String encoded) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Y is read as big-endian two's complement, so a value with its top bit set must be
        // encoded with a leading zero byte to stay positive.
        BigInteger y = new BigInteger(Base64.decode(encoded, Base64.NO_WRAP));
        return (DHPublicKey) KeyFactory.getInstance("DH").generatePublic(new DHPublicKeySpec(y, MODP_GROUP14_P, MODP_GROUP14_G));
    }

    public static String bytesToHexString(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xf drops the sign extension of the shift, and forDigit gives
            // lowercase; for example, byte -91 (0xA5) becomes "a5".
            hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return hex.toString();
    }

    public static byte[] hexStringToByteArray(String hex) {
        // Two hex digits make one byte; for example, "ff" parses to 255 and is stored as -1. An
        // odd trailing digit is ignored, and a non-hex pair throws NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static byte[] generateRandomBlob(int length) {
        byte[] blob = new byte[length];
        RANDOM.nextBytes(blob);
        return blob;
    }

    /**
     * The first bitLength / 8 bytes, e.g. 32 for an AES-256 key.
     */
    public static byte[] shortenByteArray(byte[] bytes, int bitLength) {
        // copyOf pads with zero bytes when the array is shorter than asked, and a bitLength that
        // is not a multiple of 8 rounds down; for example, 100 gives 12 bytes.
        return Arrays.copyOf(bytes, bitLength / 8);
    }

    /**
     * Reads the payload of a compact JWS (header.payload.signature) without verifying it.
     */
    public static class JWT {
        private final String token;
        private String payloadString;

        public JWT(String token) {
            this.token = token;
        }

        /**
         * @throws IllegalArgumentException when the token has no header and payload segments
         */
        public void parse() {
            // split drops trailing empty segments, so "h.p." still yields two parts; the signature
            // segment is never read.
            String[] parts = token.split("\\.");
            if (parts.length < 2) {
                throw new IllegalArgumentException("not a JWT");
            }
            int flags = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;
            // Decoded with the base64url alphabet and no padding, the inverse of jwtEncodeBase64;
            // invalid Base64 makes decode throw IllegalArgumentException.
            payloadString = new String(Base64.decode(parts[1], flags), StandardCharsets.UTF_8);
        }

        public String getPayloadString() {
            return payloadString;
        }
    }
}
