package com.dorrotro.android.client.asm.api.uaf.json;

import java.util.ArrayList;
import java.util.List;

/**
 * Output of an ASM GetRegistrations request: the key IDs of the caller, grouped by app ID.
 */
public class GetRegistrationsOut {
    public List<AppRegistration> appRegs = new ArrayList<>();

    public static class AppRegistration {
        public String appID;
        public List<String> keyIDs = new ArrayList<>();

        public AppRegistration(String appID, String keyID) {
            this.appID = appID;
            keyIDs.add(keyID);
        }
    }
}
