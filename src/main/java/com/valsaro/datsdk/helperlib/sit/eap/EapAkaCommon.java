package com.valsaro.datsdk.helperlib.sit.eap;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * EAP-AKA (RFC 4187) key derivation and message authentication. Packets and MACs taken from the
 * SIT messages arrive as the bytes of their Base64 text.
 */
public final class EapAkaCommon {

    static final int EAP_CODE_REQUEST = 1;
    static final int EAP_CODE_RESPONSE = 2;
    static final int EAP_TYPE_AKA = 23;
    static final int SUBTYPE_AKA_CHALLENGE = 1;
    static final int AT_RAND = 1;
    static final int AT_AUTN = 2;
    static final int AT_RES = 3;
    static final int AT_MAC = 11;
    static final int MAC_LENGTH = 16;

    private EapAkaCommon() {
    }

    /**
     * MK = SHA1(Identity | IK | CK).
     */
    public static byte[] eapAkaDeriveMk(byte[] identity, byte[] ik, byte[] ck) throws GeneralSecurityException {
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        sha1.update(identity);
        sha1.update(ik);
        sha1.update(ck);
        return sha1.digest();
    }

    /**
     * Fills K_encr, K_aut, MSK and EMSK, in that order, from the FIPS 186-2 PRF keyed by MK.
     */
    public static void eapDeriveKeys(byte[] mk, byte[] kEncr, byte[] kAut, byte[] msk, byte[] emsk) {
        byte[] keys = fips186Prf(mk, kEncr.length + kAut.length + msk.length + emsk.length);
        int offset = 0;
        for (byte[] key : new byte[][]{kEncr, kAut, msk, emsk}) {
            System.arraycopy(keys, offset, key, 0, key.length);
            offset += key.length;
        }
    }

    /**
     * Checks AT_MAC of a received packet: HMAC-SHA1-128 with K_aut over the packet with the MAC
     * value zeroed.
     */
    public static boolean eapVerifyMac(byte[] kAut, byte[] base64Packet, byte[] base64Mac) throws GeneralSecurityException {
        byte[] packet = Base64.decode(base64Packet, Base64.NO_WRAP);
        byte[] mac = Base64.decode(base64Mac, Base64.NO_WRAP);
        int macOffset = EapAkaRequest.findAttribute(packet, AT_MAC);
        if (macOffset < 0) {
            return false;
        }
        Arrays.fill(packet, macOffset + 4, macOffset + 4 + MAC_LENGTH, (byte) 0);
        return MessageDigest.isEqual(hmacSha1(kAut, packet), mac);
    }

    /**
     * The AT_MAC value of the EAP-Response/AKA-Challenge that carries res.
     */
    public static byte[] eapCreateMac(byte[] kAut, byte[] res, int identifier) throws GeneralSecurityException {
        return hmacSha1(kAut, EapAkaResponse.buildPacket(res, new byte[MAC_LENGTH], identifier));
    }

    static byte[] hmacSha1(byte[] key, byte[] data) throws GeneralSecurityException {
        Mac hmac = Mac.getInstance("HmacSHA1");
        hmac.init(new SecretKeySpec(key, "HmacSHA1"));
        return Arrays.copyOf(hmac.doFinal(data), MAC_LENGTH);
    }

    /**
     * FIPS 186-2 (change notice 1) pseudo-random function with a 160-bit XKEY, as RFC 4187
     * section 7 uses it.
     */
    static byte[] fips186Prf(byte[] seed, int length) {
        byte[] xkey = Arrays.copyOf(seed, 20);
        byte[] out = new byte[(length + 39) / 40 * 40];
        for (int offset = 0; offset < out.length; offset += 20) {
            byte[] w = sha1Compress(xkey);
            System.arraycopy(w, 0, out, offset, 20);
            // XKEY = (1 + XKEY + w) mod 2^160
            int carry = 1;
            for (int i = 19; i >= 0; i--) {
                int sum = (xkey[i] & 0xff) + (w[i] & 0xff) + carry;
                xkey[i] = (byte) sum;
                carry = sum >> 8;
            }
        }
        return Arrays.copyOf(out, length);
    }

    /**
     * The SHA-1 compression function G(t, c) on one block: c padded with zeros to 64 bytes, from
     * the standard initial state, with no length padding.
     */
    private static byte[] sha1Compress(byte[] block) {
        int[] w = new int[80];
        byte[] padded = Arrays.copyOf(block, 64);
        for (int i = 0; i < 16; i++) {
            w[i] = ((padded[4 * i] & 0xff) << 24) | ((padded[4 * i + 1] & 0xff) << 16)
                    | ((padded[4 * i + 2] & 0xff) << 8) | (padded[4 * i + 3] & 0xff);
        }
        for (int i = 16; i < 80; i++) {
            w[i] = Integer.rotateLeft(w[i - 3] ^ w[i - 8] ^ w[i - 14] ^ w[i - 16], 1);
        }
        int[] h = {0x67452301, 0xEFCDAB89, 0x98BADCFE, 0x10325476, 0xC3D2E1F0};
        int a = h[0], b = h[1], c = h[2], d = h[3], e = h[4];
        for (int i = 0; i < 80; i++) {
            int f;
            int k;
            if (i < 20) {
                f = (b & c) | (~b & d);
                k = 0x5A827999;
            } else if (i < 40) {
                f = b ^ c ^ d;
                k = 0x6ED9EBA1;
            } else if (i < 60) {
                f = (b & c) | (b & d) | (c & d);
                k = 0x8F1BBCDC;
            } else {
                f = b ^ c ^ d;
                k = 0xCA62C1D6;
            }
            int temp = Integer.rotateLeft(a, 5) + f + e + k + w[i];
            e = d;
            d = c;
            c = Integer.rotateLeft(b, 30);
            b = a;
            a = temp;
        }
        int[] state = {h[0] + a, h[1] + b, h[2] + c, h[3] + d, h[4] + e};
        byte[] out = new byte[20];
        for (int i = 0; i < 5; i++) {
            out[4 * i] = (byte) (state[i] >>> 24);
            out[4 * i + 1] = (byte) (state[i] >>> 16);
            out[4 * i + 2] = (byte) (state[i] >>> 8);
            out[4 * i + 3] = (byte) state[i];
        }
        return out;
    }
}
