package com.dorrotro.android.client.utils;

/**
 * Outcome of a UAF client, ASM or authenticator step. Each value carries its UAF ASM status code
 * and its UAF client error code (FIDO UAF ASM API and client API). Values with no code in the
 * specifications take one from the vendor range (0x80 on) for the ASM and UNKNOWN (0xFF) for the
 * client, so every value keeps a distinct ASM status code and survives a round trip through it.
 */
public enum Outcome {
    SUCCESS(0x00, 0x00),
    FAILURE(0x01, 0xFF),
    ACCESS_DENIED(0x02, 0x0C),
    CANCELED(0x03, 0x03),
    INVALID_TRANSACTION_CONTENT(0x04, 0x0D),
    KEY_DISAPPEARED_PERMANENTLY(0x09, 0x09),
    AUTHENTICATOR_DISCONNECTED(0x0B, 0xFF),
    USER_NOT_RESPONSIVE(0x0E, 0x0E),
    INSUFFICIENT_AUTHENTICATOR_RESOURCES(0x0F, 0x0F),
    USER_LOCKOUT(0x10, 0x10),
    USER_NOT_ENROLLED(0x11, 0x11),
    SYSTEM_CANCELED(0x12, 0x12),
    WAIT_USER_ACTION(0x80, 0x01),
    INSECURE_TRANSPORT(0x81, 0x02),
    NOT_COMPATIBLE(0x82, 0x04),
    NO_MATCH(0x83, 0x05),
    PROTOCOL_ERROR(0x84, 0x06),
    APP_NOT_FOUND(0x85, 0x07),
    NOT_INSTALLED(0x86, 0xFF),
    ALREADY_INITIALIZED(0x87, 0xFF),
    FALLBACK(0x88, 0xFF),
    INVALID_MESSAGE(0x89, 0xFF),
    NOT_SUPPORTED(0x8A, 0xFF);

    private final short asmStatusCode;
    private final short clientErrorCode;

    Outcome(int asmStatusCode, int clientErrorCode) {
        this.asmStatusCode = (short) asmStatusCode;
        this.clientErrorCode = (short) clientErrorCode;
    }

    public short getUafAsmStatusCode() {
        return asmStatusCode;
    }

    public short getUafClientErrorCode() {
        return clientErrorCode;
    }

    /** An unknown status code is a FAILURE. */
    public static Outcome fromAsmStatusCode(short code) {
        for (Outcome outcome : values()) {
            if (outcome.asmStatusCode == code) {
                return outcome;
            }
        }
        return FAILURE;
    }

    /** The first value with the code; UNKNOWN (0xFF) and unknown codes are a FAILURE. */
    public static Outcome fromUafClientErrorCode(short code) {
        for (Outcome outcome : values()) {
            if (outcome.clientErrorCode == code) {
                return outcome;
            }
        }
        return FAILURE;
    }
}
