/*
 * Builds and reads the little-endian TLV byte arrays of UAF authenticator messages. The tlv
 * overloads nest values: a parent's value is its children's bytes joined by concat. parse splits a
 * flat run of TLVs into a map from tag to values. unwrap checks a message's outer tag and returns
 * its body, which can be parsed again one level down. prepareGetInfoResponse uses these helpers to
 * build a whole three-level GetInfo answer.
 */
package com.dorrotro.android.uaf.asmcore;

import com.dorrotro.android.client.asm.authenticator.KsUafAuthenticatorKernel;
import com.dorrotro.android.client.utils.Charsets;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * TLV encoding of the UAF authenticator commands and assertions (FIDO UAF Authenticator Commands
 * and Registry): a 16-bit tag, a 16-bit length and the value, all little-endian. Tags of the
 * vendor range (0x2DF0 on) carry this app's kernel data that the specification leaves open.
 */
public final class TLVCommandEncoder {

    /**
     * Top-level tags of commands and their responses. isGetInfo and unwrap compare the first two
     * bytes of a message against such tags.
     */
    public static final short TAG_UAFV1_GETINFO_CMD = 0x3401;
    public static final short TAG_UAFV1_REGISTER_CMD = 0x3402;
    public static final short TAG_UAFV1_SIGN_CMD = 0x3403;
    public static final short TAG_UAFV1_DEREGISTER_CMD = 0x3404;
    public static final short TAG_UAFV1_GETINFO_CMD_RESPONSE = 0x3601;
    public static final short TAG_UAFV1_REGISTER_CMD_RESPONSE = 0x3602;
    public static final short TAG_UAFV1_SIGN_CMD_RESPONSE = 0x3603;
    public static final short TAG_UAFV1_DEREGISTER_CMD_RESPONSE = 0x3604;

    /**
     * Tags of the fields nested inside commands and responses.
     */
    public static final short TAG_KEYHANDLE = 0x2801;
    public static final short TAG_API_VERSION = 0x2802;
    public static final short TAG_STATUS_CODE = 0x2808;
    public static final short TAG_AUTHENTICATOR_METADATA = 0x2809;
    public static final short TAG_USERVERIFY_TOKEN = 0x2D03;
    public static final short TAG_APPID = 0x2D04;
    public static final short TAG_KEYHANDLE_ACCESS_TOKEN = 0x2D05;
    public static final short TAG_USERNAME = 0x2D06;
    public static final short TAG_ATTESTATION_TYPE = 0x2D07;
    public static final short TAG_KEYID_CMD = 0x2D09;
    public static final short TAG_FINAL_CHALLENGE_HASH_CMD = 0x2D0A;
    public static final short TAG_AUTHENTICATOR_INDEX = 0x2D0D;
    public static final short TAG_AUTHENTICATOR_ASSERTION = 0x2D0F;
    public static final short TAG_TRANSACTION_CONTENT = 0x2D10;
    public static final short TAG_USERNAME_AND_KEYHANDLE = 0x3406;
    public static final short TAG_AUTHENTICATOR_INFO = 0x3811;

    /**
     * Tags of the registration and authentication assertions and of the fields inside them.
     */
    public static final short TAG_UAFV1_REG_ASSERTION = 0x3E01;
    public static final short TAG_UAFV1_AUTH_ASSERTION = 0x3E02;
    public static final short TAG_UAFV1_KRD = 0x3E03;
    public static final short TAG_UAFV1_SIGNED_DATA = 0x3E04;
    public static final short TAG_SIGNATURE = 0x2E06;
    public static final short TAG_ATTESTATION_BASIC_SURROGATE = 0x3E08;
    public static final short TAG_KEYID = 0x2E09;
    public static final short TAG_FINAL_CHALLENGE_HASH = 0x2E0A;
    public static final short TAG_ASSERTION_SCHEME = 0x2E0A;
    public static final short TAG_AAID = 0x2E0B;
    public static final short TAG_PUB_KEY = 0x2E0C;
    public static final short TAG_COUNTERS = 0x2E0D;
    public static final short TAG_ASSERTION_INFO = 0x2E0E;
    public static final short TAG_AUTHENTICATOR_NONCE = 0x2E0F;
    public static final short TAG_TRANSACTION_CONTENT_HASH = 0x2E10;
    public static final short TAG_TC_DISPLAY_CONTENT_TYPE = 0x2E0D;

    /** Vendor: the kernel's own state, wrapped, which the ASM keeps between calls. */
    public static final short TAG_AK_DATA = 0x2DF0;
    /** Vendor: the keystore alias inside a key handle. */
    public static final short TAG_KEY_ALIAS = 0x2DF1;

    /**
     * Holds only static helpers and is never instantiated.
     */
    private TLVCommandEncoder() {
    }

    /** One TLV: tag, length and value. */
    public static byte[] tlv(short tag, byte[] value) {
        // The 4 header bytes come before the value. The length is cast to short, so a value must
        // be at most 65535 bytes. For example, tag 0x2801 with a 3-byte value gives 01 28 03 00
        // followed by the 3 bytes, 7 bytes in all.
        ByteBuffer buffer = ByteBuffer.allocate(4 + value.length).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putShort(tag).putShort((short) value.length).put(value);
        return buffer.array();
    }

    public static byte[] tlv(short tag, String value) {
        // The length counts UTF-8 bytes, not characters; for example, "é" takes 2 bytes.
        return tlv(tag, value.getBytes(Charsets.utf8Charset));
    }

