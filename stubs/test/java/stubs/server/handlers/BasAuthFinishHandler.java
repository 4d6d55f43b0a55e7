/*
 * Test stand-in: the biometric authentication finish of the sign-in service (environment keys
 * API_AUTH_FINISH, API_AUTH_FINISH_VERIFY and API_AUTH_CODE_FINISH; see BasAuthCodeFinishHandler).
 * Replaces: the BAS authentication service's finish, as a plain stand-in over
 * stubs.uaf.UafServer: a response it accepts opens a session of the user, answered with a token
 * (API_AUTH_FINISH) or an auth code (API_AUTH_FINISH_VERIFY, API_AUTH_CODE_FINISH); one it refuses
 * is a 401.
 */
package stubs.server.handlers;

import org.json.JSONObject;

import stubs.ras.RasAccounts;
import stubs.ras.RasSignIn;
import stubs.server.StubHandler;
import stubs.server.StubRequest;
import stubs.server.StubResponse;
import stubs.uaf.UafServer;

public class BasAuthFinishHandler implements StubHandler {

    @Override
    public String path() {
        return "/API_AUTH_FINISH";
    }

    @Override
    public StubResponse handle(StubRequest request) throws Exception {
        StubResponse refused = RasSignIn.refuseDevice(request);
        if (refused != null) {
            return refused;
        }
        JSONObject body = new JSONObject(request.bodyString());
        String userId;
        try {
            userId = UafServer.authFinish(body);
        } catch (SecurityException e) {
            return RasSignIn.error(401, "access_denied", e.getMessage());
        }
        String sessionId = RasAccounts.openSession(RasAccounts.find(userId));
        if (request.path.equals("/API_AUTH_FINISH")) {
            JSONObject token = RasAccounts.tokenAnswer(sessionId, body.getJSONObject("iam").optString("client_id"));
            return StubResponse.json(200, UafServer.finished("FINISH_AUTH", "token", token).toString());
        }
        JSONObject code = RasAccounts.authCodeAnswer(sessionId).getJSONObject("authorization_code_response");
        return StubResponse.json(200, UafServer.finished("FINISH_AUTH", "authorization_code_response", code).toString());
    }
}
