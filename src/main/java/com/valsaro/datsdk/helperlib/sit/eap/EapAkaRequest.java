package com.valsaro.datsdk.helperlib.sit.eap;

import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * An EAP-Request/AKA-Challenge (RFC 4187 section 9.3) as the SIT server sends it, Base64 encoded.
 */
public class EapAkaRequest {

    private final int identifier;
    private final String akaChallenge;
    private final String mac;

    private EapAkaRequest(int identifier, String akaChallenge, String mac) {
        this.identifier = identifier;
        this.akaChallenge = akaChallenge;
        this.mac = mac;
    }

    /**
     * @return the request, or null when the packet is no AKA-Challenge carrying AT_RAND, AT_AUTN
     * and AT_MAC
     */
    public static EapAkaRequest parseEapAkaPacket(String base64Packet) {
        byte[] packet;
        try {
            packet = Base64.decode(base64Packet, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (packet.length < 8 || packet[0] != EapAkaCommon.EAP_CODE_REQUEST || packet[4] != EapAkaCommon.EAP_TYPE_AKA
                || packet[5] != EapAkaCommon.SUBTYPE_AKA_CHALLENGE) {
            return null;
        }
        int rand = findAttribute(packet, EapAkaCommon.AT_RAND);
        int autn = findAttribute(packet, EapAkaCommon.AT_AUTN);
        int mac = findAttribute(packet, EapAkaCommon.AT_MAC);
        if (rand < 0 || autn < 0 || mac < 0) {
            return null;
        }
        // AUTHENTICATE data for the UICC: length and value of RAND, then of AUTN
        ByteArrayOutputStream challenge = new ByteArrayOutputStream();
        challenge.write(16);
        challenge.write(packet, rand + 4, 16);
        challenge.write(16);
        challenge.write(packet, autn + 4, 16);
        return new EapAkaRequest(packet[1] & 0xff,
                Base64.encodeToString(challenge.toByteArray(), Base64.NO_WRAP),
                Base64.encodeToString(packet, mac + 4, EapAkaCommon.MAC_LENGTH, Base64.NO_WRAP));
    }

    /**
     * Offset of the attribute's type byte, or -1. Attribute lengths count 4-byte units.
     */
    static int findAttribute(byte[] packet, int type) {
        int offset = 8;
        while (offset + 1 < packet.length) {
            int length = (packet[offset + 1] & 0xff) * 4;
            if (length == 0 || offset + length > packet.length) {
                return -1;
            }
            if ((packet[offset] & 0xff) == type) {
                return offset;
            }
            offset += length;
        }
        return -1;
    }

    public int getIdentifier() {
        return identifier;
    }

    /**
     * Base64 of the UICC AUTHENTICATE data (RAND and AUTN, each after its length byte).
     */
    public String getAkaChallenge() {
        return akaChallenge;
    }

    /**
     * Base64 of the server's AT_MAC value.
     */
    public String getMac() {
        return mac;
    }
}
