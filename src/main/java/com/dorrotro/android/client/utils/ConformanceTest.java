/*
 * Writes verbose log lines for UAF, ASM and authenticator requests and their responses when
 * conformance testing is enabled in the SDK config. Each request call builds a request id of
 * module, operation name and a hex counter, logs the payload under a tag made from that id, and
 * returns the id. The caller passes the id to logResponse, so a request and its response share the
 * same id in their tags. init must run first; until it does, enabled is false, request methods
 * return null and responses are not logged. Byte payloads are logged as URL-safe Base64 with no
 * padding or line breaks.
 */
package com.dorrotro.android.client.utils;

import android.content.Context;
import android.util.Base64;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class ConformanceTest {

    public enum MessageType {
        Req,
        Resp
    }

    public enum Module {
        Uaf,
        Asm,
        Authnr
    }

    private final static String tag = ConformanceTest.class.getSimpleName();

    private static boolean enabled;

    private static final AtomicLong requestCounter;

    /**
     * Maps authenticator command codes to readable names; codes that are not listed are shown in
     * hex instead.
     */
    private static final Map<Short, String> operationNames;

    static {
        operationNames = new HashMap<>();
        operationNames.put((short)0x3401, "GetInfo");
        operationNames.put((short)0x3402, "Register");
        operationNames.put((short)0x3403, "Sign");
        operationNames.put((short)0x3404, "Deregister");
        operationNames.put((short)0x3406, "Settings");
        operationNames.put((short)0x3407, "Manage");
        operationNames.put((short)0x3408, "AddAuthnr");

        // Seeding with the current time in milliseconds keeps ids from separate process runs
        // apart, and the atomic increment keeps concurrent requests from sharing a counter value.
        requestCounter = new AtomicLong(System.currentTimeMillis());
    }

    private static String buildLogTag(String requestId, MessageType messageType) {
        // For example, request id "Asm.Register.1f" and Req give the tag
        // "ConformanceTest.Asm.Register.1f.Req".
        return String.format("%s.%s.%s", tag, requestId, messageType);
    }

    private static String createRequestId(Module module, String operationName) {
        return String.format("%s.%s.%x", module, operationName, requestCounter.incrementAndGet());
    }

    public static void init(Context context) {

        enabled = AppSDKConfig.getInstance(context).get(AppSDKConfig.Key.conformanceTestEnabled).getAsBoolean();
    }

    public static String logAsmRequest(String operation, String request) {

        if (!enabled) {
            return null;
        }

        String requestId = createRequestId(Module.Asm, operation);
        Logger.v(buildLogTag(requestId, MessageType.Req), request);
        return requestId;
    }

    public static String logAuthnrRequest(short operation, byte[] request) {

        if (!enabled) {
            return null;
        }

        String operationName = operationNames.get(operation);

        if (operationName == null) {
            // For example, code 0x3405 is not in the map and becomes "3405".
            operationName = String.format("%04x", operation);
        }
        String requestId = createRequestId(Module.Authnr, operationName);
        Logger.v(buildLogTag(requestId, MessageType.Req), Base64.encodeToString(request, Base64.URL_SAFE|Base64.NO_WRAP|Base64.NO_PADDING));
        return requestId;
    }

    public static void logResponse(String requestId, String response) {

        if (!enabled) {
            return;
        }

        Logger.v(buildLogTag(requestId, MessageType.Resp), response);
    }

    public static void logResponse(String requestId, byte[] response) {

        // Encodes the bytes and delegates; the enabled check happens in the delegated call.
        logResponse(requestId, Base64.encodeToString(response, Base64.URL_SAFE|Base64.NO_WRAP|Base64.NO_PADDING));
    }

    public static String logUafRequest(String operation, String request) {

        if (!enabled)
        {
            return null;
        }
        String requestId = createRequestId(Module.Uaf, operation);
        Logger.v(buildLogTag(requestId, MessageType.Req), request);
        return requestId;
    }
}
