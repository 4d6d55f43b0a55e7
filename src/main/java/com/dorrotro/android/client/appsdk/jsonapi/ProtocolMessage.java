package com.dorrotro.android.client.appsdk.jsonapi;

import com.google.gson.annotations.Expose;

/**
 * One protocol message of a server message that carries several (a DELETE_REG).
 */
public class ProtocolMessage {
    @Expose
    public String protocol;
    @Expose
    public String protocolMessage;
}
