/*
 * Test stand-in: the biometric authentication init of the sign-in service (environment key
 * API_AUTH_INIT).
 * Replaces: the BAS authentication service's init, as a plain stand-in over stubs.uaf.UafServer:
 * an Auth request for the registered keys of the user the body names, by login or uuid (404 when
 * there are none).
 */
package stubs.server.handlers;

import org.json.JSONObject;

import stubs.ras.RasAccounts;
import stubs.ras.RasSignIn;
import stubs.server.StubHandler;
import stubs.server.StubRequest;
import stubs.server.StubResponse;
import stubs.uaf.UafServer;

public class BasAuthInitHandler implements StubHandler {

    @Override
    public String path() {
        return "/API_AUTH_INIT";
    }

    @Override
    public StubResponse handle(StubRequest request) throws Exception {
        StubResponse refused = RasSignIn.refuseDevice(request);
        if (refused != null) {
            return refused;
        }
        JSONObject body = new JSONObject(request.bodyString());
        // the push approval names the user by the account's uuid
        RasAccounts.Account byUuid = RasAccounts.byUuid(body.optString("user_id"));
        JSONObject answer = UafServer.authInit(byUuid != null ? byUuid.userId : body.optString("user_id"), body);
        return StubResponse.json(answer.has("error_description") ? 404 : 200, answer.toString());
    }
}
