/*
 * Test stand-in: the identity service's parental PIN (AuthManagerServiceApi:
 * identity/v1/profiles/{profile_id}/pin, .../pin/validate, .../parental_control).
 * Replaces: the identity service's profile PIN store.
 * Keeps each profile's PIN and whether its parental control is on. PUT .../pin sets the PIN;
 * POST .../pin/validate answers 204 for the profile's PIN and 403 for any other (or when none is
 * set); PUT .../parental_control with the profile's PIN switches parental control, any other PIN
 * gets 403. A call without a bearer that IdmAuthHandler issued gets 401, a profile that is not of
 * the bearer's account 403.
 */
package stubs.server.handlers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import stubs.server.StubHandler;
import stubs.server.StubRequest;
import stubs.server.StubResponse;

public final class ParentalPinHandler implements StubHandler {

    private static final String PREFIX = "/identity/v1/profiles/";
    /** The PIN by profile id. */
    public static final Map<String, String> PINS = new ConcurrentHashMap<>();
    /** Whether parental control is on, by profile id. */
    public static final Map<String, Boolean> PARENTAL_CONTROL = new ConcurrentHashMap<>();

    @Override
    public String path() {
        return PREFIX;
    }

    @Override
    public StubResponse handle(StubRequest request) throws Exception {
        String account = CoreApiHandler.account(request);
        if (account == null) {
            return StubResponse.json(401, "{\"error\":\"not signed in\"}");
        }
        String rest = request.path.substring(PREFIX.length());
        int slash = rest.indexOf('/');
        if (slash < 0) {
            return StubResponse.json(404, "{\"error\":\"not found\"}");
        }
        String profileId = rest.substring(0, slash);
        String operation = request.method + " " + rest.substring(slash);
        if (!CoreApiHandler.adminProfile(account).equals(profileId)) {
            return StubResponse.json(403, "{\"error\":\"not a profile of this account\"}");
        }
        String pin = new JSONObject(request.bodyString()).optString("pin", "");
        boolean matches = !pin.isEmpty() && pin.equals(PINS.get(profileId));
        switch (operation) {
            case "PUT /pin":
                if (pin.isEmpty()) {
                    return StubResponse.json(400, "{\"error\":\"no pin\"}");
                }
                PINS.put(profileId, pin);
                return noContent();
            case "POST /pin/validate":
                return matches ? noContent() : incorrectPin();
            case "PUT /parental_control":
                if (!matches) {
                    return incorrectPin();
                }
                PARENTAL_CONTROL.merge(profileId, true, (on, ignored) -> !on);
                return noContent();
            default:
                return StubResponse.json(404, "{\"error\":\"not found\"}");
        }
    }

    private static StubResponse incorrectPin() {
        return StubResponse.json(403, "{\"error\":\"incorrect pin\"}");
    }

    private static StubResponse noContent() {
        return new StubResponse(204, "application/json", new byte[0]);
    }
}
