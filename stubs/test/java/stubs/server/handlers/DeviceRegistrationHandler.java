/*
 * Test stand-in: device registration of the core API (CoreAPI registerDevice / deregisterDevice:
 * core/v5/profiles/{profile_id}/devices). Replaces: the core API's device registry.
 * Keeps the devices registered per profile. A call without a bearer gets 401; a bearer the identity
 * stand-in (IdmAuthHandler) did not issue, or a profile that is not of the bearer's account, gets 403.
 */
package stubs.server.handlers;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import stubs.server.StubHandler;
import stubs.server.StubRequest;
import stubs.server.StubResponse;

public final class DeviceRegistrationHandler implements StubHandler {

    private static final String PREFIX = "/core/v5/profiles/";
    /** Native device ids by profile id. */
    public static final Map<String, Set<String>> DEVICES = new ConcurrentHashMap<>();

    @Override
    public String path() {
        return PREFIX;
    }

    @Override
    public StubResponse handle(StubRequest request) throws Exception {
        String authorization = request.header("Authorization");
        if (authorization == null || !authorization.startsWith("Bearer ") || authorization.length() == "Bearer ".length()) {
            return StubResponse.json(401, "{\"error\":\"not signed in\"}");
        }
        String account = CoreApiHandler.account(request);
        String rest = request.path.substring(PREFIX.length());
        if (!rest.endsWith("/devices")) {
            return StubResponse.json(404, "{\"error\":\"not found\"}");
        }
        String profileId = rest.substring(0, rest.length() - "/devices".length());
        if (account == null || !CoreApiHandler.adminProfile(account).equals(profileId)) {
            return StubResponse.json(403, "{\"error\":\"forbidden\"}");
        }
        Set<String> devices = DEVICES.computeIfAbsent(profileId, id -> ConcurrentHashMap.newKeySet());
        if ("POST".equals(request.method)) {
            devices.add(new JSONObject(request.bodyString()).optString("native_device_id"));
        } else if ("DELETE".equals(request.method)) {
            devices.remove(request.query.getOrDefault("native_device_id", ""));
        }
        return new StubResponse(204, "application/json", new byte[0]);
    }
}
