/*
 * Test stand-in: the biometric registration endpoints of the sign-in service (environment keys
 * API_REG_INIT, API_REG_FINISH, API_REG_CODE_FINISH, API_REG_DELETE, API_REG_LIST).
 * Replaces: the BAS registration service, as a plain stand-in over stubs.uaf.UafServer: init and
 * finish of a registration for the signed-in session (the finish answers a token, or an auth code
 * for API_REG_CODE_FINISH), deletion of all of a user's registrations (the account's own: user_id
 * and its uuid), and their list for the account of an access token. A request other than the list
 * needs a device token and PoP that the DAT stand-in holds (RasSignIn.refuseDevice).
 */
package stubs.server.handlers;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.ras.RasAccounts;
import stubs.ras.RasSignIn;
import stubs.server.StubHandler;
import stubs.server.StubRequest;
import stubs.server.StubResponse;
import stubs.uaf.UafServer;

public class BasRegHandler implements StubHandler {

    @Override
    public String path() {
        return "/API_REG_";
    }

    @Override
    public StubResponse handle(StubRequest request) throws Exception {
        StubResponse refused = request.path.equals("/API_REG_LIST") ? null : RasSignIn.refuseDevice(request);
        if (refused != null) {
            return refused;
        }
        JSONObject body = new JSONObject(request.bodyString());
        switch (request.path) {
            case "/API_REG_INIT": {
                JSONObject answer = UafServer.regInit(body.optString("sso_session_id"), body);
                return StubResponse.json(answer.has("error_description") ? 400 : 200, answer.toString());
            }
            case "/API_REG_FINISH":
            case "/API_REG_CODE_FINISH": {
                String sessionId;
                try {
                    sessionId = UafServer.regFinish(body);
                } catch (SecurityException e) {
                    return StubResponse.json(200, new JSONObject().put("statusCode", "4400").put("error_description", e.getMessage()).toString());
                }
                boolean code = request.path.equals("/API_REG_CODE_FINISH");
                JSONObject value = code ? RasAccounts.authCodeAnswer(sessionId).getJSONObject("authorization_code_response")
                        : RasAccounts.tokenAnswer(sessionId, body.getJSONObject("iam").optString("client_id"));
                return StubResponse.json(200, UafServer.finished("FINISH_REG", code ? "authorization_code_response" : "token", value).toString());
            }
            case "/API_REG_DELETE": {
                RasAccounts.Account account = RasAccounts.find(body.optString("user_id"));
                if (account == null || !account.uuid.equals(body.optString("uuid"))) {
                    return RasSignIn.error(403, "access_denied", "These are not the registrations of the caller's account.");
                }
                return StubResponse.json(200, UafServer.deregisterAll(account.userId).toString());
            }
            case "/API_REG_LIST": {
                RasAccounts.Account account = RasAccounts.accessTokenAccount(request.header("authorization"));
                if (account == null) {
                    return RasSignIn.error(401, "invalid_token", "The access token is not valid.");
                }
                JSONArray list = new JSONArray();
                for (UafServer.Registration registration : UafServer.registrations(account.userId)) {
                    list.put(new JSONObject().put("aaid", registration.aaid).put("keyID", registration.keyID));
                }
                return StubResponse.json(200, new JSONObject().put("statusCode", "4000").put("registrations", list).toString());
            }
            default:
                return StubResponse.json(404, "{\"error\":\"no stub for " + request.path + "\"}");
        }
    }
}
