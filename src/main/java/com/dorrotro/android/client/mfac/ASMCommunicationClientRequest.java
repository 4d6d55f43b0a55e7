package com.dorrotro.android.client.mfac;

/**
 * A request to a remote ASM: the JSON ASM request.
 */
public class ASMCommunicationClientRequest {
    public final String sRequest;

    public ASMCommunicationClientRequest(String request) {
        this.sRequest = request;
    }
}