    /** A TLV whose value is the given TLVs one after another. */
    public static byte[] tlv(short tag, byte[]... children) {
        // The children are joined in order, and null children are skipped, so optional fields can
        // be passed as null.
        return tlv(tag, concat(children));
    }

    public static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            if (part != null) {
                // Skipping null parts lets callers pass absent fields without checking them first.
                out.write(part, 0, part.length);
            }
        }
        return out.toByteArray();
    }

    public static byte[] uint8(int value) {
        // Keeps only the low 8 bits; for example, 300 (0x12C) becomes 0x2C.
        return new byte[]{(byte) value};
    }

    public static byte[] uint16(int value) {
        // Keeps the low 16 bits, low byte first; for example, 0x1234 becomes 34 12.
        return ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort((short) value).array();
    }

    public static byte[] uint32(long value) {
        // Keeps the low 32 bits, low byte first.
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt((int) value).array();
    }

    public static int readUint16(byte[] value, int offset) {
        // Reads an unsigned value from 0 to 65535; for example, bytes 02 34 give 0x3402. The
        // caller must make sure that offset + 1 is inside the array.
        return (value[offset] & 0xFF) | (value[offset + 1] & 0xFF) << 8;
    }

    public static long readUint32(byte[] value, int offset) {
        // The mask keeps the value unsigned, so FF FF FF FF gives 4294967295 rather than -1.
        return ByteBuffer.wrap(value, offset, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() & 0xFFFFFFFFL;
    }

    /**
     * The TLVs that follow one another in data, by tag (a tag may repeat).
     *
     * @throws IllegalArgumentException when a length runs past the end
     */
    public static Map<Short, List<byte[]>> parse(byte[] data) {
        // A LinkedHashMap keeps the tags in the order they first appear.
        Map<Short, List<byte[]>> items = new LinkedHashMap<>();
        int offset = 0;
        // Runs while a whole 4-byte header fits. One to three bytes left at the end are ignored.
        while (offset + 4 <= data.length) {
            // The cast back to short makes the tag equal to the short constants, even for tags of
            // 0x8000 and above.
            short tag = (short) readUint16(data, offset);
            int length = readUint16(data, offset + 2);
            if (offset + 4 + length > data.length) {
                throw new IllegalArgumentException("TLV length exceeds data");
            }
            byte[] value = new byte[length];
            // The value is copied, so the map does not share storage with data.
            System.arraycopy(data, offset + 4, value, 0, length);
            List<byte[]> values = items.get(tag);
            if (values == null) {
                values = new ArrayList<>();
                items.put(tag, values);
            }
            values.add(value);
            // For example, a TLV with a 3-byte value moves the next read 7 bytes further on.
            offset += 4 + length;
        }
        return items;
    }

    /** The first value of the tag, or null. */
    public static byte[] first(Map<Short, List<byte[]>> items, short tag) {
        List<byte[]> values = items.get(tag);
        // Returns the array stored in the map itself, so a caller that changes it also changes the
        // parsed map.
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /** The value of the single TLV data holds, when its tag is the expected one; else null. */
    public static byte[] unwrap(byte[] data, short tag) {
        // Peeks at the first tag before parsing. Input of fewer than 4 bytes, or with any other
        // tag, gives null.
        if (data == null || data.length < 4 || (short) readUint16(data, 0) != tag) {
            return null;
        }
        // parse may throw on a bad length. Only the first TLV with the tag is returned, and
        // anything after it is dropped.
        return first(parse(data), tag);
    }

    public static boolean isGetInfo(byte[] command) {
        // Checks only the tag; the length and the body are not looked at.
        return command != null && command.length >= 4 && (short) readUint16(command, 0) == TAG_UAFV1_GETINFO_CMD;
    }

    /** The GetInfo answer of a keystore authenticator, at index 0, API version 1. */
    public static byte[] prepareGetInfoResponse(KsUafAuthenticatorKernel.AkUafInfo info) {
        // The metadata has a fixed layout of 2+1+4+2+2+2+2 = 15 bytes, in this order.
        byte[] metadata = concat(uint16(info.authenticatorType), uint8(info.maxKeyHandleNum), uint32(info.userVerification),
                uint16(info.keyProtection), uint16(info.matcherProtection), uint16(info.tcDisplay),
                uint16(info.authenticationAlgorithm));
        byte[] authenticatorInfo = tlv(TAG_AUTHENTICATOR_INFO,
                tlv(TAG_AUTHENTICATOR_INDEX, uint8(0)),
                tlv(TAG_AAID, info.aaid),
                tlv(TAG_AUTHENTICATOR_METADATA, metadata),
                tlv(TAG_TC_DISPLAY_CONTENT_TYPE, info.tcDisplayContentType),
                tlv(TAG_ASSERTION_SCHEME, info.assertionScheme),
                tlv(TAG_ATTESTATION_TYPE, uint16(info.attestationType)));
        // The status code 0 and the API version 1 are fixed. The nesting is: response TLV, then
        // status, version and info TLVs, with the info fields inside the info TLV.
        return tlv(TAG_UAFV1_GETINFO_CMD_RESPONSE,
                tlv(TAG_STATUS_CODE, uint16(0)),
                tlv(TAG_API_VERSION, uint8(1)),
                authenticatorInfo);
    }
}
