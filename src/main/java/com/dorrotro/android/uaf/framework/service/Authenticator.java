package com.dorrotro.android.uaf.framework.service;

import android.app.Activity;

import com.google.gson.Gson;
import com.dorrotro.android.client.asm.api.uaf.IUafAsmApi;
import com.dorrotro.android.client.asm.api.uaf.json.ASMRequest;
import com.dorrotro.android.client.asm.api.uaf.json.ASMResponse;
import com.dorrotro.android.client.asm.api.uaf.json.AuthenticatorInfo;
import com.dorrotro.android.client.asm.api.uaf.json.Extension;
import com.dorrotro.android.client.asm.api.uaf.json.Version;

import java.util.ArrayList;
import java.util.List;

/**
 * An authenticator as the UAF client sees it: what its ASM reported in GetInfo, the ASM version
 * the client talks to it in, and the ASM to send its requests to.
 */
public class Authenticator {
    private final IUafAsmApi asm;
    private final AuthenticatorInfo info;
    private Version version;
    /** For an authentication: the registered key IDs the server's policy names, or null for any. */
    public List<String> keyIDs;

    Authenticator(IUafAsmApi asm, AuthenticatorInfo info) {
        this.asm = asm;
        this.info = info;
    }

    public AuthenticatorInfo getAuthnrInfo() {
        return info;
    }

    public void setVersion(Version version) {
        this.version = version;
    }

    public Version getVersion() {
        return version;
    }

    /** Sends one request for this authenticator to its ASM on behalf of the calling package. */
    public ASMResponse send(ASMRequest.RequestType type, Object args, List<Extension> extensions, Activity activity, String callerPackage) {
        Gson gson = new Gson();
        ASMRequest request = new ASMRequest();
        request.requestType = type;
        // before a message version is chosen (the policy check asks for registrations), the
        // authenticator's highest ASM version
        request.asmVersion = version != null ? version : java.util.Collections.max(info.asmVersions);
        request.authenticatorIndex = info.authenticatorIndex;
        request.args = args == null ? null : gson.toJsonTree(args);
        request.exts = extensions == null ? new ArrayList<Extension>() : extensions;
        return gson.fromJson(asm.process(gson.toJson(request), activity, callerPackage), ASMResponse.class);
    }
}
