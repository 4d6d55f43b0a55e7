package com.dorrotro.android.client.asm.api.uaf.json;

import com.google.gson.JsonObject;
import com.dorrotro.android.client.utils.Outcome;

import java.util.ArrayList;
import java.util.List;

/**
 * The ASM's answer (FIDO UAF ASM API): statusCode is a UAF ASM status code, responseData the
 * request type's output. A new response is a FAILURE until an outcome is set.
 */
public class ASMResponse {
    public short statusCode = Outcome.FAILURE.getUafAsmStatusCode();
    public JsonObject responseData;
    public List<Extension> exts = new ArrayList<>();

    public Outcome getOutcome() {
        return Outcome.fromAsmStatusCode(statusCode);
    }

    public void setOutcome(Outcome outcome) {
        statusCode = outcome.getUafAsmStatusCode();
    }
}
