package com.dorrotro.android.client.asm.api.uaf.json;

/**
 * Input of an ASM Register request.
 */
public class RegisterIn {
    public String appID;
    public String username;
    /** The client's final challenge parameters (Base64url of their JSON). */
    public String finalChallenge;
    public short attestationType;

    /** appID up to 512 characters, username 1 to 128, and a final challenge are required. */
    public boolean isValid() {
        return appID != null && appID.length() <= 512
                && username != null && !username.isEmpty() && username.length() <= 128
                && finalChallenge != null && !finalChallenge.isEmpty();
    }
}
