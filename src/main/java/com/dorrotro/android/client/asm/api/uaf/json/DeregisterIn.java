package com.dorrotro.android.client.asm.api.uaf.json;

/**
 * Input of an ASM Deregister request; an empty keyID means every key of the app.
 */
public class DeregisterIn {
    public String appID;
    public String keyID;
}
