/*
 * Test stand-in: the push PIN check (environment key API_NATIVE_PIN_VALIDATION).
 * Replaces: the push service's PIN validation. For a DAT the stub DAT service issued, with a PoP
 * that verifies, it answers 200 when the PIN is the one the account (uuid) holds
 * (stubs.push.PushBackend.PINS), else 400 invalid_request; 503 while the service is down.
 */
package stubs.server.handlers;

import org.json.JSONObject;

import stubs.dat.DatBackend;
import stubs.push.PushBackend;
import stubs.server.StubHandler;
import stubs.server.StubRequest;
import stubs.server.StubResponse;

public class PushPinHandler implements StubHandler {

    @Override
    public String path() {
        return "/API_NATIVE_PIN_VALIDATION";
    }

    @Override
    public StubResponse handle(StubRequest request) throws Exception {
        if (PushBackend.down) {
            return StubResponse.json(503, new JSONObject().put("error", "service_unavailable").toString());
        }
        String problem = DatBackend.popProblem(request);
        if (problem != null) {
            return StubResponse.json(401, new JSONObject().put("error", "invalid_token").put("error_description", problem).toString());
        }
        JSONObject body = new JSONObject(request.bodyString());
        String pin = PushBackend.PINS.get(body.optString("uuid"));
        if (pin == null || !pin.equals(body.optString("pin"))) {
            return StubResponse.json(400, new JSONObject().put("error", "invalid_request").toString());
        }
        return StubResponse.json(200, new JSONObject().put("status", "valid").toString());
    }
}
