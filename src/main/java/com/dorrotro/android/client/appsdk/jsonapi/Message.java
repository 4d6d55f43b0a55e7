package com.dorrotro.android.client.appsdk.jsonapi;

import com.google.gson.annotations.Expose;
import com.dorrotro.android.client.asm.api.uaf.json.Extension;

import java.util.List;

/**
 * A message between the SDK and the RP server (Base64url of its JSON). The server's messages name
 * an operation and carry the UAF protocol message(s); the client's carry its answer.
 */
public class Message {

    public enum OperationID {
        INIT_REG,
        INIT_AUTH,
        INIT_OOB_REG,
        INIT_OOB_AUTH,
        FINISH_REG,
        FINISH_AUTH,
        FINISH_OOB_REG,
        FINISH_OOB_AUTH,
        DELETE_REG
    }

    /** Server data that asks the client for a follow-up operation. */
    public static class Server {
        @Expose public String newOperation;
        @Expose public String protocolMessage;
    }

    @Expose public String version;
    @Expose public Sdk sdk;
    @Expose public Device device;
    @Expose public App app;
    @Expose public String oobData;
    @Expose public List<Extension> extensions;
    @Expose public String operation;
    @Expose public String protocol;
    @Expose public String protocolMessage;
    @Expose public List<ProtocolMessage> protocolMessages;
    @Expose public Notify notify;
    @Expose public QuickAuthData quickAuthData;
    @Expose public Server server;

    /** Takes every field of the other message (by reference). */
    public void copy(Message other) {
        version = other.version;
        sdk = other.sdk;
        device = other.device;
        app = other.app;
        oobData = other.oobData;
        extensions = other.extensions;
        operation = other.operation;
        protocol = other.protocol;
        protocolMessage = other.protocolMessage;
        protocolMessages = other.protocolMessages;
        notify = other.notify;
        quickAuthData = other.quickAuthData;
        server = other.server;
    }
}
