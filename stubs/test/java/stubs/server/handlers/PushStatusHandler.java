/*
 * Test stand-in: the push status update (environment key API_PUSH_MESSAGE_ACTION_UPDATE).
 * Replaces: the push service's answer intake. For a DAT the stub DAT service issued, with a PoP
 * that verifies, it keeps the status (approved, denied, cancelled) of a pending request
 * (stubs.push.PushBackend) and answers it; an unknown request is 404, another status 400.
 */
package stubs.server.handlers;

import java.util.Arrays;

import org.json.JSONObject;

import stubs.dat.DatBackend;
import stubs.push.PushBackend;
import stubs.server.StubHandler;
import stubs.server.StubRequest;
import stubs.server.StubResponse;

public class PushStatusHandler implements StubHandler {

    @Override
    public String path() {
        return "/API_PUSH_MESSAGE_ACTION_UPDATE";
    }

    @Override
    public StubResponse handle(StubRequest request) throws Exception {
        String problem = DatBackend.popProblem(request);
        if (problem != null) {
            return StubResponse.json(401, new JSONObject().put("error", "invalid_token").put("error_description", problem).toString());
        }
        JSONObject body = new JSONObject(request.bodyString());
        PushBackend.Request held = PushBackend.REQUESTS.get(body.optString("requestId"));
        if (held == null) {
            return StubResponse.json(404, new JSONObject().put("error", "invalid_request").toString());
        }
        String status = body.optString("status");
        if (!Arrays.asList("approved", "denied", "cancelled").contains(status) || !"not_received".equals(held.status)) {
            return StubResponse.json(400, new JSONObject().put("error", "invalid_request").toString());
        }
        held.status = status;
        return StubResponse.json(200, new JSONObject().put("result",
                new JSONObject().put("status", status).put("requestId", body.optString("requestId"))).toString());
    }
}
