/*
 * Builds the EAP-Response/AKA-Challenge packet from the SIM's RES and a MAC, and returns it
 * Base64-encoded with no line breaks; createEapAkaResponse only wraps buildPacket.
 */
package com.valsaro.datsdk.helperlib.sit.eap;

import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * The EAP-Response/AKA-Challenge (RFC 4187 section 9.4) the device answers the challenge with.
 */
public final class EapAkaResponse {

    private EapAkaResponse() {
    }

    /**
     * @return the packet in Base64
     */
    public static String createEapAkaResponse(byte[] res, byte[] mac, int identifier) {
        return Base64.encodeToString(buildPacket(res, mac, identifier), Base64.NO_WRAP);
    }

    /**
     * Header, AT_RES (RES length in bits, RES padded to 4 bytes) and AT_MAC.
     */
    static byte[] buildPacket(byte[] res, byte[] mac, int identifier) {
        // Rounds the RES up to a multiple of 4 bytes: 5 bytes give 8, and 8 stay 8.
        int resLength = (res.length + 3) / 4 * 4;
        // Eight header bytes, then each attribute's 4-byte header and body; a 5-byte RES gives 24
        // plus the MAC length.
        int length = 8 + 4 + resLength + 4 + EapAkaCommon.MAC_LENGTH;
        ByteArrayOutputStream packet = new ByteArrayOutputStream();
        packet.write(EapAkaCommon.EAP_CODE_RESPONSE);
        packet.write(identifier);
        // write(int) keeps only the low 8 bits, so these two writes store the length big-endian.
        packet.write(length >> 8);
        packet.write(length);
        packet.write(EapAkaCommon.EAP_TYPE_AKA);
        packet.write(EapAkaCommon.SUBTYPE_AKA_CHALLENGE);
        packet.write(0);
        packet.write(0);
        packet.write(EapAkaCommon.AT_RES);
        // Attribute lengths count 4-byte words: the header plus 8 padded bytes gives 3.
        packet.write((4 + resLength) / 4);
        packet.write((res.length * 8) >> 8);
        packet.write(res.length * 8);
        packet.write(res, 0, res.length);
        packet.write(new byte[resLength - res.length], 0, resLength - res.length);
        packet.write(EapAkaCommon.AT_MAC);
        packet.write((4 + EapAkaCommon.MAC_LENGTH) / 4);
        packet.write(0);
        packet.write(0);
        packet.write(mac, 0, EapAkaCommon.MAC_LENGTH);
        return packet.toByteArray();
    }
}
