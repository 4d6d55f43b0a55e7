package com.dorrotro.android.client.asm.api.uaf.json;

import java.util.List;

/**
 * Input of an ASM Authenticate request. keyIDs limits the keys that may sign; transaction holds
 * the transaction texts or images, one of which the authenticator shows.
 */
public class AuthenticateIn {
    public String appID;
    public List<String> keyIDs;
    public String finalChallenge;
    public List<Transaction> transaction;

    public static class Transaction {
        public String contentType;
        /** URL-safe Base64 of the text or image. */
        public String content;
        public DisplayPNGCharacteristicsDescriptor tcDisplayPNGCharacteristics;
    }

    /** appID up to 512 characters and a final challenge are required; key IDs are Base64url. */
    public boolean isValid() {
        if (appID == null || appID.length() > 512 || finalChallenge == null || finalChallenge.isEmpty()) {
            return false;
        }
        if (keyIDs != null) {
            for (String keyID : keyIDs) {
                if (keyID == null || !Validator.isValidBase64Format(keyID, 1, 2048)) {
                    return false;
                }
            }
        }
        return true;
    }
}
