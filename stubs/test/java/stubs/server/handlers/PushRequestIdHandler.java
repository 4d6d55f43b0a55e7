/*
 * Test stand-in: the push request lookup (environment key API_REQUESTID_VALID + request id).
 * Replaces: the push service's request validation. For a DAT the stub DAT service issued, with a
 * PoP that verifies, it answers the request's status and expiry (stubs.push.PushBackend); an
 * unknown request is 404, a bad credential 401.
 */
package stubs.server.handlers;

import org.json.JSONObject;

import stubs.dat.DatBackend;
import stubs.push.PushBackend;
import stubs.server.StubHandler;
import stubs.server.StubRequest;
import stubs.server.StubResponse;

public class PushRequestIdHandler implements StubHandler {

    @Override
    public String path() {
        return "/API_REQUESTID_VALID/";
    }

    @Override
    public StubResponse handle(StubRequest request) throws Exception {
        String problem = DatBackend.popProblem(request);
        if (problem != null) {
            return StubResponse.json(401, new JSONObject().put("error", "invalid_token").put("error_description", problem).toString());
        }
        PushBackend.Request held = PushBackend.REQUESTS.get(request.path.substring(path().length()));
        if (held == null) {
            return StubResponse.json(404, new JSONObject().put("error", "invalid_request").toString());
        }
        boolean expired = System.currentTimeMillis() > held.expiresAt;
        return StubResponse.json(200, new JSONObject().put("result", new JSONObject()
                .put("status", held.status)
                .put("isExpired", expired)
                .put("statusDescription", expired ? "request expired" : "request " + held.status)
                .put("contextSessionId", held.contextSessionId)).toString());
    }
}
