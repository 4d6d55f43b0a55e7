package com.dorrotro.android.client.asm.api.uaf.json;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/**
 * A request to the ASM (FIDO UAF ASM API). args holds the request type's input (RegisterIn,
 * AuthenticateIn, DeregisterIn). Absent extensions read as an empty list.
 */
public class ASMRequest {

    public enum RequestType {
        GetInfo,
        Register,
        Authenticate,
        Deregister,
        GetRegistrations,
        OpenSettings
    }

    public RequestType requestType;
    public Version asmVersion;
    public Short authenticatorIndex;
    public JsonElement args;
    public List<Extension> exts = new ArrayList<>();
}
