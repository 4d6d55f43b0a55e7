/*
 * Test stand-in: the account service's logout endpoint (environment key API_LOGOUT).
 * Replaces: the RAS logout service. Ends the session named by sso_session_id; an unknown session,
 * or a device token or PoP that the DAT stand-in does not hold (RasSignIn.refuseDevice), is refused.
 */
package stubs.server.handlers;

import org.json.JSONObject;

import stubs.ras.RasAccounts;
import stubs.ras.RasSignIn;
import stubs.server.StubHandler;
import stubs.server.StubRequest;
import stubs.server.StubResponse;

public class RasLogoutHandler implements StubHandler {

    @Override
    public String path() {
        return "/API_LOGOUT";
    }

    @Override
    public StubResponse handle(StubRequest request) throws Exception {
        StubResponse refused = RasSignIn.refuseDevice(request);
        if (refused != null) {
            return refused;
        }
        JSONObject body = new JSONObject(request.bodyString());
        if (!RasAccounts.closeSession(body.optString("sso_session_id"))) {
            return RasSignIn.error(400, "invalid_request", "There is no such session.");
        }
        return StubResponse.json(200, new JSONObject().put("isSignedOut", true).toString());
    }
}
