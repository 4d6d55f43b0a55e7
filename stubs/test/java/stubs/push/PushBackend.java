/*
 * Test stand-in: the state of the push-approval backend behind the stub server's push handlers
 * (stubs.server.handlers.Push*).
 * Replaces: the service that sends a sign-in approval push to the account's device and keeps the
 * request (pending until the device answers, expiring after a while), the accounts' push PINs and
 * the statuses the device reports. send() gives the push's message as the device receives it.
 */
package stubs.push;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.server.StubServer;

public final class PushBackend {

    /** How long a request waits for the device's answer. */
    public static final long REQUEST_TTL_MILLIS = 5 * 60_000;

    /** One approval request, for the account with this uuid. */
    public static final class Request {
        public final String uuid;
        public final long expiresAt = System.currentTimeMillis() + REQUEST_TTL_MILLIS;
        public final String contextSessionId = UUID.randomUUID().toString();
        public volatile String status = "not_received";

        Request(String uuid) {
            this.uuid = uuid;
        }
    }

    /** request id → request. */
    public static final Map<String, Request> REQUESTS = new ConcurrentHashMap<>();
    /** account uuid → the push PIN the account holder set. */
    public static final Map<String, String> PINS = new ConcurrentHashMap<>();
    /** While true the PIN service is down and answers 503. */
    public static volatile boolean down;

    private PushBackend() {
    }

    public static void reset() {
        REQUESTS.clear();
        PINS.clear();
        down = false;
    }

    /**
     * Opens a request for the account and gives the push message that announces it: requestor
     * ("FAST" for a first-factor sign-in), the approval order ("bio", "pin") and the deep link that
     * names the request.
     */
    public static JSONObject send(String uuid, String requestor, String... order) throws Exception {
        String requestId = UUID.randomUUID().toString();
        REQUESTS.put(requestId, new Request(uuid));
        JSONObject message = new JSONObject()
                .put("title", "Sign-in request")
                .put("body", "Approve the sign-in on this device")
                .put("authentication_order", new JSONArray(order))
                .put("deeplink_url", StubServer.baseUrl() + "/push?requestId=" + requestId);
        return requestor == null ? message : message.put("push_requestor_id", requestor);
    }
}
